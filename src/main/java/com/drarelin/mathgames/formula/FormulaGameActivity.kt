package com.drarelin.mathgames.formula

import android.os.Bundle
import com.drarelin.mathgames.LongGameActivity
import com.drarelin.mathgames.QuestGen
import com.drarelin.mathgames.R

/**
 * Formula: an equation of QuestGen's with one operand missing ("? × 7 = 56", "12 − ? = 5"); the
 * missing operand is to be found among four choices. Otherwise as the Long game.
 */
open class FormulaGameActivity : LongGameActivity() {
    private val questGen = QuestGen()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        questGen.init(intent)
        prefName = "PREFERENCES_FORMULA_GAME"
    }

    override fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        for (b in btns) b.setBackgroundResource(R.drawable.btn_rectangle_blue)
        questGen.nextQuestion()
        // shortQuestion is "a op b"; one of the operands becomes the answer.
        val (a, sign, b) = questGen.shortQuestion.split(" ")
        if (random.nextBoolean()) {
            answer = a.toInt()
            questionString = "? $sign $b = ${questGen.answer}"
        } else {
            answer = b.toInt()
            questionString = "$a $sign ? = ${questGen.answer}"
        }
        text.text = questionString

        // Near misses, none negative: answer + 1..3 alone already give three.
        showChoices(answer, listOf(1, -1, 2, -2, 3, -3).map { answer + it }.filter { it >= 0 }.toMutableList())
        resetTimer()
        answered = false
    }
}
