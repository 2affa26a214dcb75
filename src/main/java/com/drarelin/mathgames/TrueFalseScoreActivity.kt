/*
 * Shows the result screen of a true/false round: the launching intent supplies the score, best
 * score, question text and two flags, and the flags decide which true and false icons stay
 * visible. SoundHelper is built from sIds in onCreate, then plays music from onResume, pauses it
 * in onPause and is released in onDestroy. Tapping outside the window does not close the screen;
 * only the exit button does.
 */
package com.drarelin.mathgames

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityTrueFalseScoreBinding
import com.drarelin.mathgames.sound.SoundHelper

class TrueFalseScoreActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTrueFalseScoreBinding

    var sound: SoundHelper? = null
    /**
     * SID lists its entries in the same order as this array, so each entry's ordinal is the index
     * of its resource here.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back)
    enum class SID {
        MUSIC, TAP, SLIDE_BACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrueFalseScoreBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        sound = SoundHelper(this, sIds)

        binding.btnExit.setOnClickListener {
            sound?.play(GameBestTimeActivity.SID.TAP.ordinal)
            sound?.play(GameBestTimeActivity.SID.SLIDE_BACK.ordinal)
            finish()
        }

        // Missing extras fall back to 0 or false, and questionString can be null, which leaves the
        // answer text empty.
        val bestScore = intent.getIntExtra("bestScore", 0)
        val score = intent.getIntExtra("score", 0)
        val timeOver = intent.getBooleanExtra("timeOver", false)
        val answerBool = intent.getBooleanExtra("answerBool", false)
        val questionString = intent.getStringExtra("questionString")

        binding.answerString.text = questionString
        // If answerBool is true, trueView2 and falseView1 stay visible; otherwise falseView2 and
        // trueView1 stay visible.
        if (answerBool) {
            binding.falseView2.visibility = View.GONE
            binding.trueView1.visibility = View.GONE
        } else {
            binding.falseView1.visibility = View.GONE
            binding.trueView2.visibility = View.GONE
        }

        // This runs after the answer branch, so on timeout both view1 icons are hidden whatever
        // the answer was; for example, answerBool true with timeOver leaves only trueView2.
        if (timeOver) {
            binding.trueView1.visibility = View.GONE
            binding.falseView1.visibility = View.GONE
        }

        binding.scoreText.text = score.toString()
        binding.bestScoreText.text = bestScore.toString()
        // как dialog, не закрывается если нажать вне области
        setFinishOnTouchOutside(false)
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(GameScoreActivity.SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(GameScoreActivity.SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        // The sound helper is released before super.onDestroy runs.
        sound?.release()
        super.onDestroy()
    }
}
