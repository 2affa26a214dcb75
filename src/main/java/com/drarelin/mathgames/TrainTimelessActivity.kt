package com.drarelin.mathgames

import android.os.Bundle
import android.view.View

/**
 * Train timeless: four-choice questions with no timer. A wrong answer shows the right button in
 * green and the next question follows; the game ends when the player leaves.
 */
open class TrainTimelessActivity : LongGameActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefName = "PREFERENCES_TRAIN_TIMELESS"
        timerText.visibility = View.INVISIBLE
        binding.longGameProgressBar.visibility = View.INVISIBLE
    }

    /** No countdown in this mode. */
    override fun resetTimer() {}

    override fun btnClick(index: Int) {
        if (answered || index == rightIndex) return super.btnClick(index)
        answered = true
        btns[index].setBackgroundResource(R.drawable.rectangle_red)
        btns[rightIndex].setBackgroundResource(R.drawable.rectangle_green)
        sound?.play(SID.FALSE.ordinal)
        // A second to see the right answer before the next question.
        handler.postDelayed({ nextQuestion() }, TIMER_DELAY)
    }

    /** Leaving is the end of the game: the score screen shows what was reached. */
    override fun onBackPressed() {
        gameOver()
    }
}
