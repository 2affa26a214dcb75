/*
 * A menu with two buttons for the segment games. Each button plays a tap and a forward slide, then
 * opens Levels2Activity with a GAME extra that picks the game. A SoundHelper built in onCreate
 * from sIds plays every effect by SID ordinal. Music starts in onResume and pauses in onPause, and
 * the helper is released in onDestroy. The two level starters are open, so a subclass can send
 * them to another screen.
 */
package com.drarelin.mathgames.segment

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySegmentLevelBinding
import com.drarelin.mathgames.sound.SoundHelper

open class SegmentLevelActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySegmentLevelBinding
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
        binding = ActivitySegmentLevelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This runs before any listener is set, so every click handler finds sound already
        // assigned.
        sound = SoundHelper(this, sIds)

        binding.segmentLevelBtn1.setOnClickListener {
            playForward()
            startLevel1()
        }
        binding.segmentLevelBtn2.setOnClickListener {
            playForward()
            startLevel2()
        }
        binding.btnExit.setOnClickListener {
            // finish() only schedules the teardown, so these sounds are queued while the helper is
            // still alive; it is released later in onDestroy.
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

    /**
     * Shared by both level buttons, so both give the same forward feedback before the next screen
     * opens.
     */
    private fun playForward() {
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
    }

    /** GAME 0 and 1 of Levels2Activity are the two segment games. */
    open fun startLevel1() {
        val it = Intent(this, Levels2Activity::class.java)
        it.putExtra("GAME", 0)
        startActivity(it)
    }

    /**
     * The same as startLevel1, except that it passes GAME 1.
     */
    open fun startLevel2() {
        val it = Intent(this, Levels2Activity::class.java)
        it.putExtra("GAME", 1)
        startActivity(it)
    }
}
