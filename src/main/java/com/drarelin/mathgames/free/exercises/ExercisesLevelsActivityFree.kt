/*
 * Free level picker. The tapped button's text is parsed as the level number and sent as "LEVEL" to
 * ExerciseGameActivityFree, and finish means back does not return here.
 */
package com.drarelin.mathgames.free.exercises

import android.content.Intent
import android.view.View
import android.widget.Button
import com.drarelin.mathgames.exercises.ExercisesLevelsActivity

class ExercisesLevelsActivityFree : ExercisesLevelsActivity() {

    override fun startLevel(v: View) {
        this.level = (v as Button).text.toString().toInt()
        val intent = Intent(v.context, ExerciseGameActivityFree::class.java)
        intent.putExtra("LEVEL", this.level)
        startActivity(intent)
        finish()
    }
}
