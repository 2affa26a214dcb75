/*
 * Shows the Blockdoku menu. It displays the best score stored in the BLOCKDOKU_SCORE preferences,
 * starts the game through startGame with mode 0, and closes when exit is tapped. The best score is
 * read once in onCreate and again one second after every onResume, so the screen picks up a value
 * stored while the game was open. Menu music starts in onResume and pauses in onPause, and the
 * SoundHelper is released in onDestroy.
 */
package com.drarelin.mathgames.blockdoku

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityBlockdokuMenuBinding
import com.drarelin.mathgames.numbermatch.NumberMatchMenuActivity
import com.drarelin.mathgames.sound.SoundHelper

open class BlockdokuMenuActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBlockdokuMenuBinding
    private var handler = Handler(Looper.getMainLooper())
    private var bestScore = 0

    // звуковые файлы для меню
    var sound: SoundHelper? = null
    /**
     * SID lists its entries in the same order as this array, so each entry's ordinal is the index
     * of its resource here.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_forward)
    enum class SID {
        MUSIC, TAP, SLIDE_FORWARD
   }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlockdokuMenuBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initBestScore()

        sound = SoundHelper(this, sIds)

        binding.btnStart.setOnClickListener(View.OnClickListener {
            // The game activity is started before the tap sounds play.
            startGame(0)
            sound?.play(NumberMatchMenuActivity.SID.TAP.ordinal)
            sound?.play(NumberMatchMenuActivity.SID.SLIDE_FORWARD.ordinal)
        })

        binding.exit.setOnClickListener(View.OnClickListener {
            sound?.play(NumberMatchMenuActivity.SID.TAP.ordinal)
            sound?.play(NumberMatchMenuActivity.SID.SLIDE_FORWARD.ordinal)
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
        // The delayed read runs one second after the screen returns.
        handler.postDelayed({ initBestScore() }, 1000)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        super.onDestroy()
        sound?.release()
    }

    // запуск игры
    open fun startGame(mode: Int) {
        // Subclasses can override this to launch another activity; the mode reaches the game as
        // the gameMode extra.
        val intent = Intent(this, BlockdokuActivity::class.java)
        intent.putExtra("gameMode", mode)
        startActivity(intent)
    }

    private fun initBestScore() {
        val prefs  = getSharedPreferences("BLOCKDOKU_SCORE", MODE_PRIVATE)
        // When no score has been stored yet, 0 is shown.
        bestScore = prefs.getInt("bestScore", 0)
        binding.bestScore.text = getString(R.string.best_score_d, bestScore)
    }
}
