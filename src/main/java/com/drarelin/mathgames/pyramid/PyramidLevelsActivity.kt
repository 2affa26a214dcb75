/*
 * Lets the player pick a pyramid of 3, 5 or 7 rows and opens Levels2Activity with the matching
 * "GAME" number; an exit button finishes. Music runs between onResume and onPause, and each tap
 * plays a tap sound followed by a slide forward or back.
 */
package com.drarelin.mathgames.pyramid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityPyramidLevelsBinding
import com.drarelin.mathgames.sound.SoundHelper

open class PyramidLevelsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPyramidLevelsBinding
    var sound: SoundHelper? = null

    /**
     * Each position must match the SID ordinal of the same name, because sounds are played by
     * ordinal.
     */
    var sIds: Array<Int> = arrayOf(
        R.raw.main_theme,
        R.raw.tap_standart,
        R.raw.slide_back,
        R.raw.slide_forward,
    )

    enum class SID { MUSIC, TAP, SLIDE_BACK, SLIDE_FORWARD }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPyramidLevelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        // All three buttons share btnClick, which tells them apart only by their label text.
        for (btn in arrayOf(binding.pyramidLevelsBtn3, binding.pyramidLevelsBtn5, binding.pyramidLevelsBtn7)) {
            btn.setOnClickListener(btnClick)
        }
        binding.pyramidLevelsBtnExit.setOnClickListener {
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

    /** The button label is the pyramid's row count: 3, 5 and 7 are GAME 2, 3 and 4. */
    open val btnClick = View.OnClickListener {
        // The label must parse as a whole number, because toInt is applied to it. A count other
        // than 3, 5 or 7 starts Levels2Activity with no "GAME" extra.
        val count = (it as Button).text.toString().toInt()
        val intent = Intent(this, Levels2Activity::class.java)
        when (count) {
            3 -> intent.putExtra("GAME", 2)
            5 -> intent.putExtra("GAME", 3)
            7 -> intent.putExtra("GAME", 4)
        }
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        // This screen is not finished, so Back from Levels2Activity returns to the choice of
        // sizes.
        startActivity(intent)
    }
}
