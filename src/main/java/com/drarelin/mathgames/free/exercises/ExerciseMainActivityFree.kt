/*
 * Free exercises menu that opens the free game and levels screens. play resumes at the level
 * stored under "LEVEL" in the "EXERCISES_LEVELS" preferences, or at level 1 when nothing is stored
 * yet.
 */
package com.drarelin.mathgames.free.exercises

import android.content.Context
import android.content.Intent
import com.drarelin.mathgames.exercises.ExerciseMainActivity

class ExerciseMainActivityFree : ExerciseMainActivity() {

    override fun play() {
        val level = getSharedPreferences("EXERCISES_LEVELS", Context.MODE_PRIVATE).getInt("LEVEL", 1)
        startActivity(Intent(this, ExerciseGameActivityFree::class.java).apply {
            putExtra("LEVEL", level)
        })
    }

    override fun startLevels() {
        startActivity(Intent(this, ExercisesLevelsActivityFree::class.java))
    }
}
