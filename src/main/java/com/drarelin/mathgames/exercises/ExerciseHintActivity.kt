/*
 * Shows the hint or the solution that the game screen passes in as string extras. Either reveal
 * button puts its text into the one shared text view and hides both buttons, so only one of the
 * two can be seen per visit. OK plays a sound and finishes back to the game, and the music runs
 * only between resume and pause.
 */
package com.drarelin.mathgames.exercises

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityExerciseHintBinding
import com.drarelin.mathgames.sound.SoundHelper

open class ExerciseHintActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityExerciseHintBinding
    /**
     * The ordinals line up in order with the entries of sIds.
     */
    enum class SID() {MUSIC, TAP, SLIDE_BACK, HINT}
    var sound : SoundHelper?= null
    var sIds = arrayOf(R.raw.theme_1 , R.raw.tap_standart, R.raw.slide_back, R.raw.tap_element_hint)
    var hint: String? = ""
    var solution: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExerciseHintBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // getStringExtra returns null when an extra is missing, and a null text shows as an empty
        // view.
        hint = intent.getStringExtra("hint")
        solution = intent.getStringExtra("solution")
        binding.exerciseHintBtnHint.setOnClickListener{
            sound?.play(SID.HINT.ordinal)
            showHint(hint)
        }
        binding.exerciseHintBtnSolution.setOnClickListener {
            sound?.play(SID.HINT.ordinal)
            showSolution(solution)
        }
        binding.exerciseHintBtnOk.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        // The click handlers use safe calls on sound, so creating it after they are attached
        // leaves no crash path.
        sound = SoundHelper(this, sIds)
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

    open fun showHint(hint: String?){
        binding.exerciseHintText.text = hint
        binding.exerciseHintText.visibility = View.VISIBLE
        // Both buttons are hidden, so after one reveal the user cannot switch to the other text
        // without reopening the screen.
        binding.exerciseHintBtnHint.visibility = View.INVISIBLE
        binding.exerciseHintBtnSolution.visibility = View.INVISIBLE
    }

    open fun showSolution(solution: String?){
        binding.exerciseHintText.text = solution
        binding.exerciseHintText.visibility = View.VISIBLE
        binding.exerciseHintBtnSolution.visibility = View.INVISIBLE
        binding.exerciseHintBtnHint.visibility = View.INVISIBLE
    }
}
