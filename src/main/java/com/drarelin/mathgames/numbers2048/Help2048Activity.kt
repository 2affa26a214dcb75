/*
 * Shows the 2048 rules with their own music. The exit button plays a tap, then a slide back, then
 * finishes; music plays from onResume and pauses in onPause.
 */
package com.drarelin.mathgames.numbers2048

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityHelp2048Binding
import com.drarelin.mathgames.sound.SoundHelper

/**
 * The rules of 2048 (numbers2048_instruction_1) and a button back to the menu.
 */
class Help2048Activity : AppCompatActivity() {
    private lateinit var binding: ActivityHelp2048Binding
    var sound: SoundHelper? = null
    /**
     * Order must match SID.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back)

    /**
     * The ordinals index sIds: MUSIC 0 is main_theme, TAP 1 is tap_standart and SLIDE_BACK 2 is
     * slide_back.
     */
    enum class SID { MUSIC, TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelp2048Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.help2048BtnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    /**
     * Releases the sound players before the activity is torn down; onPause has already paused the
     * music.
     */
    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }
}
