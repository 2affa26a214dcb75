/*
 * Shows the menu for one of three games, chosen by the "index" intent extra. From there the player
 * can start that game, open its instruction screen if it has one, or exit. The index selects
 * matching entries in game, instruction and prefName, so those arrays must stay in the order of
 * the WHICH_IS_NEW, ROTATE and MEMORY_BLOCKS constants. The best score is read from that game's
 * own preferences file on create and again one second after each resume. Music plays while the
 * screen is resumed and pauses on pause.
 */
package com.drarelin.mathgames

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityGameMenuBinding
import com.drarelin.mathgames.memory.MemoryBlocksActivity
import com.drarelin.mathgames.rotate.RotateActivity
import com.drarelin.mathgames.sound.SoundHelper
import com.drarelin.mathgames.whichnew.WhichNewActivity

open class GameMenuActivity: AppCompatActivity() {
    companion object {
        const val WHICH_IS_NEW = 0
        const val ROTATE = 1
        const val MEMORY_BLOCKS = 2
    }
    private lateinit var binding: ActivityGameMenuBinding
    var sound: SoundHelper? = null
    /**
     * The SID ordinals follow this order (MUSIC 0, TAP 1, SLIDE_FORWARD 2), so reordering either
     * one changes which sound a play call names.
     */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_forward)
    private var index = 0
    /**
     * All entries are null here, so the help button stays hidden unless a subclass overrides this
     * array.
     */
    open var instruction = arrayOf<Class<Any>?>(null, null, null)
    open val game = arrayOf(WhichNewActivity::class.java, RotateActivity::class.java,
    MemoryBlocksActivity::class.java)
    private var bestScore = 0
    private var prefName = arrayOf("WHICH_NEW_SCORE", "ROTATE_SCORE", "MEMORY_BLOCKS_SCORE")
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With the default 0 the menu shows the first game, and an index of 3 or more throws on
        // the array lookups below.
        index = intent.getIntExtra("index", 0)
        // This must run after binding is inflated because it writes to binding.bestScore.
        initBestScore()
        sound = SoundHelper(this, sIds)

        binding.btnStart.setOnClickListener {
            startGame()
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
        }

        if (instruction[index] == null) binding.btnHelp.visibility = View.GONE
        else {
            binding.btnHelp.setOnClickListener {
                startActivity(Intent(this, instruction[index]))
                val preferences = getSharedPreferences(prefName[index], MODE_PRIVATE)
                val editor = preferences.edit()
                // Opening the instructions by hand clears this flag in the game's preferences
                // file.
                editor.putBoolean("showInstruction", false)
                editor.apply()
                sound?.play(SID.TAP.ordinal)
                sound?.play(SID.SLIDE_FORWARD.ordinal)
            }
        }

        binding.exit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            finish()
        }
    }

    private fun startGame() {
        startActivity(Intent(this, game[index]))
    }

    override fun onResume() {
        super.onResume()
        // refresh the best score after returning from a game
        handler.postDelayed({
            initBestScore()
        }, 1000)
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
        // Each game has its own preferences file, taken from prefName by the same index.
        val preferences = getSharedPreferences(prefName[index], MODE_PRIVATE)
        bestScore = preferences.getInt("bestScore", 0)
        binding.bestScore.text = getString(R.string.best_score_d, bestScore)
    }

    enum class SID {
        MUSIC,
        TAP,
        SLIDE_FORWARD
    }
}
