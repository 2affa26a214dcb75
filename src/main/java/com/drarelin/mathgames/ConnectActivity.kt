package com.drarelin.mathgames

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.databinding.ActivityConnectBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

/**
 * Four questions in the left column and their answers, shuffled, in the right one. Tapping a
 * question and then an answer connects them; four right connections finish the round. A wrong
 * connection or the round's timeout ends the game.
 */
open class ConnectActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityConnectBinding
    private val questGen = QuestGen()
    val random = Random()
    val handler = Handler(Looper.getMainLooper())
    var sound: SoundHelper? = null
    var animation: ObjectAnimator? = null

    /** One point per right connection. */
    var score = 0
    /** The result code: 4 per finished round. */
    var rightCount = 0
    val questions = Array(4) { "" }
    /** answers[i] is the value of questions[i]; values[j] the value shown on answer button j. */
    val answers = IntArray(4)
    val values = IntArray(4)
    lateinit var questionBtns: Array<Button>
    lateinit var answerBtns: Array<Button>
    /** The tapped question waiting for its answer, or -1. */
    var selected = -1
    var connected = 0
    /** Set by a wrong connection or the timeout: no more taps until the game is over. */
    var locked = false
    var bestScoreSaved = false
    private var answerString = ""
    private var rightAnswer = ""
    private var inputAnswer = ""

    enum class SID {
        MUSIC, TAP, RIGHT, WRONG, TIMER, SLIDE_BACK, TIMER_ENDS, TIMER_END
    }
    val sIds = arrayOf(
        R.raw.theme_2, R.raw.tap_standart, R.raw.answer_true, R.raw.answer_false,
        R.raw.timer_count, R.raw.slide_back, R.raw.timer_ends, R.raw.timer_end)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        questGen.init(intent)
        createViews()
        binding.connectHelpButton.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            binding.instruction.visibility =
                if (binding.instruction.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.progressBar.max = 1000
        // Sounds init. Order == id.
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()
        // onPause stopped the countdown, so every resume starts a new round.
        nextRound()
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
        handler.removeCallbacksAndMessages(null)
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {
        val white = ContextCompat.getColor(this, R.color.white)
        val margin = resources.getDimensionPixelSize(R.dimen.margin_8)
        val btnHeight = resources.getDimensionPixelSize(R.dimen.size_64)
        val textSize = resources.getDimension(R.dimen.text_size_24)
        val columns = Array(2) {
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                binding.gameLayout.addView(this, LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        fun column(c: Int, click: (Int) -> Unit) = Array(4) { i ->
            Button(this).apply {
                isSoundEffectsEnabled = false
                setTextColor(white)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setOnClickListener { click(i) }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, btnHeight)
                params.setMargins(margin, margin, margin, margin)
                columns[c].addView(this, params)
            }
        }
        questionBtns = column(0) { questionClick(it) }
        answerBtns = column(1) { answerClick(it) }
    }

    /** Four questions with four different answers, so every answer fits one question only. */
    open fun nextRound() {
        val used = HashSet<Int>()
        var i = 0
        while (i < 4) {
            questGen.nextQuestion()
            if (used.add(questGen.answer)) {
                questions[i] = questGen.shortQuestion
                answers[i] = questGen.answer
                i++
            }
        }
        val shuffled = answers.toMutableList()
        shuffled.shuffle(random)
        for (j in 0..3) {
            values[j] = shuffled[j]
            questionBtns[j].text = questions[j]
            answerBtns[j].text = values[j].toString()
        }
        for (btn in questionBtns + answerBtns) {
            btn.setBackgroundResource(R.drawable.btn_rectangle_blue)
            btn.isEnabled = true
        }
        selected = -1
        connected = 0
        locked = false
        resetTimer()
    }

    private fun questionClick(i: Int) {
        if (locked) return
        sound?.play(SID.TAP.ordinal)
        if (selected >= 0) questionBtns[selected].setBackgroundResource(R.drawable.btn_rectangle_blue)
        selected = i
        questionBtns[i].setBackgroundResource(R.drawable.rectangle_blue_dark)
    }

    private fun answerClick(j: Int) {
        // An answer connects only to a question tapped before it.
        if (locked || selected < 0) return
        val q = selected
        selected = -1
        if (values[j] == answers[q]) {
            questionBtns[q].setBackgroundResource(R.drawable.rectangle_green)
            answerBtns[j].setBackgroundResource(R.drawable.rectangle_green)
            questionBtns[q].isEnabled = false
            answerBtns[j].isEnabled = false
            sound?.play(SID.RIGHT.ordinal)
            score++
            bestScoreSaved = false // a stop saves the new score again
            binding.scoreText.text = score.toString()
            if (++connected == 4) {
                handler.removeCallbacks(timerRun)
                rightCount += 4
                setResult(rightCount)
                // Posted, so the last pair shows green for a moment before the new round.
                handler.postDelayed({ nextRound() }, NEXT_DELAY)
            }
        } else {
            questionBtns[q].setBackgroundResource(R.drawable.rectangle_red)
            answerBtns[j].setBackgroundResource(R.drawable.rectangle_red)
            locked = true
            handler.removeCallbacks(timerRun)
            animation?.cancel()
            sound?.play(SID.WRONG.ordinal)
            answerString = questions[q]
            rightAnswer = answers[q].toString()
            inputAnswer = values[j].toString()
            // A second to see the red pair before the score screen.
            handler.postDelayed(gameOver, TIMER_DELAY)
        }
    }

    private fun resetTimer() {
        binding.progressBar.progress = 1000
        binding.timerText.setTextColor(ContextCompat.getColor(this, R.color.blue))
        binding.timerText.text = ROUND_TIME.toString()
        animation?.cancel()
        animation = ObjectAnimator.ofInt(binding.progressBar, "progress", 0)
        animation?.duration = ROUND_TIME * 1000L
        animation?.interpolator = LinearInterpolator()
        animation?.start()
        handler.removeCallbacks(timerRun)
        handler.postDelayed(timerRun, TIMER_DELAY)
    }

    /** The countdown lives in the timer text: one tick a second, and the tick after 0 ends it. */
    private val timerRun: Runnable = object : Runnable {
        override fun run() {
            val countTime = binding.timerText.text.toString().toInt() - 1
            if (countTime >= 0) {
                if (countTime < 3) {
                    binding.timerText.setTextColor(ContextCompat.getColor(this@ConnectActivity, R.color.red))
                    sound?.play(SID.TIMER_ENDS.ordinal)
                } else sound?.play(SID.TIMER.ordinal)
                binding.timerText.text = countTime.toString()
                handler.postDelayed(this, TIMER_DELAY)
            } else {
                locked = true
                sound?.play(SID.TIMER_END.ordinal)
                gameOver()
            }
        }
    }

    private val gameOver = Runnable { gameOver() }

    open fun gameOver() {
        handler.removeCallbacks(timerRun)
        handler.removeCallbacks(gameOver)
        val bestScore = saveBestScore()
        val intent = Intent(this, GameScoreActivity::class.java).apply {
            putExtra("score", score)
            putExtra("bestScore", bestScore)
            // A wrong connection shows its question, the right answer and the player's.
            if (inputAnswer.isNotEmpty()) {
                putExtra("signsPuzzle", true)
                putExtra("answerString", answerString)
                putExtra("answer", rightAnswer)
                putExtra("inputAnswer", inputAnswer)
            }
        }
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(intent)
        finish()
    }

    open fun saveBestScore(): Int {
        val prefs = getSharedPreferences("PREFERENCES_CONNECT_GAME", MODE_PRIVATE)
        var bestScore = prefs.getInt("bestScore", 0)
        if (score > bestScore) {
            prefs.edit().putInt("bestScore", score).apply()
            bestScore = score
        }
        bestScoreSaved = true
        return bestScore
    }

    companion object {
        /** Seconds for one round of four connections. */
        const val ROUND_TIME = 20
        const val TIMER_DELAY = 1000L
        const val NEXT_DELAY = 500L
    }
}
