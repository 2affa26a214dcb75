/*
 * Reuses the exercise completion screen, replacing its message after the base onCreate builds
 * binding.
 */
package com.drarelin.mathgames.numbermatch

import android.os.Bundle

import com.drarelin.mathgames.exercises.ExerciseCompleteActivity

class TutorialCompleteActivity : ExerciseCompleteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.exerciseCompleteText.text = "Tutorial Complete!"
    }
}
