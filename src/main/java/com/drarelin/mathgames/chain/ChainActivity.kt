/*
 * Adds a chained-arithmetic round on top of LongGameActivity. onCreate sets up QuestGen from the
 * launching intent and places an instruction line under the progress bar. Each nextQuestion takes
 * QuestGen's two-operand question and extends it with two more steps from nextStep, carrying the
 * running answer through both steps. The choices and the timer then work on the value of the whole
 * chain, worked left to right.
 */
package com.drarelin.mathgames.chain

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.drarelin.mathgames.LongGameActivity
import com.drarelin.mathgames.QuestGen
import com.drarelin.mathgames.R

/** "a op b op c op d", worked left to right: QuestGen's question and two more operations. */
open class ChainActivity : LongGameActivity() {
    private val questGen = QuestGen()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // QuestGen takes its setup from the launching intent here, before it is asked for any
        // question.
        questGen.init(intent)
        val instruction = TextView(this).apply {
            setText(R.string.chain_instruction)
            setTextColor(blue)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_18))
            gravity = Gravity.CENTER
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, R.id.long_game_progressBar)
        params.topMargin = resources.getDimensionPixelSize(R.dimen.size_16)
        binding.gameLayout.addView(instruction, params)
    }

    override fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        for (b in btns) b.setBackgroundResource(R.drawable.btn_rectangle_blue)
        questGen.nextQuestion()
        var chain = questGen.shortQuestion
        answer = questGen.answer
        // Each pass feeds the current answer into nextStep and keeps the step's result: 3 × 4 =
        // 12, then ÷ 3 gives 4, then + 5 gives 9, shown as "3 × 4 ÷ 3 + 5 = ".
        repeat(2) {
            val (sign, n, value) = nextStep(random, answer)
            chain += " $sign $n"
            answer = value
        }
        questionString = "$chain = "
        text.text = questionString
        showChoices(answer, QuestGen.nearMisses(answer))
        resetTimer()
        answered = false
    }

    override fun saveBestScore(): Int {
        // Set just before the base save, so this game's best score is kept under its own
        // preference name.
        prefName = "PREFERENCES_CHAIN"
        return super.saveBestScore()
    }
}
