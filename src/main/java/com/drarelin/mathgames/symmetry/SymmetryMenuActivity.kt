/*
 * Shows the symmetry game's start screen with the stored best score and routes its buttons. Start
 * opens the game, Help opens the tutorial and records that the instruction has been seen, and Exit
 * closes the screen. A SoundHelper built from sIds plays the tap and slide effects and runs
 * background music while the screen is in the foreground. It is released when the activity is
 * destroyed.
 */
package com.drarelin.mathgames.symmetry

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySymmetryMenuBinding
import com.drarelin.mathgames.sound.SoundHelper

open class SymmetryMenuActivity : AppCompatActivity() {
    enum class SID {
        MUSIC, TAP, SLIDE_FORWARD
    }

    private lateinit var binding: ActivitySymmetryMenuBinding
    private var bestScore = 0
    var sound: SoundHelper? = null
    private var handler : Handler = Handler(Looper.getMainLooper())
    /**
     * Listed in the same order as SID, whose ordinal is the index passed in every sound call.
     */
    var sIds = arrayOf(
        R.raw.main_theme,
        R.raw.tap_standart,
        R.raw.slide_forward
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySymmetryMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initBestScore()
        sound = SoundHelper(this, sIds)

        // startGame plays the tap and slide sounds.
        binding.btnStart.setOnClickListener { startGame() }
        binding.btnHelp.setOnClickListener {
            val intent = Intent(this, SymmetryHelpActivity::class.java)
            startActivity(intent)
            // Setting showInstruction to false in the SYMMETRY_INSTRUCTION preferences marks the
            // tutorial as seen; apply writes in the background.
            val settings = getSharedPreferences("SYMMETRY_INSTRUCTION", MODE_PRIVATE)
            val editor = settings.edit()
            editor.putBoolean("showInstruction", false)
            editor.apply()
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
        }
        binding.exit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            finish()
        }
    }

    /**
     * Open so a subclass can launch a different activity; the tap and slide effects are played
     * before the launch.
     */
    open fun startGame() {
        val intent = Intent(this, SymmetryActivity::class.java)
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Rereads SYMMETRY_SCORE one second after the screen resumes, so the label reflects a best
        // score stored while the screen was away.
        handler.postDelayed({ initBestScore() }, 1000)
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

    private fun initBestScore() {
        val settings = getSharedPreferences("SYMMETRY_SCORE", MODE_PRIVATE)
        bestScore = settings.getInt("bestScore", 0)
        binding.bestScore.text = getString(R.string.best_score_d, bestScore)
    }
}
