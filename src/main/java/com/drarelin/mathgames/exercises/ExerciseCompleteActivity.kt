/*
 * Shows the completion screen. onCreate inflates the layout, wires its button, creates the sound
 * helper and plays the stage sound. onDestroy releases that helper.
 */
package com.drarelin.mathgames.exercises

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityExerciseCompleteBinding
import com.drarelin.mathgames.sound.SoundHelper

open class ExerciseCompleteActivity : AppCompatActivity() {

    lateinit var binding: ActivityExerciseCompleteBinding
    var sound: SoundHelper? = null
    /**
     * Sounds are passed to play as SID ordinals, and SID lists them in the same order as this
     * array. A new sound must go at the same position in both.
     */
    var sIds: Array<Int> = arrayOf(
        R.raw.tap_standart,
        R.raw.stage_passed,
        R.raw.slide_back
    )

    enum class SID {
        TAP,
        STAGE,
        SLIDE_BACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExerciseCompleteBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.apply {
            exerciseCompleteBtn.setOnClickListener {
                sound?.play(SID.TAP.ordinal)
                sound?.play(SID.SLIDE_BACK.ordinal)
                finish()
            }
        }

        sound = SoundHelper(this, sIds)
        sound?.play(SID.STAGE.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }
}
