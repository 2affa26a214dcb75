/*
 * Shows the Number Match menu: the stored best score plus start, help and exit buttons, each of
 * which plays the tap and slide sounds. The best score is read from the NUMBER_MATCH_SCORE
 * preferences on create and again 1 s after every resume, so a score saved by the game shows on
 * return. Help also stores showInstruction = false. startGame is open so a subclass can launch a
 * different game activity.
 */
package com.drarelin.mathgames.numbermatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityNumberMatchMenuBinding
import com.drarelin.mathgames.sound.SoundHelper

open class NumberMatchMenuActivity : AppCompatActivity() {
    private var bestScore = 0
    private lateinit var binding: ActivityNumberMatchMenuBinding
    var sound: SoundHelper? = null

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Listed in SID order, so SID.TAP.ordinal (1) and SID.SLIDE_FORWARD.ordinal (2) line up with
     * the tap and slide clips.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_forward)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNumberMatchMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initBestScore()

        sound = SoundHelper(this, sIds)

        binding.btnStart.setOnClickListener {
            startGame()
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
        }

        binding.btnHelp.setOnClickListener {
            startActivity(Intent(this, InstructionActivity::class.java))
            getSharedPreferences("NUMBER_MATCH_INSTRUCTION", Context.MODE_PRIVATE).edit().apply {
                putBoolean("showInstruction", false)
                apply()
            }
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
        }

        binding.exit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            finish()
        }
    }

    open fun startGame() {
        startActivity(Intent(this, NumberMatchActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed({
            initBestScore()
        }, 1000)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    private fun initBestScore() {
        // Defaults to 0 when no score has been saved yet.
        bestScore = getSharedPreferences("NUMBER_MATCH_SCORE", Context.MODE_PRIVATE).getInt("bestScore", 0)
        binding.bestScore.text = getString(R.string.best_score_d, bestScore)
    }

    enum class SID {
        MUSIC, TAP, SLIDE_FORWARD
    }
}
