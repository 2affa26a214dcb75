/*
 * Shows a help screen whose hint text comes from the launching intent's "hint" extra and stays
 * hidden until the hint button is tapped. Sounds are chosen by SID ordinals that index sIds. Music
 * starts on resume, pauses on pause, and the player is released on destroy.
 */
package com.drarelin.mathgames

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.databinding.ActivityPuzzleHelpBinding
import com.drarelin.mathgames.sound.SoundHelper

open class PuzzleHelpActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityPuzzleHelpBinding
    var sound: SoundHelper? = null
    var hint: String? = ""

    // Sounds.
    enum class SID {
        MUSIC,
        TAP,
        HINT,
        SLIDE_BACK;
    }
    var sIds = arrayOf(
        R.raw.theme_1,
        R.raw.tap_standart,
        R.raw.tap_element_hint,
        R.raw.slide_back,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPuzzleHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.puzzleHelpExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }

        // The text is set right away but stays hidden until showHint runs.
        binding.puzzleHelpHint.visibility = View.GONE
        hint = intent.getStringExtra("hint")
        binding.puzzleHelpHint.text = hint
        binding.puzzleHelpHintBtn.setOnClickListener {
            sound?.play(SID.HINT.ordinal)
            showHint()
        }

        // Sounds init. Order == id.
        sound = SoundHelper(this,sIds)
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
     * Open so subclasses can change how the hint is shown; the button becomes INVISIBLE, not GONE,
     * so it keeps its layout space.
     */
    open fun showHint() {
        binding.puzzleHelpHint.visibility = View.VISIBLE
        binding.puzzleHelpHintBtn.visibility = View.INVISIBLE
    }
}
