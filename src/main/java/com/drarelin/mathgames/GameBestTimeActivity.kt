/*
 * Shows the time and best time, in seconds, from the "time" and "best_time" extras, where a
 * missing extra shows as 0. Outside touches do not close it; music plays between onResume and
 * onPause, and the helper is released on destroy.
 */
package com.drarelin.mathgames

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityGameBestTimeBinding
import com.drarelin.mathgames.sound.SoundHelper

/** Result dialog of the timed puzzles: the time and the best time, in seconds. */
class GameBestTimeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGameBestTimeBinding

    var sound: SoundHelper? = null
    /** Order must match SID; TrueFalseScoreActivity plays these ordinals too. */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back)

    enum class SID { MUSIC, TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameBestTimeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        // The keys match the ones GameActivity.gameOver puts; a best time of 0 means none is
        // stored yet.
        binding.time.text = intent.getIntExtra("time", 0).toString()
        binding.bestTime.text = intent.getIntExtra("best_time", 0).toString()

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
