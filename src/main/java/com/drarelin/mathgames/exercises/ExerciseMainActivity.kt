/*
 * Serves as the exercise menu. Play starts the game at the highest level stored in the
 * EXERCISES_LEVELS preferences, Levels opens the level list, and Exit finishes. Each button plays
 * a tap sound and then a slide sound before acting. On every resume, music restarts and the cup
 * image is redrawn from the SHOW_CUP flag, which the game sets after its final level.
 */
package com.drarelin.mathgames.exercises

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityExerciseMainBinding
import com.drarelin.mathgames.sound.SoundHelper

open class ExerciseMainActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityExerciseMainBinding
    /**
     * The ordinals line up in order with the entries of sIds, and MUSIC maps to the menu theme.
     */
    enum class SID() {MUSIC, TAP, SLIDE_BACK, SLIDE_FORWARD }
    var sound : SoundHelper?= null
    var sIds = arrayOf(R.raw.main_theme , R.raw.tap_standart, R.raw.slide_back, R.raw.slide_forward)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExerciseMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.exerciseMainBtnPlay.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            play()
        }
        binding.exerciseMainBtnLevels.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            startLevels()
        }
        binding.exerciseMainBtnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        sound = SoundHelper(this, sIds)
    }
    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
        // Checked on every resume, so a cup earned while the game was on top shows as soon as the
        // menu returns.
        showCup()
    }
    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }
    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }
    open fun play(){
        val prefs = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
        // Returns 1 until ExerciseGameActivity saves progress, so play resumes at the highest
        // level reached so far.
        val level = prefs.getInt("LEVEL", 1)
        val intent  = Intent(this, ExerciseGameActivity::class.java)
        intent.putExtra("LEVEL", level)
        startActivity(intent)
    }
    open fun startLevels(){
        val intent  = Intent(this, ExercisesLevelsActivity::class.java)
        startActivity(intent)
    }
    private fun showCup(){
        val prefs = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
        val isShowCup = prefs.getBoolean("SHOW_CUP", false)
        // The coloured cup shows after completion, and the grey one shows otherwise.
        if (isShowCup){
            binding.cup.setImageResource(R.drawable.ic_cup_new)
        }
        else {
            binding.cup.setImageResource(R.drawable.ic_cup_new_grey)
        }
    }
}
