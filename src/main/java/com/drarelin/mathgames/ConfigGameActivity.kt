/*
 * Builds the free-play screen: four operation toggles, two level spinners and twelve game buttons.
 * A game button passes its index to startGame, which picks the class from getGameClass() and sends
 * the toggles' states and both spinners' chosen values as extras. A subclass can override
 * getGameClass() to swap the games while the extras stay the same. Music starts in onResume and
 * pauses in onPause, and the helper is released in onDestroy.
 */
package com.drarelin.mathgames

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityConfigGameBinding
import com.drarelin.mathgames.formula.FormulaGameActivity
import com.drarelin.mathgames.signs.SignsPuzzleActivity
import com.drarelin.mathgames.sound.SoundHelper

/**
 * Free play: the player picks the operations and the limits, then a game. The games read
 * operationChecked0..3 (+ − × ÷), addLevel and mulLevel.
 */
open class ConfigGameActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityConfigGameBinding
    /**
     * Ordered + − × ÷; the index of each toggle is the number in its operationChecked extra.
     */
    private lateinit var toggles: Array<ToggleButton>
    /**
     * The spinner adapters are built from these arrays, so a selected position indexes them
     * directly in startGame.
     */
    private val addLevels = arrayOf(10, 20, 30, 40, 50, 60, 70, 80, 90, 100)
    private val mulLevels = arrayOf(5, 6, 7, 8, 9, 10, 11, 12)

    var sound: SoundHelper? = null
    /** Order must match SID. */
    var sIds = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back, R.raw.slide_forward)

    enum class SID { MUSIC, TAP, SLIDE_BACK, SLIDE_FORWARD }

    /** One class per game button, configGame_btn_1 to _12 in this order. */
    open fun getGameClass(): Array<Class<out AppCompatActivity>> = arrayOf(
        LongGameActivity::class.java, GameActivity::class.java, TrainTimelessActivity::class.java,
        MultiplayerActivity::class.java, ConnectActivity::class.java, PuzzleActivity::class.java,
        SortActivity::class.java, MemoryTrainActivity::class.java, TrueFalseActivity::class.java,
        SignsPuzzleActivity::class.java, MoreLessActivity::class.java,
        FormulaGameActivity::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        toggles = arrayOf(binding.configGameBtnPlus, binding.configGameBtnMinus,
            binding.configGameBtnMultiply, binding.configGameBtnDivide)
        for (t in toggles) {
            // The listener plays its own tap sound, so the system click sound is turned off.
            t.isSoundEffectsEnabled = false
            // btn_toggle_blue marks the selected state, so selection follows the check.
            t.isSelected = t.isChecked
            // Example: with only + on, unchecking + finds no toggle checked, so + is set back on,
            // and the next line keeps it selected.
            t.setOnCheckedChangeListener { button, checked ->
                sound?.play(SID.TAP.ordinal)
                // The games draw from the enabled operations, so the last one cannot go off.
                if (!checked && toggles.none { it.isChecked }) button.isChecked = true
                button.isSelected = button.isChecked
            }
        }

        binding.configGameSpinnerPlus.adapter =
            ArrayAdapter(this, R.layout.spinner_item, addLevels.map { it.toString() })
        // indexOf(20) is 1 here, so the spinner opens on 20; below, indexOf(9) is 4, opening on 9.
        binding.configGameSpinnerPlus.setSelection(addLevels.indexOf(20))
        binding.configGameSpinnerMul.adapter =
            ArrayAdapter(this, R.layout.spinner_item, mulLevels.map { it.toString() })
        binding.configGameSpinnerMul.setSelection(mulLevels.indexOf(9))

        val gameButtons = arrayOf(binding.configGameBtn1, binding.configGameBtn2,
            binding.configGameBtn3, binding.configGameBtn4, binding.configGameBtn5,
            binding.configGameBtn6, binding.configGameBtn7, binding.configGameBtn8,
            binding.configGameBtn9, binding.configGameBtn10, binding.configGameBtn11,
            binding.configGameBtn12)
        // Index i goes to getGameClass()[i], so that array must hold at least twelve classes.
        gameButtons.forEachIndexed { i, b -> b.setOnClickListener { startGame(i) } }

        binding.configGameBtnExit.setOnClickListener {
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
     * Example: with + and × on and the spinners on 20 and 9, the extras are
     * operationChecked0=true, 1=false, 2=true, 3=false, addLevel=20, mulLevel=9.
     */
    private fun startGame(index: Int) {
        val intent = Intent(this, getGameClass()[index])
        for (o in toggles.indices) intent.putExtra("operationChecked$o", toggles[o].isChecked)
        intent.putExtra("addLevel", addLevels[binding.configGameSpinnerPlus.selectedItemPosition])
        intent.putExtra("mulLevel", mulLevels[binding.configGameSpinnerMul.selectedItemPosition])
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
    }
}
