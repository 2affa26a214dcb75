/*
 * Opens the 2048 game or its help and shows the best score kept under Game2048Activity.SCORE_PREF.
 * Each button plays a tap, then a slide sound: forward when it opens a screen and back when it
 * finishes this one. Music starts in onResume and pauses in onPause, and Menu2048ActivityFree
 * extends the class without changes.
 */
package com.drarelin.mathgames.numbers2048

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityMenu2048Binding
import com.drarelin.mathgames.sound.SoundHelper

open class Menu2048Activity : AppCompatActivity() {
    private lateinit var binding: ActivityMenu2048Binding
    var sound: SoundHelper? = null
    /**
     * Order must match SID.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_forward, R.raw.slide_back)

    enum class SID { MUSIC, TAP, SLIDE_FORWARD, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMenu2048Binding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        binding.btnStart.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            // The target is named by class, so a subclass such as Menu2048ActivityFree still opens
            // this same Game2048Activity.
            startActivity(Intent(this, Game2048Activity::class.java))
        }
        binding.help2048.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            startActivity(Intent(this, Help2048Activity::class.java))
        }
        binding.numbers2048BtnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every return, so a best score saved by the game shows at once.
        val best = getSharedPreferences(Game2048Activity.SCORE_PREF, MODE_PRIVATE).getInt("bestScore", 0)
        // A missing key gives 0, so a best score of 0 shows until a game has ended.
        binding.bestScore.text = getString(R.string.best_score_d, best)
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
