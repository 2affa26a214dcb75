/*
 * Shows a level-choice screen with three difficulty buttons and an exit button, with background
 * music and tap sounds from a SoundHelper. onCreate wires the buttons through startLevel and then
 * builds the helper; every click handler reaches the helper through safe calls. A difficulty
 * button reads its own label as a number and launches Levels2Activity with a matching GAME extra.
 * Music plays while the screen is resumed and pauses with it, and the helper is released on
 * destroy.
 */
package com.drarelin.mathgames.sumtable

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySumTableLevelsBinding
import com.drarelin.mathgames.sound.SoundHelper

open class SumTableLevelsActivity: AppCompatActivity() {
    private lateinit var binding: ActivitySumTableLevelsBinding
    var sound: SoundHelper? = null

    /**
     * Sounds are addressed by SID ordinal, so this array must keep the same order as the SID
     * entries.
     */
    var sIds: Array<Int> = arrayOf(
        R.raw.main_theme, // MUSIC
        R.raw.tap_standart, // TAP
        R.raw.slide_back,   // SLIDE_BACK
        R.raw.slide_forward, // SLIDE_FORWARD
    )

    enum class SID { MUSIC, TAP, SLIDE_BACK, SLIDE_FORWARD }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySumTableLevelsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        startLevel()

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

    open fun startLevel() {
        val dif = arrayOf(binding.sumTableLevelsBtn4, binding.sumTableLevelsBtn6, binding.sumTableLevelsBtn8)
        for (i in 0..2) {
            dif[i].setOnClickListener(btnClick)
        }
        binding.sumTableLevelsBtnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    open val btnClick = View.OnClickListener {
        // The button label must parse as an Int, or toInt throws NumberFormatException.
        val t = (it as Button).text.toString().toInt()
        val intent = Intent(this, Levels2Activity::class.java)
        // Labels map to GAME values: "4" gives 6, "6" gives 7, "8" gives 8. Any other number still
        // starts Levels2Activity, but with no GAME extra.
        when (t) {
            4 -> {
                intent.putExtra("GAME", 6)
            }
            6 -> {
                intent.putExtra("GAME", 7)
            }
            8 -> {
                intent.putExtra("GAME", 8)
            }
        }
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
    }
}
