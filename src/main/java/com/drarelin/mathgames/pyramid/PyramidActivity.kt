/*
 * Plays number pyramids. nextPyramid fills the bottom row with random digits, builds every upper
 * cell as the sum of its pairBelow, hides half the cells until solvable accepts the pattern, and
 * paints the buttons. The player taps a hidden cell, types on the Keyboard and confirms with
 * onKeyEnter. A right answer reveals the cell, and once none is hidden it counts the pyramid and
 * schedules the next one a second later. A wrong answer sets over and hands off to gameOver, which
 * saves the best score for this size and opens GameScoreActivity.
 */
package com.drarelin.mathgames.pyramid

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityPyramidBinding
import com.drarelin.mathgames.exercises.Keyboard
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

/**
 * A number pyramid of "LEVEL" rows: each cell is the sum of the two below it. The player selects
 * a hidden cell and enters its value; a wrong value ends the game.
 */
open class PyramidActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityPyramidBinding
    var keyboard: Keyboard? = null
    val random = Random()
    val handler = Handler(Looper.getMainLooper())

    /**
     * Row count, taken from the "LEVEL" extra (3 if absent); row r holds r + 1 cells, so size 5
     * gives 15 cells.
     */
    var size = 3
    /** cells[row][i]; row 0 is the top, row size-1 the bottom. */
    val cells = ArrayList<ArrayList<NumberValue>>()
    /**
     * views[row][i] is the button for cells[row][i]; both are built in the same row order.
     */
    val views = ArrayList<ArrayList<Button>>()
    /**
     * -1 means no cell is selected; selectedIndex is read only while selectedRow is 0 or more.
     */
    var selectedRow = -1
    var selectedIndex = -1
    var inputValue = 0
    /** Pyramids solved, reported as the result code. */
    var score = 0
    /**
     * Set by a wrong answer; after that, selecting, typing digits and entering are all ignored.
     */
    var over = false

    var blue = 0
    var white = 0

    var sound: SoundHelper? = null
    /** Order must match SID. */
    var sIds = arrayOf(
        R.raw.theme_2, R.raw.digit_enter, R.raw.tap_delete,
        R.raw.answer_true, R.raw.answer_false, R.raw.slide_back)

    enum class SID { MUSIC, TAP, DELETE, TRUE, FALSE, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPyramidBinding.inflate(layoutInflater)
        setContentView(binding.root)
        size = intent.getIntExtra("LEVEL", 3)
        blue = ContextCompat.getColor(this, R.color.blue)
        white = ContextCompat.getColor(this, R.color.white_80)
        createViews()
        nextPyramid()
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
        // Drops a pending nextPyramid or gameOver so that neither runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {
        val padding = resources.getDimensionPixelSize(R.dimen.size_2)
        val width = DisplayMetricsHelper().getMetrics(this).widthPixels - 2 * padding
        // The keyboard is six cells across and three high, as in the exercises.
        keyboard = Keyboard(this, width, width / 2)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        binding.pyramidLayout.addView(keyboard, params)
        keyboard?.setNumberListener { onKeyNumber(it as Button) }
        keyboard?.setCleanListener { onKeyBackspace() }
        keyboard?.setEnterListener { onKeyEnter() }
        keyboard?.hintKey?.visibility = View.INVISIBLE

        // Rows are centred above the keyboard, the bottom row spanning the width.
        val cellWidth = width / size
        // Worked numbers: width 1000 and size 5 give cells of 200 by 133. Row 0 sits at leftMargin
        // (1000 − 200) / 2 = 400, and the bottom row at bottomMargin 500 + padding, just above the
        // keyboard, which is width / 2 high.
        val cellHeight = cellWidth * 2 / 3
        for (row in 0 until size) {
            val line = ArrayList<Button>()
            for (i in 0..row) {
                val btn = Button(this).apply {
                    isSoundEffectsEnabled = false
                    setPadding(0, 0, 0, 0)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, cellHeight / 2f)
                    setOnClickListener { select(row, i) }
                }
                val p = RelativeLayout.LayoutParams(cellWidth - padding, cellHeight - padding).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    leftMargin = (width - (row + 1) * cellWidth) / 2 + i * cellWidth
                    bottomMargin = width / 2 + padding + (size - 1 - row) * cellHeight
                }
                binding.pyramidLayout.addView(btn, p)
                line.add(btn)
            }
            views.add(line)
        }
    }

    /** The two cells below cells[row][i]; type is their row. */
    fun pairBelow(row: Int, i: Int) = NumberPair(cells[row + 1][i], cells[row + 1][i + 1], row + 1)

    /** A new pyramid on random numbers 1..9, half of its cells hidden so that it can be solved. */
    fun nextPyramid() {
        cells.clear()
        repeat(size) { cells.add(ArrayList()) }
        // Bottom values are 1..9, so every cell is at least 1; onKeyEnter relies on this when it
        // treats 0 as no answer.
        cells[size - 1].addAll((0 until size).map { NumberValue(random.nextInt(9) + 1) })
        for (row in size - 2 downTo 0) for (i in 0..row) {
            val pair = pairBelow(row, i)
            // Example: a bottom row of 2 5 4 gives row 1 as 7 9 and a top of 16.
            cells[row].add(NumberValue(pair.number1!!.value + pair.number2!!.value))
        }
        // all holds the same NumberValue objects as cells, so setting hidden here marks the
        // pyramid itself.
        val all = cells.flatten()
        do {
            all.forEach { it.hidden = false }
            // Half the cells, rounded down, are hidden: 3 of 6 for size 3 and 7 of 15 for size 5.
            // A pattern that solvable rejects is cleared and drawn again.
            all.shuffled(random).take(all.size / 2).forEach { it.hidden = true }
        } while (!solvable())
        // The old selection is dropped without repainting it, because the loop below repaints
        // every button.
        selectedRow = -1
        clearInput()
        for (row in 0 until size) for (i in 0..row) {
            val btn = views[row][i]
            if (cells[row][i].hidden) {
                btn.text = ""
                btn.setBackgroundResource(R.drawable.rectangle_gray_dark_small)
            } else {
                btn.text = cells[row][i].value.toString()
                btn.setTextColor(blue)
                btn.setBackgroundResource(R.drawable.rectangle_white_blue_small)
            }
        }
    }

    /**
     * True when every hidden cell follows from the shown ones, one at a time: a cell and the two
     * below it are known as soon as two of the three are.
     */
    fun solvable(): Boolean {
        // known is a copy of the hidden flags, so marking a cell known here never reveals it on
        // screen.
        val known = cells.map { line -> line.map { !it.hidden }.toBooleanArray() }
        var changed = true
        while (changed) {
            changed = false
            for (row in 0 until size - 1) for (i in 0..row) {
                // Each entry pairs a row array with an index, so the assignment below writes
                // straight into known.
                val trio = listOf(known[row] to i, known[row + 1] to i, known[row + 1] to i + 1)
                val unknown = trio.filter { !it.first[it.second] }
                // With two of the three known, the third follows: the top is left + right, and a
                // lower cell is the top − the other one. For example, a top of 16 over a known 7
                // gives 9.
                if (unknown.size == 1) {
                    unknown[0].first[unknown[0].second] = true
                    changed = true
                }
            }
        }
        // The loop stops after a full pass with no change; any cell still unknown at that point
        // cannot be reached this way.
        return known.all { line -> line.all { it } }
    }

    private fun select(row: Int, i: Int) {
        if (over || !cells[row][i].hidden) return
        sound?.play(SID.TAP.ordinal)
        // The previous selection can only be a hidden cell, so it goes back to the hidden grey.
        if (selectedRow >= 0) views[selectedRow][selectedIndex].setBackgroundResource(R.drawable.rectangle_gray_dark_small)
        selectedRow = row
        selectedIndex = i
        views[row][i].setBackgroundResource(R.drawable.rectangle_blue_small)
        clearInput()
    }

    private fun clearInput() {
        inputValue = 0
        keyboard?.inputText?.text = ""
    }

    private fun onKeyNumber(btn: Button) {
        if (over || selectedRow < 0) return
        sound?.play(SID.TAP.ordinal)
        // at most five digits
        if (inputValue < 10000) {
            inputValue = inputValue * 10 + btn.text.toString().toInt()
            keyboard?.inputText?.text = inputValue.toString()
        }
    }

    private fun onKeyBackspace() {
        sound?.play(SID.DELETE.ordinal)
        // Integer division drops the last digit: 123 becomes 12, and 7 becomes 0, which shows as
        // empty.
        inputValue /= 10
        keyboard?.inputText?.text = if (inputValue == 0) "" else inputValue.toString()
    }

    private fun onKeyEnter() {
        // No cell holds 0, so an empty input is not an answer.
        if (over || selectedRow < 0 || inputValue == 0) return
        val cell = cells[selectedRow][selectedIndex]
        val btn = views[selectedRow][selectedIndex]
        btn.text = inputValue.toString()
        btn.setTextColor(white)
        if (NumberValue(inputValue) == cell) {
            sound?.play(SID.TRUE.ordinal)
            cell.hidden = false
            btn.setBackgroundResource(R.drawable.rectangle_green_small)
            selectedRow = -1
            clearInput()
            // During the delay no cell is hidden, so select ignores taps until nextPyramid hides
            // new ones.
            if (cells.all { line -> line.none { it.hidden } }) {
                score++
                setResult(score)
                handler.postDelayed({ nextPyramid() }, 1000)
            }
        } else {
            // A second to see the red cell before the score screen.
            sound?.play(SID.FALSE.ordinal)
            over = true
            btn.setBackgroundResource(R.drawable.rectangle_red_small)
            handler.postDelayed({ gameOver() }, 1000)
        }
    }

    /**
     * finish removes this activity, so Back from the score screen does not return to the ended
     * game.
     */
    open fun gameOver() {
        val bestScore = saveBestScore()
        val intent = Intent(this, GameScoreActivity::class.java)
        intent.putExtra("score", score)
        intent.putExtra("bestScore", bestScore)
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(intent)
        finish()
    }

    /** Each pyramid size keeps its own best score. */
    fun saveBestScore(): Int {
        val prefs = getSharedPreferences("PREFERENCES_PYRAMID$size", MODE_PRIVATE)
        var bestScore = prefs.getInt("bestScore", 0)
        // Written only when beaten, so an equal or lower score leaves the stored value alone. The
        // file name is "PREFERENCES_PYRAMID" followed by size, for example PREFERENCES_PYRAMID5.
        if (score > bestScore) {
            prefs.edit().putInt("bestScore", score).apply()
            bestScore = score
        }
        return bestScore
    }
}
