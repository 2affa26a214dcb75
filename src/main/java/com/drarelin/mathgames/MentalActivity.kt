package com.drarelin.mathgames

import android.os.Bundle
import android.view.View
import com.drarelin.mathgames.chain.nextStep

/**
 * A start number and three or four operations shown one at a time, two seconds each; then four
 * choices for the end value. The first operation is QuestGen's question.
 */
open class MentalActivity : LongGameActivity() {
    private val questGen = QuestGen()
    /** What is still to show: the operations, then "= ?". */
    private val steps = ArrayList<String>()

    private val showStep: Runnable = object : Runnable {
        override fun run() {
            text.text = steps.removeAt(0)
            if (steps.isNotEmpty()) {
                handler.postDelayed(this, STEP_DELAY)
            } else {
                for (b in btns) b.visibility = View.VISIBLE
                resetTimer()
                answered = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        questGen.init(intent)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(showStep)
    }

    override fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        timerText.text = settingTime.toString()
        binding.longGameProgressBar.progress = 1000
        for (b in btns) {
            b.setBackgroundResource(R.drawable.btn_rectangle_blue)
            b.visibility = View.INVISIBLE
        }
        // No answer and no countdown while the chain shows.
        answered = true
        handler.removeCallbacks(showStep)
        questGen.nextQuestion()
        val start = questGen.shortQuestion.substringBefore(" ")
        steps.clear()
        steps.add(questGen.shortQuestion.substringAfter(" "))
        answer = questGen.answer
        repeat(random.nextInt(2) + 2) {
            // Drawn again while it equals the step before it, which would show the same text twice.
            val (sign, n, value) = generateSequence { nextStep(random, answer) }
                .first { "${it.first} ${it.second}" != steps.last() }
            steps.add("$sign $n")
            answer = value
        }
        steps.add("= ?")
        questionString = "$start ${steps.joinToString(" ")}"
        text.text = start
        showChoices(answer, QuestGen.nearMisses(answer))
        handler.postDelayed(showStep, STEP_DELAY)
    }

    override fun saveBestScore(): Int {
        prefName = "PREFERENCES_MENTAL"
        return super.saveBestScore()
    }

    companion object {
        const val STEP_DELAY: Long = 2000
    }
}
