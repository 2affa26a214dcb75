/*
 * Shows the fifteen puzzle's help layout with its own sound set. Music plays while the screen is
 * resumed and pauses with it, and SoundHelper is released on destroy. Entries in sIds are looked
 * up by SID ordinals, so both lists must keep the same order.
 */
package com.drarelin.mathgames.fifteen

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.sound.SoundHelper

/**
 * The fifteen puzzle's rules (game15_instruction) and a button back to the levels.
 */
class Game15HelpActivity : AppCompatActivity() {
    var sound: SoundHelper? = null
    /**
     * Order must match SID.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back)

    enum class SID { MUSIC, TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game15_help)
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

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    /**
     * Plays the tap and slide-back sounds, then finishes, which returns to the screen that opened
     * this one.
     */
    fun exit(view: View) {
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_BACK.ordinal)
        finish()
    }
}
