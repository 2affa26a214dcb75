/*
 * Runs a timed comparison game: each round takes two expressions from QuestGen and shows them one
 * above the other, and the player taps >, = or < to say how the first value compares with the
 * second. onResume starts a round through nextQuestion, which resets a progress-bar animation and
 * a one-second countdown that is kept as the text of timerText. All timing runs through one
 * main-thread Handler. A correct tap raises the score and posts the next round, while a wrong tap
 * or the countdown passing zero leads to gameOver, which stores the best score and opens
 * GameScoreActivity.
 */
package com.drarelin.mathgames

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.sound.SoundHelper

open class MoreLessActivity : AppCompatActivity() {
    var score = 0
    var questGen = QuestGen()
    /**
     * The two expressions of the current round and, in answer, their values; index 0 is the upper
     * one.
     */
    var quest = Array(2) { "" }
    var answer = IntArray(2) { 0 }
    var btns = arrayOfNulls<Button>(4)
    var handler = Handler(Looper.getMainLooper())
    private var inputAnswer = ""
    private var rightAnswer = ""
    /**
     * Seconds allowed per round; changeLevelCount lowers it from 10 to 4 as levelCount grows.
     */
    private var settingTime = 10
    var levelCount = 0
    var timerText: TextView? = null
    var scoreText: TextView? = null
    private var addText: TextView? = null
    var progressBar: ProgressBar? = null
    var text: TextView? = null
    /**
     * Count of correct answers, passed to setResult after each one.
     */
    var currentProgress = 0
    var bestScoreSaved = false
    /**
     * Blocks further taps once a round is decided, until nextQuestion clears it.
     */
    var answered = false
    var sound: SoundHelper? =null

    val TIMER_DELAY: Long = 1000
    var animation: ObjectAnimator?=null

    var white = 0
    var green = 0
    var red = 0
    var gray = 0
    var blue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_less)

        init()
        createViews()

        // Sounds init. Order == id.
        val sIds = arrayOf(
            R.raw.theme_2, R.raw.answer_true, R.raw.answer_false,
            R.raw.timer_count, R.raw.slide_back, R.raw.timer_ends, R.raw.timer_end)
        // Created here because onResume, onPause and onDestroy dereference sound with !!.
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a fresh round with a full timer, since onPause dropped the running
        // countdown.
        nextQuestion()
        sound!!.playMusic(0)
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown and the bar while paused; a pending delayed gameOver is left queued.
        handler.removeCallbacks(timerRun)
        animation?.cancel()
        sound!!.pauseMusic(0)
    }

    override fun onStop() {
        // Saves only when a correct answer has changed the score since the last save, or if
        // nothing was saved yet.
        if (!bestScoreSaved) saveBestScore()
        super.onStop()
    }

    override fun onDestroy() {
        // Drops a gameOver still queued after a wrong tap so it cannot open the score screen once
        // this activity is gone.
        handler.removeCallbacks(gameOver)
        sound!!.release()
        super.onDestroy()
    }

    fun init() {
        questGen.init(intent)
    }

    // Create views
    fun createViews() {
        var i: Int
        green = ContextCompat.getColor(this, R.color.green)
        red = ContextCompat.getColor(this, R.color.red)
        gray = ContextCompat.getColor(this, R.color.gray_dark)
        white = ContextCompat.getColor(this, R.color.white_80)
        blue = ContextCompat.getColor(this, R.color.blue)

        // Sizes come from the usable width: with 1080 px left after margins, each button is 360 ×
        // 270 px with 135 px text, and the question text is 135 px.
        val screenWidth = DisplayMetricsHelper().getMetrics(this).widthPixels -
                2 * resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val gameLayout = findViewById<RelativeLayout>(R.id.game_layout)
        val btnWidth = screenWidth / 3
        val btnHeight = screenWidth / 4
        val btnTextSize = btnHeight / 2
        val textSize = screenWidth / 8

        text = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            setText("$1 × 9")
            gravity = Gravity.CENTER
            setTextColor(blue)
        }
        var params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        gameLayout.addView(text, params)

        i = 0
        while (i < 3) {
            btns[i] = Button(this)
            btns[i]?.setSoundEffectsEnabled(false)
            // Copy of the loop index for the click listener.
            val index = i
            btns[i]?.setOnClickListener { btnClick(index) }
            when (i) {
                // This order must match btnClick: index 0 means the first value is greater, 1
                // equal, 2 less.
                0 -> if (btns[i] != null) btns[i]!!.text = ">"
                1 -> if (btns[i] != null) btns[i]!!.text = "="
                else -> if (btns[i] != null) btns[i]!!.text = "<"
            }
            btns[i]!!.setTextColor(ContextCompat.getColor(this, R.color.white_80))
            btns[i]!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize.toFloat())

            val params = RelativeLayout.LayoutParams(btnWidth,btnHeight)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Shifts each button by its own width so the three sit side by side along the bottom.
            params.leftMargin = btnWidth * (i)
            gameLayout.addView(btns[i], params)
            i++
        }

        timerText = findViewById(R.id.textTimer)
        scoreText = findViewById(R.id.scoreText)
        addText = findViewById(R.id.addText)
        addText?.visibility = View.INVISIBLE

        progressBar = findViewById(R.id.long_game_progressBar)
        progressBar?.max = 1000
        // Fills the bar after layout; if the bar view is not found, the activity finishes.
        progressBar?.post { progressBar!!.progress = 1000 } ?: finish()
    }

    // Create numbers for next quest.
    // Create random question
    private fun nextQuestion() {
        timerText?.setTextColor(blue)
        var i = 0
        while (i < 3) {
            btns[i]?.setBackgroundResource(R.drawable.btn_rectangle_blue)
            i++
        }

        i = 0
        while (i < 2) {
            questGen.nextQuestion()
            answer[i] = questGen.answer
            quest[i] = questGen.shortQuestion
            i++
        }

        text?.setText(quest[0] + "\n?\n" + quest[1])

        // For values 12 and 9 this gives ">", which is sent to the score screen.
        rightAnswer = if (answer[0] == answer[1]) {
            "="
        } else if (answer[0] > answer[1]) {
            ">"
        } else "<"

        resetTimer()
        answered = false
    }

    // Button click
    private fun btnClick(btn: Int) {
        if (answered) return
        // Relies on resetTimer having created the animation, which happens in onResume before any
        // tap.
        animation!!.cancel()
        when {
            (btn == 0 && answer[0] > answer[1]) ||
                    (btn == 1 && answer[0] == answer[1]) ||
                    (btn == 2 && answer[0] < answer[1]) -> {
                changeLevelCount()
                handler.removeCallbacks(timerRun)
                // Posted, not called, so it runs after answered is set true below; a direct call
                // would leave the flag true and block the new round.
                handler.post { nextQuestion() }
                currentProgress++
                sound!!.play(1)
                setResult(currentProgress)
            }
            else -> {
                btns[btn]?.setBackgroundResource(R.drawable.rectangle_red)
                handler.removeCallbacks(timerRun)
                sound?.play(2)
                // Keeps the red button on screen for one second before ending the game.
                handler.postDelayed(gameOver, TIMER_DELAY)
            }
        }
        answered = true
        inputAnswer = btns[btn]?.text.toString()
    }

    /**
     * Runs per correct answer: levelCount 1–9 gives 1 point and 10 s, 10–19 gives 2 and 8 s, 20–29
     * gives 3 and 6 s, 30 and up gives 4 and 4 s; the new time applies from the next round.
     */
    private fun changeLevelCount() {
        val bonus: Int
        levelCount++
        if (levelCount >= 30) {
            bonus = 4
            settingTime = 4
        } else if (levelCount >= 20) {
            bonus = 3
            settingTime = 6
        } else if (levelCount >= 10) {
            bonus = 2
            settingTime = 8
        } else {
            bonus = 1
            settingTime = 10
        }

        score += bonus
        bestScoreSaved = false // a stop saves the new score again
        scoreText?.text = score.toString()
        if (bonus > 1) {
            addText?.let {
                it.visibility = View.VISIBLE
                it.text =  getString(R.string.plus) + bonus
            }
        }
    }

    private fun resetTimer() {
        progressBar?.progress = 1000
        timerText?.text = settingTime.toString()

        // Drains the bar from 1000 to 0 over settingTime seconds, alongside the text countdown.
        animation = ObjectAnimator.ofInt(progressBar, "progress", 0)
        animation?.duration =  (settingTime * 1000).toLong()
        animation?.interpolator = LinearInterpolator()
        animation?.start()

        // Clears any earlier tick so only one countdown chain runs.
        handler.removeCallbacks(timerRun)
        handler.postDelayed(timerRun, TIMER_DELAY)
    }

    /**
     * Reads the remaining seconds back from timerText. With settingTime 10 the ticks show 9 down
     * to 0, the last three in red with another sound, and the eleventh tick, at -1, ends the game.
     */
    private var timerRun: Runnable = object : Runnable {
        override fun run() {
            val countTime = Integer.parseInt(timerText!!.text.toString()) - 1

            if (countTime >= 0) {
                if (countTime < 3) {
                    timerText?.setTextColor(red)
                    sound?.play(5)
                } else sound?.play(3)

                timerText?.text = countTime.toString()
                handler.postDelayed(this, TIMER_DELAY)
            } else {
                // Empty input tells the score screen that no symbol was tapped.
                inputAnswer = ""
                gameOver()
                sound?.play(6)
            }
        }
    }

    /**
     * One Runnable instance so postDelayed and removeCallbacks refer to the same object.
     */
    var gameOver = Runnable { gameOver() }

    open fun gameOver() {
        // Reached from a timeout or a delayed wrong tap, so both pending callbacks are cancelled
        // to keep it from running again.
        handler.removeCallbacks(timerRun)
        handler.removeCallbacks(gameOver)
        val bestScore = saveBestScore()
        val intent = Intent(this, GameScoreActivity::class.java).apply {
            putExtra("signsPuzzle", true)
            putExtra("score", score)
            putExtra("bestScore", bestScore)
            putExtra("answerString", text?.text)
            putExtra("answer", rightAnswer)
            putExtra("inputAnswer", inputAnswer)
        }
        sound?.play(4)
        startActivity(intent)
        finish()
    }

    /**
     * Writes only when the current score beats the stored one; with 12 stored and a score of 9 it
     * returns 12 without writing. Either way it marks the score as saved.
     */
    private fun saveBestScore(): Int {
        val prefs = getSharedPreferences("PREFERENCES_MORE_LESS_GAME", MODE_PRIVATE)
        var bestScore = prefs.getInt("bestScore", 0)
        if (score > bestScore) {
            val editor = prefs.edit()
            editor.putInt("bestScore", score)
            editor.apply()
            bestScore = score
        }
        bestScoreSaved = true
        return bestScore
    }
}
