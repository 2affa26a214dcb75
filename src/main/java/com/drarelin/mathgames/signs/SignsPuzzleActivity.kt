/*
 * Runs a timed puzzle in which the player picks the missing arithmetic signs of an exercise from
 * four buttons, and each tap is checked by recomputing the result with the chosen sign. Each
 * onResume calls nextQuestion. It generates a simple or a two-sign exercise and restarts both the
 * progress-bar animation and a one-second countdown runnable on the main-thread handler. A correct
 * tap raises the score and posts the next question. A wrong tap, or the countdown reaching zero,
 * leads to gameOver, which stores the best score in shared preferences and passes the score,
 * question and answers to the score screen. From COMPLEX_COUNT correct answers on, exercises need
 * two signs and the timer is longer.
 */
package com.drarelin.mathgames.signs

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySignsPuzzleBinding
import com.drarelin.mathgames.sound.SoundHelper

import java.util.Random

open class SignsPuzzleActivity : AppCompatActivity() {

    /**
     * Seconds allowed per question; it sets both the animation length and the starting countdown
     * text, and changeLevelCount raises it to 20.
     */
    private var settingTime: Int = 10
    /**
     * Incremented on every correct answer and passed to setResult as the result code.
     */
    internal var progress = 0

    var text: TextView? = null
    private var score: Int = 0
    /**
     * Index 0 to 3 holds +, −, ×, ÷, as set in createViews.
     */
    private var btns: Array<Button?> = arrayOfNulls(4)
    private var btnReset: ImageButton? = null
    var animation: ObjectAnimator? = null

    var green: Int = 0
    var red: Int = 0
    private var gray: Int = 0
    private var white: Int = 0
    var blue: Int = 0

    var random = Random()
    var handler = Handler(Looper.getMainLooper())

    /**
     * Set after the first evaluated tap so later taps and backspace are ignored until nextQuestion
     * clears it.
     */
    private var answered: Boolean = false
    /**
     * Lets onStop skip saving when gameOver has already saved; changeLevelCount clears it.
     */
    private var bestScoreSaved: Boolean = false

    private var complexLevel: Boolean = false
    /**
     * In two-sign mode, true once the first sign is chosen, so the next tap supplies the second.
     */
    private var secondInput: Boolean = false
    private val exerciseGen = ExerciseGen()

    private var firstInputAnswer = ""
    private var secondInputAnswer = ""
    private val sPlus = "+"
    /**
     * Minus, times and divide are Unicode signs; computeValue compares the button text against
     * these exact strings, so the labels must come from these fields.
     */
    private val sMinus = "−"
    private val sMultiply = "×"
    private val sDivide = "÷"

    private lateinit var binding: ActivitySignsPuzzleBinding

    var sound: SoundHelper? = null

    /**
     * Ordinals index sIds, so the entry order must match the resource order below.
     */
    enum class SID { MUSIC, TRUE, FALSE, TIMER, SLIDE_BACK, TIMER_ENDS, TIMER_END, TAP, TAP_DELETE }

    var sIds = arrayOf(
            R.raw.theme_2,
            R.raw.answer_true,
            R.raw.answer_false,
            R.raw.timer_count,
            R.raw.slide_back,
            R.raw.timer_ends,
            R.raw.timer_end,
            R.raw.digit_enter,
            R.raw.tap_delete)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySignsPuzzleBinding.inflate(layoutInflater)

        setContentView(binding.root)

        init()
        createViews()

        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()

        // A fresh exercise is generated on every resume, so the one on screen before a pause is
        // discarded and the timer restarts.
        nextQuestion()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()

        // Stopping the countdown and the bar while paused keeps the timer from ending the game in
        // the background.
        handler.removeCallbacks(timerRun)
        animation?.cancel()

        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onStop() {
        if (!bestScoreSaved) saveBestScore()

        super.onStop()
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    private fun init() {
        // Number ceilings for the generator come from the launching intent, with defaults of 20
        // and 9.
        exerciseGen.maxAdd = intent.getIntExtra("addLevel", 20)
        exerciseGen.maxMul = intent.getIntExtra("mulLevel", 9)
    }

    private fun createViews() {
        green = ContextCompat.getColor(this, R.color.green)
        red = ContextCompat.getColor(this, R.color.red)
        gray = ContextCompat.getColor(this, R.color.gray_dark)
        white = ContextCompat.getColor(this, R.color.white_80)
        blue = ContextCompat.getColor(this, R.color.blue)

        var displayMetrics = DisplayMetricsHelper().getMetrics(this)
        val defaultMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)

        val width = displayMetrics.widthPixels - defaultMargin * 2
        val height = displayMetrics.heightPixels - defaultMargin * 2

        // Sizes derive from the usable width; for example, 1080 px wide with 48 px margins gives
        // width 984, buttons 492×246, button text 123 px and question text 98 px.
        val buttonWidth = width / 2
        val buttonHeight = width / 4

        val buttonTextSize = buttonHeight / 2
        val valueTextSize = width / 10

        text = TextView(this)
        text?.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize.toFloat())
        text?.gravity = Gravity.CENTER
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = height / 2 - buttonHeight
        binding.signsPuzzleLayout.addView(text, layoutParams)

        for (i in 0..3) {
            btns[i] = Button(this)
            btns[i]?.isSoundEffectsEnabled = false
            btns[i]?.setOnClickListener(btnClick)
            btns[i]?.setTextColor(ContextCompat.getColor(this, R.color.white_80))
            btns[i]?.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize.toFloat())
            layoutParams = RelativeLayout.LayoutParams(buttonWidth, buttonHeight)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Lays out a 2×2 grid: i=0 and 1 sit one button height up (bottomMargin 246 in the
            // example), i=2 and 3 on the bottom, and odd indices are shifted right by one button
            // width.
            layoutParams.bottomMargin = (1 - i / 2) * buttonHeight
            layoutParams.leftMargin = i % 2 * buttonWidth
            binding.signsPuzzleLayout.addView(btns[i], layoutParams)
        }

        btns[0]?.text = sPlus
        btns[1]?.text = sMinus
        btns[2]?.text = sMultiply
        btns[3]?.text = sDivide

        btnReset = ImageButton(this)
        btnReset?.isSoundEffectsEnabled = false
        btnReset?.setBackgroundResource(R.drawable.btn_rectangle_blue)
        btnReset?.setImageResource(R.drawable.ic_backspace)
        btnReset?.setOnClickListener {
            sound?.play(SID.TAP_DELETE.ordinal)
            backSpaceClick()
        }

        layoutParams = RelativeLayout.LayoutParams(buttonWidth, buttonHeight)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = 2 * buttonHeight
        // The backspace button sits above the grid, centred by a half-button left margin.
        layoutParams.leftMargin = buttonWidth / 2
        binding.signsPuzzleLayout.addView(btnReset, layoutParams)
        btnReset?.visibility = View.INVISIBLE

        binding.progressBar.max = 1000
        // Posted so the full bar is set after layout.
        binding.progressBar.post { binding.progressBar.progress = 1000 }
    }

    private fun nextQuestion() {
        text?.setTextColor(blue)
        binding.timerText.setTextColor(blue)
        for (btn in btns) {
            btn?.setBackgroundResource(R.drawable.btn_rectangle_blue)
        }
        if (complexLevel) {
            exerciseGen.genComplex()
        } else {
            exerciseGen.gen()
        }
        text?.text = exerciseGen.question

        resetTimer()

        answered = false
        secondInput = false
        firstInputAnswer = ""
        secondInputAnswer = ""
    }

    private fun resetTimer() {
        binding.progressBar.progress = 1000
        binding.timerText.text = settingTime.toString()

        // The bar animates from 1000 down to 0 over settingTime seconds; for 10 that is 10000 ms,
        // since Int times Long yields a Long.
        animation = ObjectAnimator.ofInt(binding.progressBar, "progress", 0)
        animation?.duration = settingTime * 1000.toLong()
        animation?.interpolator = LinearInterpolator()
        animation?.start()

        // Removing first keeps two countdown chains from running at once.
        handler.removeCallbacks(timerRun)
        handler.postDelayed(timerRun, TIMER_DELAY)
    }

    private var timerRun: Runnable = TimerRun()

    /**
     * The remaining time is read back from the timer text, so that text is the countdown state and
     * must hold an integer. Starting at 10, ticks at 1 to 10 s show 9 down to 0, with the last
     * three shown in red with the warning sound, and the tick at 11 s finds 0 and ends the game.
     */
    inner class TimerRun : Runnable {
        override fun run() {
            val seconds = binding.timerText.text.toString().toInt()
            if (seconds > 0) {
                // warn during the last seconds of the countdown
                if (seconds - 1 < 3) {
                    binding.timerText.setTextColor(red)
                    sound?.play(SID.TIMER_ENDS.ordinal)
                } else {
                    sound?.play(SID.TIMER.ordinal)
                }
                binding.timerText.text = (seconds - 1).toString()
                handler.postDelayed(timerRun, TIMER_DELAY)
            } else {
                sound?.play(SID.TIMER_END.ordinal)
                gameOver()
            }
        }
    }

    /**
     * Wrapped in a field so the delayed call can be removed by reference in gameOver.
     */
    internal var gameOver: Runnable = Runnable { gameOver() }

    open fun gameOver() {
        handler.removeCallbacks(timerRun)
        handler.removeCallbacks(gameOver)

        // Also sets bestScoreSaved, so the onStop that follows finish does not write again.
        val bestScore = saveBestScore()

        val intent = Intent(this, GameScoreActivity::class.java)
        intent.putExtra("signsPuzzle", true)
        intent.putExtra("score", score)
        intent.putExtra("bestScore", bestScore)

        intent.putExtra("answerString", exerciseGen.question)
        if (complexLevel) {
            // In two-sign mode both the expected and the chosen signs are joined with a space.
            intent.putExtra("answer", exerciseGen.s1 + " " + exerciseGen.s2)
            intent.putExtra("inputAnswer", firstInputAnswer + " " + secondInputAnswer)
        } else {
            intent.putExtra("answer", exerciseGen.s1)
            intent.putExtra("inputAnswer", firstInputAnswer)
        }

        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(intent)
        finish()
    }

    /**
     * Writes only when the score beats the stored value and returns the larger one; stored 12 with
     * score 15 writes and returns 15, while score 8 returns 12.
     */
    private fun saveBestScore(): Int {
        val settings = getSharedPreferences("PREFERENCES_SIGNS_PUZZLE", Context.MODE_PRIVATE)
        var bestScore = settings.getInt("bestScore", 0)

        if (score > bestScore) {
            val editor = settings.edit()
            editor.putInt("bestScore", score).apply()
            bestScore = score
        }

        bestScoreSaved = true

        return bestScore
    }

    internal var btnClick = View.OnClickListener { v: View ->

        if (!answered) {
            val b: Button = v as Button
            val value = b.text.toString()
            var res = false
            if (!complexLevel) {
                firstInputAnswer = value
                res = checkExercise()

                if (!res) {
                    // On a wrong sign the exercise is redrawn with the tapped sign filled in.
                    text?.text = exerciseGen.n1.toString() + " " + value + " " + exerciseGen.n2 + " = " + exerciseGen.n3
                }
            } else {
                // The first tap of a two-sign exercise only records the sign, shows it, reveals
                // backspace and returns before any check.
                if (!secondInput) {
                    text?.text = "(" + exerciseGen.n1 + " " + value + " " + exerciseGen.n2 + ") ? " + exerciseGen.n3 + " = " + exerciseGen.n4

                    firstInputAnswer = value
                    secondInput = true

                    btnReset?.visibility = View.VISIBLE

                    sound?.play(SID.TAP.ordinal)

                    return@OnClickListener
                } else {
                    secondInputAnswer = value
                    res = checkComplexExercise()

                    if (!res) {
                        text?.text = "(" + exerciseGen.n1 + " " + firstInputAnswer + " " + exerciseGen.n2 + ") " + value + " " + exerciseGen.n3 + " = " + exerciseGen.n4
                    }
                }
            }

            if (res) {
                // changeLevelCount runs before the posted nextQuestion, so a level switch already
                // applies to the next exercise.
                changeLevelCount()
                handler.removeCallbacks(timerRun)
                handler.post { nextQuestion() }
                setResult(++progress)
                sound?.play(SID.TRUE.ordinal)
            } else {
                b.setBackgroundResource(R.drawable.rectangle_red)
                text?.setTextColor(red)
                handler.removeCallbacks(timerRun)
                // Game over is delayed one tick so the red feedback stays visible.
                handler.postDelayed(gameOver, TIMER_DELAY)
                sound?.play(SID.FALSE.ordinal)
            }
            answered = true

            // Cancelling freezes the bar at the time left when the player answered.
            animation?.cancel()
        }
    }

    private fun changeLevelCount() {
        score++
        bestScoreSaved = false // a stop saves the new score again

        // With COMPLEX_COUNT 15, the 15th correct answer switches all later exercises to two signs
        // and 20 seconds.
        if (score >= COMPLEX_COUNT) {
            complexLevel = true
            settingTime = 20
            if (exerciseGen.maxAdd > 30) exerciseGen.maxAdd = 30
        }

        binding.signsPuzzleScoreText.text = score.toString()
    }

    private fun checkExercise(): Boolean {
        return computeValue(exerciseGen.n1, exerciseGen.n2, firstInputAnswer) == exerciseGen.n3
    }

    /**
     * Evaluates left to right, matching the parenthesised display: for 6, 2, 4 with + then ×, the
     * first step gives 8 and the second gives 32, which is compared with n4.
     */
    private fun checkComplexExercise(): Boolean {
        val first = computeValue(exerciseGen.n1, exerciseGen.n2, firstInputAnswer)
        return computeValue(first, exerciseGen.n3, secondInputAnswer) == exerciseGen.n4
    }

    /**
     * Division is integer division, so 7 ÷ 2 gives 3; a string that matches no sign yields 0.
     */
    private fun computeValue(n1: Int, n2: Int, operator: String): Int {
        return when {
            operator == sPlus -> {
                n1 + n2
            }
            operator == sMinus -> {
                n1 - n2
            }
            operator == sMultiply -> {
                n1 * n2
            }
            operator == sDivide -> {
                n1 / n2
            }
            else -> {
                0
            }
        }
    }

    /**
     * Only undoes the first sign of a two-sign exercise before it is evaluated; firstInputAnswer
     * is left as it is because the next tap overwrites it.
     */
    private fun backSpaceClick() {
        if (!answered) {
            if (secondInput) {
                text?.text = exerciseGen.question
                secondInput = false
            }
        }
    }

    companion object {
        /**
         * COMPLEX_COUNT is the score threshold for two-sign exercises; TIMER_DELAY is the
         * countdown tick and the wait before game over after a wrong tap.
         */
        const val COMPLEX_COUNT = 15
        const val DELAY: Long = 500
        const val TIMER_DELAY: Long = 1000
    }
}
