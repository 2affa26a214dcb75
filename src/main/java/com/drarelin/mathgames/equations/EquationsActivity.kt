package com.drarelin.mathgames.equations

import com.drarelin.mathgames.LongGameActivity
import com.drarelin.mathgames.QuestGen
import com.drarelin.mathgames.R

/**
 * "ax + b = c" or "ax − b = c" with a whole x from 1 to 9; a is a factor of the table (2..9) and
 * b up to 19, QuestGen's default limits. The choices are values of x.
 */
open class EquationsActivity : LongGameActivity() {

    override fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        for (b in btns) b.setBackgroundResource(R.drawable.btn_rectangle_blue)
        val a = random.nextInt(8) + 2
        answer = random.nextInt(9) + 1
        val minus = random.nextBoolean()
        // With − b stays within a·x, so c is not negative.
        val b = random.nextInt(if (minus) minOf(a * answer, 19) else 19) + 1
        val c = if (minus) a * answer - b else a * answer + b
        questionString = "${a}x ${if (minus) "−" else "+"} $b = $c"
        text.text = "$questionString\nx = ?"
        showChoices(answer, QuestGen.nearMisses(answer))
        resetTimer()
        answered = false
    }

    override fun saveBestScore(): Int {
        prefName = "PREFERENCES_EQUATIONS"
        return super.saveBestScore()
    }
}
