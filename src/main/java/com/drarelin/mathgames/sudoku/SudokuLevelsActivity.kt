/*
 * Shows the Sudoku level menu, where each of the five level buttons plays a tap and a slide sound
 * and opens activityGame with its index as the "level" extra, and the exit button closes the
 * screen. A SoundHelper made in onCreate plays the menu music from onResume, pauses it in onPause
 * and is released in onDestroy.
 */
package com.drarelin.mathgames.sudoku

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySudokuLevelsBinding
import com.drarelin.mathgames.sound.SoundHelper

open class SudokuLevelsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySudokuLevelsBinding

    /** The game screen the level buttons open; the free edition opens its own. */
    open val activityGame: Class<*> = SudokuActivity::class.java

    var sound: SoundHelper? = null

    /**
     * SID lists these sounds in the same order, so its ordinals line up with the positions here:
     * MUSIC 0 is main_theme and SLIDE_FORWARD 3 is slide_forward.
     */
    var sIds: Array<Int> = arrayOf(
        R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back, R.raw.slide_forward
    )

    enum class SID { MUSIC, TAP, SLIDE_BACK, SLIDE_FORWARD }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySudokuLevelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        // Button n starts level n, which LoadLevel reads from the file (n + 1).json.
        val buttons = arrayOf(
            binding.button, binding.button2, binding.button3, binding.button4, binding.button5
        )
        for (level in buttons.indices) {
            // Each loop pass has its own level value, so a later click on button 2 still passes
            // level 2.
            buttons[level].setOnClickListener {
                sound?.play(SID.TAP.ordinal)
                sound?.play(SID.SLIDE_FORWARD.ordinal)
                startActivity(Intent(this, activityGame).putExtra("level", level))
            }
        }
        binding.btnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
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
