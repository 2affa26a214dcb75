package com.drarelin.mathgames

/**
 * Memory train: the Long game, but the question hides ("?") [SHOW_TIME] ms after it appears; the
 * four choices stay.
 */
open class MemoryTrainActivity : LongGameActivity() {
    private val hideRun = Runnable { text.text = "?" }

    override fun nextQuestion() {
        // A question asked before the last one hid must not be hidden early by it.
        handler.removeCallbacks(hideRun)
        super.nextQuestion()
        handler.postDelayed(hideRun, SHOW_TIME)
    }

    override fun saveBestScore(): Int {
        prefName = "PREFERENCES_MEMORY_GAME"
        return super.saveBestScore()
    }

    companion object {
        const val SHOW_TIME = 2000L
    }
}
