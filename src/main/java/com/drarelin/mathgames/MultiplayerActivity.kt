/*
 * Runs a two-player round loop. onCreate builds both screen halves in code, then asks the first
 * question; each tap goes through btnClick, which locks further taps, colours the tapped button
 * and adds a point. It then either posts the next question after NEXT_DELAY or shows the result
 * and the restart button. createViews must fill the per-player arrays before nextQuestion writes
 * to them, which is why onCreate calls it first. Music follows onResume and onPause, and onDestroy
 * drops a pending question.
 */
package com.drarelin.mathgames

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.databinding.ActivityMultiplayerBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

/**
 * Two players on one screen. Both halves show the same question and choices; the top half is
 * turned 180° for the player opposite. The first right tap wins the point for its side, a wrong tap
 * gives it to the other side, and the first to [WIN_SCORE] points wins.
 */
open class MultiplayerActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityMultiplayerBinding
    private val questGen = QuestGen()
    val random = Random()
    val handler = Handler(Looper.getMainLooper())
    /**
     * Null until onCreate creates it, so every use goes through ?.
     */
    var sound: SoundHelper? = null

    // Index 0 is the bottom player and 1 the top one, in every per-player array.
    val scores = IntArray(2)
    lateinit var texts: Array<TextView>
    lateinit var scoreTexts: Array<TextView>
    /**
     * Indexed [player][button]: buttons 0 and 1 fill a half's first row, 2 and 3 its second.
     */
    lateinit var btns: Array<Array<Button>>
    var answer = 0
    /**
     * The right button sits at the same position in both halves, so one index serves both players.
     */
    var rightIndex = 0
    /** Set by the first tap on a question; later taps wait for the next question. */
    var answered = false

    enum class SID {
        MUSIC, TAP, RIGHT, WRONG
    }
    val sIds = arrayOf(R.raw.theme_2, R.raw.tap_standart, R.raw.answer_true, R.raw.answer_false)

    /**
     * Held in a field so that onDestroy can remove the same pending post.
     */
    private val nextRun = Runnable { nextQuestion() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMultiplayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        questGen.init(intent)
        createViews()
        binding.btnRestart.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            restart()
        }
        // Sounds init. Order == id.
        sound = SoundHelper(this, sIds)
        nextQuestion()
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
        handler.removeCallbacks(nextRun)
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {
        val blue = ContextCompat.getColor(this, R.color.blue)
        val white = ContextCompat.getColor(this, R.color.white)
        val margin = resources.getDimensionPixelSize(R.dimen.margin_8)
        val btnHeight = resources.getDimensionPixelSize(R.dimen.size_64)
        val textSize = resources.getDimension(R.dimen.text_size_40)
        val btnTextSize = resources.getDimension(R.dimen.text_size_30)
        // Each half is a vertical column, and its children stack in the order they are added: the
        // score, then the question, then two button rows.
        val halves = Array(2) { player ->
            LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // The top player sits opposite, so their half is read upside down from below.
                if (player == 1) rotation = 180f
            }
        }
        scoreTexts = Array(2) { player ->
            TextView(this).apply {
                setTextColor(blue)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize)
                gravity = Gravity.CENTER
                text = "0"
                halves[player].addView(this)
            }
        }
        texts = Array(2) { player ->
            TextView(this).apply {
                setTextColor(blue)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                gravity = Gravity.CENTER
                halves[player].addView(this)
            }
        }
        btns = Array(2) { player ->
            val rows = Array(2) {
                LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    halves[player].addView(this)
                }
            }
            // Button i goes to row i / 2: for example, i = 3 lands in rows[1], after button 2.
            Array(4) { i ->
                Button(this).apply {
                    isSoundEffectsEnabled = false
                    setTextColor(white)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize)
                    setOnClickListener { btnClick(player, i) }
                    val params = LinearLayout.LayoutParams(0, btnHeight, 1f)
                    params.setMargins(margin, margin, margin, margin)
                    rows[i / 2].addView(this, params)
                }
            }
        }
        // Adding player 1's half first puts it at the top. Height 0 with weight 1 gives each half
        // an equal share of the layout.
        for (player in 1 downTo 0) {
            binding.multiplayerLayout.addView(
                halves[player],
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            )
        }
    }

    open fun nextQuestion() {
        questGen.nextQuestion()
        answer = questGen.answer
        val otherNumbers = questGen.otherNumbers
        // The right answer's position changes with each question, from 0 to 3.
        rightIndex = random.nextInt(4)
        // Both halves get the same choices on the same buttons.
        val choices = Array(4) { i ->
            if (i == rightIndex) answer
            else otherNumbers.removeAt(random.nextInt(otherNumbers.size))
        }
        for (player in 0..1) {
            texts[player].text = questGen.questionString
            for (i in 0..3) {
                btns[player][i].text = choices[i].toString()
                btns[player][i].setBackgroundResource(R.drawable.btn_rectangle_blue)
                btns[player][i].visibility = View.VISIBLE
            }
        }
        // Taps count again only once both halves show the new question.
        answered = false
    }

    private fun btnClick(player: Int, index: Int) {
        // This ignores the second player's tap on the same question and any tap during the
        // NEXT_DELAY pause. After a win it also ignores taps until restart calls nextQuestion.
        if (answered) return
        answered = true
        val right = index == rightIndex
        // A wrong tap scores for the opponent.
        val scorer = if (right) player else 1 - player
        btns[player][index].setBackgroundResource(
            if (right) R.drawable.rectangle_green else R.drawable.rectangle_red)
        sound?.play(if (right) SID.RIGHT.ordinal else SID.WRONG.ordinal)
        scores[scorer]++
        scoreTexts[scorer].text = scores[scorer].toString()
        // On a win nothing is posted, so answered stays true and the game stops.
        if (scores[scorer] >= WIN_SCORE) showWinner(scorer)
        else handler.postDelayed(nextRun, NEXT_DELAY)
    }

    private fun showWinner(winner: Int) {
        // Each message lands in that player's own half, so it reads the right way up for them.
        texts[winner].text = "YOU WIN"
        texts[1 - winner].text = "YOU LOSE"
        for (player in 0..1) for (btn in btns[player]) btn.visibility = View.INVISIBLE
        binding.btnRestart.visibility = View.VISIBLE
    }

    protected open fun restart() {
        for (player in 0..1) {
            scores[player] = 0
            scoreTexts[player].text = "0"
        }
        // Scores are cleared before nextQuestion, which also sets answered back to false so taps
        // count again.
        binding.btnRestart.visibility = View.GONE
        nextQuestion()
    }

    companion object {
        const val WIN_SCORE = 10
        /** Time to see the coloured button before the next question, in ms. */
        const val NEXT_DELAY = 700L
    }
}
