package com.drarelin.mathgames

import android.os.Bundle
import android.util.TypedValue

/**
 * Sort: four buttons show expressions of different values, to be tapped from the smallest value
 * to the largest. Each right tap greys its button; the fourth one counts as the round's right
 * answer, and a wrong tap or the timeout ends the game.
 */
open class SortActivity : LongGameActivity() {
    private val questGen = QuestGen()
    /** The values of the buttons' expressions. */
    val values = IntArray(4)
    /** Button indices from the smallest value to the largest. */
    var order = listOf(0, 1, 2, 3)
    /** How many buttons of this round are already tapped in order. */
    var step = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        questGen.init(intent)
        prefName = "PREFERENCES_SORT_GAME"
        // The instruction and the expressions are longer than the Long game's texts.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize / 2)
        for (b in btns) b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.textSize * 2 / 3)
    }

    override fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        val used = HashSet<Int>()
        var i = 0
        while (i < 4) {
            questGen.nextQuestion()
            if (used.add(questGen.answer)) {
                values[i] = questGen.answer
                btns[i].text = questGen.shortQuestion
                btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue)
                i++
            }
        }
        order = (0..3).sortedBy { values[it] }
        step = 0
        // The base class checks taps against rightIndex: it is always the next button in order.
        rightIndex = order[0]
        questionString = getString(R.string.sort_instruction)
        text.text = questionString
        resetTimer()
        answered = false
    }

    override fun btnClick(index: Int) {
        // A greyed button is done; tapping it again changes nothing.
        if (answered || order.indexOf(index) < step) return
        if (index == rightIndex && step < 3) {
            btns[index].setBackgroundResource(R.drawable.rectangle_gray)
            sound?.play(SID.TRUE.ordinal)
            rightIndex = order[++step]
            return
        }
        // The last button of the order, or a wrong one: the base class ends the round or the game.
        super.btnClick(index)
    }
}
