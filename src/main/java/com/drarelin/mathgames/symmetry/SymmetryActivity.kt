/*
 * Runs a timed mirror puzzle: the left half of a grid shows randomly filled cells, and the player
 * taps their mirror images on the right half. initGame builds a SymmetryTable for the current
 * level, btnClick passes each tap to checkNumber, and once every cell is found newLevel fades the
 * table out and calls initGame again after 500 ms. timerRun counts the on-screen number down once
 * a second while the screen is resumed. At zero it only sets gameOverFlag, so the game ends at the
 * next initGame, which calls gameOver to save the best score and open GameScoreActivity.
 */
package com.drarelin.mathgames.symmetry

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySymmetryBinding
import com.drarelin.mathgames.sound.SoundHelper

import java.util.Random

open class SymmetryActivity : AppCompatActivity() {
    protected lateinit var binding: ActivitySymmetryBinding

    var red = 0

    var table: SymmetryTable? = null

    /**
     * Level changes and the countdown use separate handlers, so onPause can stop the timer without
     * dropping a pending level change.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    var mTimeHandler = Handler(Looper.getMainLooper())

    var topMargin = 0
    var tableHeight = 0
    var tableWidth = 0
    /**
     * Starting seconds. The timer TextView then holds the live countdown value.
     */
    val levelTime = 80
    var rows = 8
    var columns = 8
    val random = Random()
    var score = 0

    var level = 0
    /**
     * Correct taps in the current level. The level ends when this equals levelSize.
     */
    var currentSize = 0
    var levelSize = 0
    var gameOverFlag = false
    /**
     * Set by any wrong tap in a level; the level is then replayed with no score.
     */
    private var error = false
    /**
     * While true, taps are ignored, as during the fade between levels.
     */
    var block = false

    var sound: SoundHelper? = null

    enum class SID {
        MUSIC,
        TAP, TRUE, FALSE, SLIDE_FORWARD, HINT, TIMER, TIMER_ENDS, TIMER_END
    }

    var sIds: Array<Int> = arrayOf(
        R.raw.theme_2, // MUSIC
        R.raw.tap_standart, // TAP
        R.raw.answer_true, // TRUE
        R.raw.answer_false, // FALSE
        R.raw.slide_forward, //SLIDE_FORWARD
        R.raw.tap_hint, // HINT
        R.raw.timer_count, // TIMER
        R.raw.timer_ends, // TIMER_ENDS
        R.raw.timer_end  // TIMER_END
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySymmetryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sound = SoundHelper(this, sIds)

        createViews()
        initGame()

        showInstruction()
    }

    override fun onResume() {
        super.onResume()

        // The timer restarts from the displayed value, because onPause removed the pending tick.
        mTimeHandler.postDelayed({ timerRun() }, 1000)

        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()

        mTimeHandler.removeCallbacksAndMessages(null)

        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        // A level change still pending after a pause builds the next table, so it is dropped only
        // here.
        mHandler.removeCallbacksAndMessages(null)
        sound?.release()
        super.onDestroy()
    }

    private fun showInstruction() {
        val sp = getSharedPreferences("SYMMETRY_INSTRUCTION", MODE_PRIVATE)

        // The flag is cleared before the help screen opens, so the instruction is shown only on
        // the first launch.
        if (sp.getBoolean("showInstruction", true)) {
            val peEditor = sp.edit()
            peEditor.putBoolean("showInstruction", false)
            peEditor.apply()

            val intent = Intent(this, SymmetryHelpActivity::class.java)
            startActivity(intent)
        }
    }

    open fun createViews() {
        red = ContextCompat.getColor(this, R.color.red)

        binding.timer.text = levelTime.toString()

        val dm = DisplayMetricsHelper().getMetrics(this)
        val width = dm.widthPixels
        val height = dm.heightPixels

        val line = View(this)
        line.setBackgroundColor(ContextCompat.getColor(this, R.color.black_10_dn))
        val lineParams = RelativeLayout.LayoutParams(width/2, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.symmetryLayout.addView(line, lineParams)

        topMargin = resources.getDimensionPixelSize(R.dimen.size_96)
        // The table height leaves topMargin free at both the top and the bottom.
        tableHeight = height - topMargin*2

        tableWidth = width - resources.getDimensionPixelSize(R.dimen.size_8)
    }

    open fun initGame() {
        if (gameOverFlag) {
            gameOver()
            return
        }

        block = false
        error = false
        binding.level.text = "LEVEL: " + (level+1)

        val levelArray = LevelArray(level)

        levelSize = levelArray.size
        currentSize = 0
        rows = levelArray.row
        columns = levelArray.column
        // Number of cells in the left half; level 0 (3 x 4) gives 6.
        val center = rows * columns / 2

        val normalRand = (0 until center).toMutableList()
        val randNumbers = mutableListOf<Int>()
        // Draws levelSize distinct indices without replacement, for example 3 of 0..5 on level 0.
        // If levelSize exceeded center, nextInt(0) would throw.
        for (i in 0 until levelSize) {
            val r = normalRand.removeAt(random.nextInt(normalRand.size))
            randNumbers.add(r)
        }

        table = SymmetryTable(this, tableWidth, tableHeight, rows, columns, btnClick)

        val tableParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val animator = ObjectAnimator.ofFloat(table, "alpha", 0f, 1f)
        animator.duration = 500
        animator.start()
        tableParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.symmetryLayout.addView(table, tableParams)

        // Left half: randomly chosen pattern cells (5) and empty cells (1); right half: clickable cells (2)
        for (i in 0 until rows) {
            for (j in 0 until columns) {
                if (j < columns/2) {
                    // Row-major index within the left half: with 4 columns, cell (1, 1) gives 1 *
                    // 2 + 1 = 3.
                    val cellIndex = i*(columns/2) + j
                    if (randNumbers.contains(cellIndex)) {
                        table?.setState(i, j, SymmetryView.FILLED)
                    } else {
                        table?.setState(i, j, SymmetryView.EMPTY)
                    }
                } else {
                    table?.setState(i, j, SymmetryView.EMPTY2)
                }
            }
        }
    }

    open val btnClick = View.OnClickListener {
        // Only untouched right-half cells react, so cells already marked right or wrong can't be
        // tapped again.
        if ((it as SymmetryView).state == SymmetryView.EMPTY2 && !block) {
            checkNumber(it)
        }
    }

    private fun checkNumber(btn: SymmetryView) {
        val i = btn.i
        // Mirror column across the centre: with 4 columns, j = 3 maps to 0 and j = 2 maps to 1.
        val j = columns - btn.j - 1
        var isTrue = false
        val state = table?.getState(i, j)
        if (state != null) {
            isTrue = state == SymmetryView.FILLED
        }

        if (isTrue) {
            btn.state = SymmetryView.FILLED2

            currentSize++
            if (currentSize == levelSize) {
                newLevel()
                sound?.play(SID.TRUE.ordinal)
            } else {
                sound?.play(SID.TAP.ordinal)
            }
        } else {
            // A wrong tap does not end the level; the player still has to find all the pattern
            // cells.
            btn.state = SymmetryView.WRONG
            error = true
            sound?.play(SID.FALSE.ordinal)
        }
    }

    private fun newLevel() {
        block = true

        // Turns correct taps into RIGHT to show the finished pattern during the fade.
        for (i in 0 until rows) {
            for (j in columns/2 until columns) {
                if (table?.getState(i, j) == SymmetryView.FILLED2) {
                    table?.setState(i, j, SymmetryView.RIGHT)
                }
            }
        }

        if (!error) level++
        if (!error) {
            // The new level number is added: clearing the first level cleanly adds 1, the next
            // adds 2.
            score += level
            binding.scoreText.text = score.toString()
        }

        val animator = ObjectAnimator.ofFloat(table, "alpha", 1f, 0f)
        animator.duration = 500
        animator.start()
        // The old table is removed before initGame adds a new one. If the timer has run out,
        // initGame ends the game instead.
        mHandler.postDelayed({
            binding.symmetryLayout.removeView(table)
            initGame()
        }, 500)
    }

    open fun gameOver() {
        block = true
        val bestScore = saveBestScore()

        val intent = Intent(this, GameScoreActivity::class.java)
        intent.putExtra("score", score)
        intent.putExtra("bestScore", bestScore)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
        finish()
    }

    open fun timerRun() {
        // The countdown state lives in the TextView text, not in a field.
        var seconds = binding.timer.text.toString().toInt()
        if (seconds > 0) {
            seconds--
            binding.timer.text = seconds.toString()

            // The next tick is posted before the sounds play; at zero no tick is posted, so the
            // countdown stops.
            mTimeHandler.postDelayed({ timerRun() }, 1000)

            // The last five seconds show in red with a different tick sound.
            if (seconds <= 5) {
                binding.timer.setTextColor(red)
                sound?.play(SID.TIMER_ENDS.ordinal)
            } else {
                sound?.play(SID.TIMER.ordinal)
            }
        } else {
            sound?.play(SID.TIMER_END.ordinal)
            gameOverFlag = true
        }
    }

    /**
     * Returns the larger of the stored and current scores, and writes only when the current score
     * is strictly higher.
     */
    private fun saveBestScore() : Int {
        var bestScore =0
        val sp = getSharedPreferences("SYMMETRY_SCORE", MODE_PRIVATE)
        bestScore = sp.getInt("bestScore", 0)
        if (score > bestScore) {
            bestScore = score
            val peEditor = sp.edit()
            peEditor.putInt("bestScore", bestScore)
            peEditor.apply()
        } else {
            bestScore = sp.getInt("bestScore", 0)
        }
        return bestScore
    }
}
