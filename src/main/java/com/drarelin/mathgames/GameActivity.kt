package com.drarelin.mathgames

import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * Play: a round of [ROUND_SIZE] questions against a stopwatch, with no countdown per question. A
 * wrong answer marks its button red and the question stays until it is answered right; the round's
 * time is compared with the best time at the end.
 */
open class GameActivity : LongGameActivity() {
    /** Seconds since the round started; the stopwatch stops while the screen is paused. */
    var seconds = 0

    private val stopwatch: Runnable = object : Runnable {
        override fun run() {
            seconds++
            timerText.text = seconds.toString()
            handler.postDelayed(this, TIMER_DELAY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefName = "PREFERENCES_GAME"
        binding.longGameProgressBar.visibility = View.INVISIBLE
        timerText.text = "0"
        binding.scoreText.text = "0/$ROUND_SIZE"
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(stopwatch, TIMER_DELAY)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(stopwatch)
    }

    /** No countdown: the timer text shows the stopwatch. */
    override fun resetTimer() {}

    override fun btnClick(index: Int) {
        if (answered) return
        if (index != rightIndex) {
            btns[index].setBackgroundResource(R.drawable.rectangle_red)
            sound?.play(SID.FALSE.ordinal)
            return
        }
        answered = true
        sound?.play(SID.TRUE.ordinal)
        setResult(++rightCount)
        binding.scoreText.text = "$rightCount/$ROUND_SIZE"
        if (rightCount == ROUND_SIZE) gameOver() else handler.post { nextQuestion() }
    }

    override fun gameOver() {
        handler.removeCallbacks(stopwatch)
        val bestTime = saveBestScore()
        val intent = Intent(this, GameBestTimeActivity::class.java)
        intent.putExtra("time", seconds)
        intent.putExtra("best_time", bestTime)
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(intent)
        finish()
    }

    /**
     * Saves and returns the best time (0: none yet). Only a finished round has a time, and the
     * lower time wins.
     */
    override fun saveBestScore(): Int {
        val prefs = getSharedPreferences(prefName, MODE_PRIVATE)
        var bestTime = prefs.getInt("bestTime", 0)
        if (rightCount == ROUND_SIZE && (bestTime == 0 || seconds < bestTime)) {
            prefs.edit().putInt("bestTime", seconds).apply()
            bestTime = seconds
        }
        bestScoreSaved = true
        return bestTime
    }

    companion object {
        const val ROUND_SIZE = 20
    }
}
