/*
 * Runs one arithmetic exercise level. It builds an on-screen keyboard and two labels, loads the
 * exercise for the current level, and checks the typed number against that exercise's solution.
 * onCreate reads the starting level from the intent and creates the views and sounds once. Each
 * onResume regenerates the exercise and clears the input, so coming back from the complete or hint
 * screen shows the current level. A correct answer raises the level, and onStop stores the highest
 * level reached under the same preferences key that ExerciseMainActivity reads to start play.
 */
package com.drarelin.mathgames.exercises

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityExerciseGameBinding
import com.drarelin.mathgames.sound.SoundHelper

open class ExerciseGameActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExerciseGameBinding
    private var levelTextView: TextView? = null
    private var levelNumberView: TextView?= null
    private var keyboard : Keyboard?= null
    private var levelText = ""
    private var level = 1
    private var blue = 0
    private var red = 0
    private var inputValue = 0
    var solution = 0
    var hint = ""
    /**
     * The constants line up one-to-one, in order, with the entries of sIds, and their ordinals are
     * what the sound calls receive, so reordering either list changes which sound plays.
     */
    enum class SID() {MUSIC, TAP, DELETE, SLIDE_BACK, SLIDE_FORWARD, TRUE, FALSE, HINT }
    var sound : SoundHelper?= null
    var sIds = arrayOf(R.raw.theme_1 , R.raw.digit_enter, R.raw.tap_delete, R.raw.slide_back, R.raw.slide_forward, R.raw.answer_true, R.raw.answer_false, R.raw.tap_element_hint)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExerciseGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Falls back to level 1 when the caller passes no LEVEL extra.
        level = intent.getIntExtra("LEVEL", 1)
        blue = ContextCompat.getColor(this,R.color.blue)
        red = ContextCompat.getColor(this,R.color.red)
        createViews()
        sound = SoundHelper(this, sIds)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onResume() {
        super.onResume()
        generateLevel()
        updateLevel()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    private fun createViews(){
        // The width minus both side paddings is split into six cells with integer division. For
        // example, 1080 px with padding 40 gives (1080-80)/6 = 166, a keyboard height of 332, and
        // a keyboard of 1000 by 498 px.
        val screenWidth = DisplayMetricsHelper().getMetrics(this).widthPixels
        val padding = resources.getDimensionPixelSize(R.dimen.size_2)
        val cellSize = (screenWidth - padding*2) / 6
        val keyboardHeight = cellSize * 2

        // Dividing by a float keeps fractions in the text sizes, so 166 gives 83 px and about 55.3
        // px.
        val cellSizeF = cellSize / 1f
        val levelTextSize = cellSizeF/2
        val levelNumberSize = cellSizeF/3

            //create keyboard
        keyboard = Keyboard(this, screenWidth-padding*2, keyboardHeight+cellSize)
        // Pins the keyboard to the bottom centre of the layout.
        var layoutP = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        binding.exerciseGameLayout.addView(keyboard, layoutP)
        // The listener properties are initialized at construction, before onCreate calls this
        // method, so they are already set here even though they are declared further down.
        keyboard?.setNumberListener(keyNumberListener)
        keyboard?.setCleanListener(keyBackspaceListener)
        keyboard?.setEnterListener(keyEnterListener)
        keyboard?.setHintListener(keyHintListener)

        //create levelNumberView
        levelNumberView = TextView(this).apply {
            text = "LEVEL $level"
            setTextColor(blue)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, levelNumberSize)
        }
        layoutP = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = resources.getDimensionPixelSize(R.dimen.size_4)
        }
        binding.exerciseGameLayout.addView(levelNumberView, layoutP)


        //create levelTextView
        levelTextView = TextView(this).apply {
            // levelText is still empty at this point; updateLevel fills it in during onResume.
            text = levelText
            setTextColor(blue)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTextSize)
        }
        layoutP = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT

        ).apply {
            // Places the exercise text two cells below the top, centred horizontally.
            topMargin = cellSize*2
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        binding.exerciseGameLayout.addView(levelTextView, layoutP)

    }

    private fun generateLevel(){
        // ExerciseArray receives a zero-based number, so level 1 passes 0.
        val exercise =  ExerciseArray(level-1)
        levelText = exercise.exerciseText
        solution = exercise.solution
        hint = exercise.hint
    }

    private val keyNumberListener = View.OnClickListener{ onKeyNumber(it) }
    private fun onKeyNumber(view: View){
        sound?.play(SID.TAP.ordinal)
        // Turns the input back from red, the colour a wrong answer sets, to the typing colour.
        keyboard?.inputText?.setTextColor(ContextCompat.getColor(this, R.color.blue_dn ))
        val btn = view as Button
        // A number button must show a plain integer label, because toInt() throws on anything
        // else.
        val value = btn.text.toString().toInt()
        // accept at most five digits
        if (inputValue<10000) {
            // Appends the digit: 1234 followed by 5 gives 12345. Once the value reaches 10000,
            // further presses are ignored. Pressing 0 on an empty field keeps the value at 0.
            inputValue = inputValue*10+value
            keyboard?.inputText?.text = inputValue.toString()
        }
    }
    private val keyBackspaceListener = View.OnClickListener{
        onKeyBackspace(it)
    }
    private fun onKeyBackspace(view: View){
        sound?.play(SID.DELETE.ordinal)
        keyboard?.inputText?.setTextColor(ContextCompat.getColor(this, R.color.blue_dn ))
        // Integer division drops the last digit, so 123 becomes 12 and 7 becomes 0.
        inputValue/=10
        val tv =keyboard?.inputText
        // A value of 0 is shown as an empty field, so a typed lone 0 disappears after a delete.
        if (inputValue==0) {
            tv?.text = ""
        }
        else {
            tv?.text= inputValue.toString()
        }

    }
    private val keyEnterListener = View.OnClickListener{
       onKeyEnter(it)
    }
    private fun onKeyEnter(view: View){
        // Empty input counts as 0, so Enter with nothing typed matches a solution of 0.
        if (inputValue==solution) {
            sound?.play(SID.TRUE.ordinal)
            sound?.play(SID.SLIDE_FORWARD.ordinal)
            level++
            if (level>60){
                level--;
                showCup()
                finish()
            }
            levelComplete()
        }
        else {
            sound?.play(SID.FALSE.ordinal)
            keyboard?.inputText?.setTextColor(red)
        }
    }

    /**
     * The complete screen opens on top of this one. When it closes, onResume loads and shows the
     * raised level.
     */
    open fun levelComplete() {
        val intent  = Intent(this, ExerciseCompleteActivity::class.java)
        startActivity(intent)
    }

    private val keyHintListener = View.OnClickListener{
        onKeyHint(it)
    }
    private fun onKeyHint(view: View){
        sound?.play(SID.HINT.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        showHint()
    }
    /**
     * The extras are sent as strings under the keys "hint" and "solution", which
     * ExerciseHintActivity reads back.
     */
    open fun showHint(){
        val intent  = Intent(this, ExerciseHintActivity::class.java)
        intent.putExtra("hint", hint)
        intent.putExtra("solution", solution.toString())
        startActivity(intent)
    }

    /**
     * Clears the stored input and its colour so that each level starts from an empty, blue field.
     */
    private fun updateLevel(){
        levelTextView?.text = levelText
        levelNumberView?.text = "LEVEL $level"
        inputValue=0
        keyboard?.inputText?.text = ""
        keyboard?.inputText?.setTextColor(blue)
    }

        //preferences
    private fun savePreferences(){
        // Writes only when the level is higher than the stored one, so replaying an earlier level
        // never lowers saved progress.
        var prefs = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
        var savedLevel = prefs.getInt("LEVEL", 1)
        if (level>savedLevel) {
            var editor = prefs.edit()
            editor.putInt("LEVEL", level)
            editor.apply()
        }
    }

    private fun showCup(){
        // Sets SHOW_CUP, which ExerciseMainActivity checks on resume to colour its cup. Nothing in
        // this class clears it.
        val prefs = getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("SHOW_CUP", true)
        editor.apply()
    }

    override fun onStop() {
        // Runs whenever another full screen covers this one, not only on exit, so progress is
        // saved after each solved level.
        savePreferences()
        super.onStop()
    }
}
