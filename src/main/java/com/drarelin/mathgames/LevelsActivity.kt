/*
 * Shows the level screen for one of several mini-games, chosen by the "GAME" extra as an index
 * into parallel arrays of activity classes and preference-file names. The saved level (0 to 9) and
 * progress (0 to 1000) come from that game's preferences, appear as a "LEVEL n" label and a
 * progress bar, and are written back after every change. Start launches the game with limits from
 * addLevels and mulLevels for the current level, and the result code it returns adds ten progress
 * points per unit. Reaching 1000 opens the completion screen unless blocked and advances the
 * level, and the cup is coloured only when the last level is full.
 */
package com.drarelin.mathgames

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityLevelsBinding
import com.drarelin.mathgames.formula.FormulaGameActivity
import com.drarelin.mathgames.signs.SignsPuzzleActivity
import com.drarelin.mathgames.sound.SoundHelper

open class LevelsActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityLevelsBinding
    var gameIndex = 0
    var level = 0
    var currentProgress = 0
    /**
     * The order here must match gamesSettingNames, because gameIndex indexes both arrays.
     */
    open fun getGameClass(): Array<Class<out AppCompatActivity>> = arrayOf(
        LongGameActivity::class.java, GameActivity::class.java,
        TrainTimelessActivity::class.java, ConnectActivity::class.java, PuzzleActivity::class.java,
        SortActivity::class.java, MemoryTrainActivity::class.java, SignsPuzzleActivity::class.java,
        TrueFalseActivity::class.java, MoreLessActivity::class.java, HurdGameActivity::class.java,
        FormulaGameActivity::class.java
    )
    open val gamesSettingNames = arrayOf(
        "LONG_GAME_SETTINGS", "GAME2_SETTINGS", "TRAIN_TIMELESS_SETTING", "CONNECT_GAME_SETTINGS",
        "PUZZLE_GAME_SETTINGS", "SORT_GAME_SETTINGS", "MEMORY_GAME_SETTINGS",
        "SIGNS_PUZZLE_GAME_SETTINGS", "TRUE_FALSE_SETTING", "MORE_LESS_SETTING", "HURD_GAME_SETTINGS",
        "FORMULA_GAME_SETTINGS"
    )
    /**
     * This array runs parallel to mulLevels, and entry i is sent as the "addLevel" extra at level
     * i. Its size of 10 also makes 9 the last level index.
     */
    private val addLevels = arrayOf(20, 30, 40, 50, 60, 70, 80, 90, 100, 100)
    private val mulLevels = arrayOf(5, 6, 7, 8, 9, 10, 10, 10, 11, 12)
    /**
     * The labels run from "1" to "10", so a spinner position equals the zero-based level.
     */
    private val spinnerArray = Array(10) { (it + 1).toString() }
    val maxProgress = 1000
    var animation: ObjectAnimator? = null
    val requestCode = 888
    protected var sound: SoundHelper? = null
    /**
     * This is set when start runs with the last level already full, so that another win there
     * doesn't reopen the completion screen.
     */
    var blockLevelCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLevelsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
        initSound()
    }

    private fun initSound() {
        // The order matters, because play and playMusic take an index into this list. For example,
        // 1 is the tap sound and 5 is the reset sound.
        val ids = arrayOf(R.raw.main_theme, R.raw.tap_standart, R.raw.slide_back, R.raw.progress_load,
            R.raw.slide_forward, R.raw.progress_reset)
        sound = SoundHelper(this, ids)
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(0)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(0)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }


    private fun init() {
        // There is no bounds check, so the index must be valid for both game arrays.
        gameIndex = intent.getIntExtra("GAME", 0)
        val sharedPreferences = getSharedPreferences(gamesSettingNames[gameIndex], MODE_PRIVATE)
        level = sharedPreferences.getInt("level", 0)
        // A stored level beyond the table is clamped to the last level, 9.
        if (level >= addLevels.size) level = addLevels.size - 1
        currentProgress = sharedPreferences.getInt("progress", 0)
        binding.levelsProgressBar.max = maxProgress
        updateViews()
        showCup()
        binding.levelsBtnStart.setOnClickListener {
            sound?.play(1)
            start()
        }
        binding.levelsBtnReset.setOnClickListener { resetProgressDialog() }
        binding.levelsBtnExit.setOnClickListener {
            sound?.play(1)
            sound?.play(2)
            finish() }
        binding.changeLevelButton.setOnClickListener{
            changeLevelClick()
        }
        initSpinner()
    }

     open fun changeLevelClick() {
        sound?.play(1)
        binding.spinner.visibility = View.VISIBLE
        binding.changeLevelButton.visibility = View.INVISIBLE
    }

     open fun initSpinner(){
        val adapter = ArrayAdapter(this, R.layout.spinner_item, spinnerArray)
        binding.spinner.adapter = adapter
        // When the listener reports this initial selection, position equals level, so the guard
        // below leaves progress untouched.
        binding.spinner.setSelection(level)
        binding.spinner.onItemSelectedListener = object:  AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
                binding.spinner.visibility = View.INVISIBLE
                binding.changeLevelButton.visibility = View.VISIBLE
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Picking a different level discards its progress. For example, choosing "4" sets
                // level 3 with progress 0, and this is saved at once.
                if (position != level){
                    level = position
                    currentProgress = 0
                    updateViews()
                    savePreferences()
                }
                binding.spinner.visibility = View.INVISIBLE
                binding.changeLevelButton.visibility = View.VISIBLE
            }

        }
    }

    open fun showCup() {
        // Full completion means level index 9 with progress at 1000. In that case both the label
        // and the bar are hidden.
        if (level >= addLevels.size - 1 && currentProgress >= maxProgress) {
            binding.levelsCup.setImageResource(R.drawable.ic_cup_new)
            binding.levelsText.visibility = View.INVISIBLE
            binding.levelsProgressBar.visibility = View.INVISIBLE
        } else {
            binding.levelsCup.setImageResource(R.drawable.ic_cup_new_grey)
            binding.levelsText.visibility = View.VISIBLE
            binding.levelsProgressBar.visibility = View.VISIBLE
        }
    }

    open fun updateViews() {
        binding.levelsProgressBar.progress = currentProgress
        binding.levelsText.text = "LEVEL ${level + 1}"
    }

    open fun start(){
        blockLevelCompleted = level == addLevels.size - 1 && currentProgress == maxProgress
        val intent = Intent(this, getGameClass()[gameIndex])
        intent.putExtra("addLevel", addLevels[level])
        intent.putExtra("mulLevel", mulLevels[level])
        sound?.play(4)
        // The game's result comes back through onActivityResult under this request code.
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            // The result code is used as a number of points earned.
            changeProgress(resultCode)
            showCup()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun changeProgress(result: Int) {
        // A zero result leaves progress, preferences and the bar unchanged.
        if (result == 0) return
        // Each result unit is worth 10 of the 1000 progress points. For example, a result of 3 on
        // 980 gives 1010, which is capped to 1000 and completes the level.
        currentProgress += result * 10
        if (currentProgress >= maxProgress) {
            currentProgress = maxProgress
            if (!blockLevelCompleted) levelCompleted()
            // On levels 0 to 8 this moves to the next level with progress 0. On the last level,
            // progress stays at 1000.
            changeLevel()
        }
        else{
            sound?.play(3)
        }
        savePreferences()
        // The bar animates from its shown value to the new one. After a level-up the target is 0,
        // so the bar runs back down.
        animation = ObjectAnimator.ofInt(binding.levelsProgressBar, "progress", currentProgress)
        animation?.duration = 500 // 0.5 second
        animation?.interpolator = LinearInterpolator()
        animation?.start()
    }

     open fun changeLevel(){
         // The last level is never passed, so level always stays a valid index into addLevels and
         // mulLevels.
         if (level < addLevels.size - 1) {
             level += 1
             binding.levelsText.text = "LEVEL ${level + 1}"
             currentProgress = 0
         }
     }

     open fun levelCompleted(){
        val intent = Intent(this, LevelCompletedActivity::class.java)
        // The extra carries the one-based number of the level just finished.
        intent.putExtra("level", level + 1)
        startActivity(intent)
    }

    private fun savePreferences() {
        val editor = getSharedPreferences(gamesSettingNames[gameIndex], MODE_PRIVATE).edit()
        editor.putInt("level", level)
        editor.putInt("progress", currentProgress)
        // Both keys are stored in a single edit, and apply writes them asynchronously.
        editor.apply()
    }

    private fun resetProgressDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage("Reset progress?")
        // Confirming the dialog resets only this game's preferences, to level 0 with no progress.
        alertDialog.setPositiveButton("RESET") { _, _ -> resetProgress() }
        alertDialog.setNegativeButton("CANCEL") { dialog, _ ->
            dialog.cancel()
            sound?.play(1)
        }
        val alert = alertDialog.create()
        sound?.play(1)
        alert.show()
    }

    private fun resetProgress() {
        level = 0
        currentProgress = 0
        updateViews()
        showCup()
        savePreferences()
        sound?.play(5)
    }
}
