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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.databinding.ActivityLongGameBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

/**
 * Timed four-choice quiz: the right answer sits on a random button, the others show wrong values.
 * A wrong answer or the timeout ends the game. Subclasses change the questions by overriding
 * nextQuestion(); the first question is asked in onResume, after the subclass's onCreate.
 */
open class LongGameActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityLongGameBinding
    private val questGen = QuestGen()

    lateinit var text: TextView
    lateinit var timerText: TextView
    lateinit var btns: Array<Button>
    val random = Random()
    val handler = Handler(Looper.getMainLooper())
    var animation: ObjectAnimator? = null

    var settingTime = 10
    var levelCount = 0
    var score = 0
    /** Right answers so far, reported as the result code. */
    var rightCount = 0
    var answer = 0
    var rightIndex = 0
    var answered = false
    var bestScoreSaved = false
    var questionString = ""
    /** The best-score file; a subclass may switch it before saveBestScore() runs. */
    var prefName = "PREFERENCES_LONG_GAME"

    var blue = 0
    var red = 0
    var green = 0

    var sound: SoundHelper? = null
    /** Order must match SID. */
    var sIds = arrayOf(
        R.raw.theme_2, R.raw.answer_true, R.raw.answer_false,
        R.raw.timer_count, R.raw.slide_back, R.raw.timer_ends, R.raw.timer_end)

    enum class SID { MUSIC, TRUE, FALSE, TIMER, SLIDE_BACK, TIMER_ENDS, TIMER_END }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLongGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        questGen.init(intent)
        createViews()
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()
        // onPause stopped the countdown, so each resume asks a fresh question with a full timer.
        nextQuestion()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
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

    private fun createViews() {
        blue = ContextCompat.getColor(this, R.color.blue)
        red = ContextCompat.getColor(this, R.color.red)
        green = ContextCompat.getColor(this, R.color.green)

        val margin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val metrics = DisplayMetricsHelper().getMetrics(this)
        val width = metrics.widthPixels - 2 * margin
        val height = metrics.heightPixels - 2 * margin
        // Two columns of two buttons at the bottom, as in the signs puzzle.
        val btnWidth = width / 2
        val btnHeight = width / 4

        text = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (width / 10).toFloat())
            gravity = Gravity.CENTER
            setTextColor(blue)
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = height / 2 - btnHeight
        binding.gameLayout.addView(text, params)

        btns = Array(4) { i ->
            Button(this).apply {
                isSoundEffectsEnabled = false
                setTextColor(ContextCompat.getColor(context, R.color.white_80))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (btnHeight / 2).toFloat())
                setOnClickListener { btnClick(i) }
                val p = RelativeLayout.LayoutParams(btnWidth, btnHeight)
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                p.bottomMargin = (1 - i / 2) * btnHeight
                p.leftMargin = i % 2 * btnWidth
                binding.gameLayout.addView(this, p)
            }
        }

        timerText = binding.textTimer
        binding.addText.visibility = View.INVISIBLE
        binding.longGameProgressBar.max = 1000
        binding.longGameProgressBar.post { binding.longGameProgressBar.progress = 1000 }
    }

    open fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        for (b in btns) b.setBackgroundResource(R.drawable.btn_rectangle_blue)
        questGen.nextQuestion()
        questionString = questGen.questionString
        answer = questGen.answer
        text.text = questionString
        showChoices(answer, questGen.otherNumbers)
        resetTimer()
        answered = false
    }

    /** Puts [right] on a random one of the four buttons and values drawn from [others] on the rest. */
    fun showChoices(right: Int, others: MutableList<Int>) {
        rightIndex = random.nextInt(4)
        btns[rightIndex].text = right.toString()
        for (i in 0..3) {
            if (i != rightIndex) {
                btns[i].text = others.removeAt(random.nextInt(others.size)).toString()
            }
        }
    }

    protected open fun btnClick(index: Int) {
        // Blocks taps until nextQuestion clears the flag, and for good after a wrong answer.
        if (answered) return
        answered = true
        animation?.cancel()
        handler.removeCallbacks(timerRun)
        if (index == rightIndex) {
            // Before nextQuestion, so resetTimer picks up the new settingTime.
            changeLevelCount()
            handler.post { nextQuestion() }
            sound?.play(SID.TRUE.ordinal)
            setResult(++rightCount)
        } else {
            btns[index].setBackgroundResource(R.drawable.rectangle_red)
            text.setTextColor(red)
            sound?.play(SID.FALSE.ordinal)
            // A second to see the red button before the score screen.
            handler.postDelayed(gameOverRun, TIMER_DELAY)
        }
    }

    /**
     * levelCount is raised first, so the 10th right answer already earns 2 points and the next
     * question gets 8 seconds (then 6 and 4 from 20 and 30).
     */
    open fun changeLevelCount() {
        levelCount++
        val bonus = when {
            levelCount >= 30 -> 4
            levelCount >= 20 -> 3
            levelCount >= 10 -> 2
            else -> 1
        }
        settingTime = 12 - 2 * bonus
        score += bonus
        bestScoreSaved = false // a stop saves the new score again
        binding.scoreText.text = score.toString()
        if (bonus > 1) {
            binding.addText.visibility = View.VISIBLE
            binding.addText.text = getString(R.string.plus) + bonus
        }
    }

    open fun resetTimer() {
        binding.longGameProgressBar.progress = 1000
        // timerRun reads the seconds back from this text, so it holds only an integer.
        timerText.text = settingTime.toString()
        animation = ObjectAnimator.ofInt(binding.longGameProgressBar, "progress", 0).apply {
            duration = settingTime * 1000L
            interpolator = LinearInterpolator()
            start()
        }
        handler.removeCallbacks(timerRun)
        handler.postDelayed(timerRun, TIMER_DELAY)
    }

    private val timerRun: Runnable = object : Runnable {
        override fun run() {
            // From 10 the text shows 9…0 over ten ticks; the eleventh ends the game.
            val seconds = timerText.text.toString().toInt() - 1
            if (seconds >= 0) {
                if (seconds < 3) {
                    timerText.setTextColor(red)
                    sound?.play(SID.TIMER_ENDS.ordinal)
                } else sound?.play(SID.TIMER.ordinal)
                timerText.text = seconds.toString()
                handler.postDelayed(this, TIMER_DELAY)
            } else {
                sound?.play(SID.TIMER_END.ordinal)
                gameOver()
            }
        }
    }

    private val gameOverRun = Runnable { gameOver() }

    protected open fun gameOver() {
        handler.removeCallbacks(timerRun)
        handler.removeCallbacks(gameOverRun)
        val bestScore = saveBestScore()
        val intent = Intent(this, GameScoreActivity::class.java)
        intent.putExtra("score", score)
        intent.putExtra("bestScore", bestScore)
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(intent)
        finish()
    }

    /** Keeps the higher of the stored and current score and returns it. */
    open fun saveBestScore(): Int {
        val prefs = getSharedPreferences(prefName, MODE_PRIVATE)
        var bestScore = prefs.getInt("bestScore", 0)
        if (score > bestScore) {
            prefs.edit().putInt("bestScore", score).apply()
            bestScore = score
        }
        bestScoreSaved = true
        return bestScore
    }

    companion object {
        const val TIMER_DELAY: Long = 1000
    }
}
