package com.drarelin.mathgames

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.databinding.ActivityLevelCompletedBinding
import com.drarelin.mathgames.sound.SoundHelper

/**
 * Shows a "LEVEL n COMPLETE!" screen for the level in the intent, using 1 if the extra is missing.
 * It plays the stage sound when it opens and closes with tap and slide-back sounds when its button
 * is pressed.
 */
class LevelCompletedActivity: AppCompatActivity() {
    private lateinit var binding:ActivityLevelCompletedBinding
    var sound: SoundHelper? = null
    var sIds = arrayOf(R.raw.tap_standart, R.raw.stage_passed, R.raw.slide_back)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLevelCompletedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val level = intent.getIntExtra("level", 1)
        binding.levelCompletedText.text = "LEVEL $level COMPLETE!"
        binding.levelCompletedText.setTextColor(ContextCompat.getColor(this, R.color.blue))

        binding.levelCompletedBtn.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        // The click listener above reads sound only when tapped, so it is already set by then.
        sound = SoundHelper(this, sIds)
        sound?.play(SID.STAGE.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    /**
     * The ordinals follow the order of sIds (TAP 0, STAGE 1, SLIDE_BACK 2), so both must be kept
     * in step.
     */
    enum class SID {
        TAP,
        STAGE,
        SLIDE_BACK
    }
}
