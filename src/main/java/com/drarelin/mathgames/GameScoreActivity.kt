/*
 * Fills a score dialog from intent extras: the score, the best score formatted through
 * best_score_d, and the game-over title only when "gameOver" is true. When "signsPuzzle" is true,
 * the question and both answers are shown; otherwise their three views are hidden. Music follows
 * onResume and onPause, and the exit button plays tap and slide-back before finishing.
 */
package com.drarelin.mathgames

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityGameScoreBinding
import com.drarelin.mathgames.sound.SoundHelper

/**
 * Score dialog of the games: score and best score; with "signsPuzzle" also the question, the
 * right answer and the player's; with "gameOver" the game-over title.
 */
class GameScoreActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGameScoreBinding

    var sound: SoundHelper? = null
    /** Order must match SID; TrueFalseScoreActivity plays these ordinals too. */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back)

    enum class SID { MUSIC, TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameScoreBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        // A missing score or best score shows as 0.
        binding.gameScoreText.text = intent.getIntExtra("score", 0).toString()
        binding.gameBestScoreText.text =
            getString(R.string.best_score_d, intent.getIntExtra("bestScore", 0))
        binding.gameOverText.visibility =
            if (intent.getBooleanExtra("gameOver", false)) View.VISIBLE else View.GONE

        // ConnectActivity sets this flag only after a wrong connection, together with all three
        // strings.
        if (intent.getBooleanExtra("signsPuzzle", false)) {
            // MoreLess passes the question as the TextView's CharSequence.
            binding.gameScoreAnswerString.text = intent.getCharSequenceExtra("answerString")
            // A missing string becomes empty, so the format still gets its argument.
            binding.gameScoreRightAnswer.text =
                getString(R.string.right_answer_s, intent.getStringExtra("answer") ?: "")
            binding.gameScoreYourAnswer.text =
                getString(R.string.your_answer_s, intent.getStringExtra("inputAnswer") ?: "")
        } else {
            binding.gameScoreAnswerString.visibility = View.GONE
            binding.gameScoreRightAnswer.visibility = View.GONE
            binding.gameScoreYourAnswer.visibility = View.GONE
        }

        binding.btnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        // An outside tap cannot close the dialog, so it cannot skip the exit button and its
        // sounds.
        setFinishOnTouchOutside(false)
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }
}
