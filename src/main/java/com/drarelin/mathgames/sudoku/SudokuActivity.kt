package com.drarelin.mathgames.sudoku

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.LevelCompletedActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySudokuBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.concurrent.Executors

/**
 * A Sudoku game: level 0 is a 6x6 board, levels 1 to 4 are 9x9 boards with fewer givens.
 */
open class SudokuActivity : AppCompatActivity() {

    protected lateinit var binding: ActivitySudokuBinding
    lateinit var table: SudokuTable
    var level = 0
    var count = 9
    var cellSize = 0

    /** Givens (0 blank) and the solution, row by row; empty until the puzzle is loaded. */
    var numbers = ArrayList<Int>()
    var results = ArrayList<Int>()

    var selected: NumberView? = null
    var notesMode = false

    /** Hints left; only the free edition counts them down. */
    var hintCount = 3

    /** Snapshots taken before each change, newest last. */
    val history = ArrayList<GameState>()

    var sound: SoundHelper? = null
    var handler = Handler(Looper.getMainLooper())

    /** Order must follow the SID entries, since sounds are played by SID ordinal. */
    var sIds = arrayOf(
        R.raw.theme_1, R.raw.digit_enter, R.raw.tap_hint, R.raw.slide_back, R.raw.answer_false
    )

    enum class SID {
        MUSIC, TAP, HINT, SLIDE_BACK, FALSE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySudokuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        createViews()
        loadLevel()
        updateHintCount()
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
        super.onDestroy()
        sound?.release()
    }

    private fun createViews() {
        level = intent.getIntExtra("level", 0)
        if (level == 0) count = 6

        val metrics = DisplayMetricsHelper().getMetrics(this)
        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        val line = resources.getDimensionPixelSize(R.dimen.size_1)
        // The width left after the margins and the lines between cells and boxes.
        cellSize = (metrics.widthPixels - padding * 2 - line * (count + 4)) / count

        table = SudokuTable(this, cellSize, count)
        binding.gameLayout.addView(table, 0, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        for (n in 1..count) {
            val key = Button(this)
            key.text = n.toString()
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / 2f)
            key.setPadding(0, 0, 0, 0)
            key.setOnClickListener { numberClick(n) }
            binding.keyboard.addView(key, LinearLayout.LayoutParams(cellSize + line, cellSize))
        }

        binding.btnUndo.setOnClickListener { undo() }
        binding.btnNotes.setOnClickListener {
            notesMode = !notesMode
            binding.btnNotes.isSelected = notesMode
            sound?.play(SID.TAP.ordinal)
        }
        binding.btnHint.setOnClickListener { hintClick() }
        binding.btnHelp.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            val intent = Intent(this, SudokuHelpActivity::class.java)
            intent.putExtra("level", level)
            intent.putExtra("size", cellSize)
            startActivity(intent)
        }
        binding.btnExit.setOnClickListener { btnExitClick() }
    }

    /** The puzzle file is parsed off the main thread; the cells take taps once it is shown. */
    private fun loadLevel() {
        val service = Executors.newSingleThreadExecutor()
        service.execute {
            val ll = LoadLevel(applicationContext, level)
            handler.post {
                numbers = ll.numbers
                results = ll.results
                for (row in table.buttons) for (nv in row) {
                    nv.value = numbers[nv.i * count + nv.j]
                    nv.constValue = nv.value != 0
                    nv.setOnClickListener(cellClickListener)
                }
            }
        }
        service.shutdown()
    }

    val cellClickListener = View.OnClickListener { v ->
        selected = v as NumberView
        showSelection()
        sound?.play(SID.TAP.ordinal)
    }

    /** The selected cell, with its row, column and box marked as its group. */
    private fun showSelection() {
        val sel = selected ?: return
        val boxRows = count / 3
        for (row in table.buttons) for (nv in row) {
            val sameBox = nv.i / boxRows == sel.i / boxRows && nv.j / 3 == sel.j / 3
            nv.setState(
                if (nv == sel) NumberView.SELECTED
                else if (nv.i == sel.i || nv.j == sel.j || sameBox) NumberView.GROUP
                else NumberView.NORMAL
            )
        }
    }

    /** A number key: a note in notes mode, otherwise the cell's value. Givens don't change. */
    private fun numberClick(n: Int) {
        val nv = selected ?: return
        if (nv.constValue) return
        if (notesMode) {
            // Notes are kept only in empty cells.
            if (nv.value != 0) return
            saveState()
            nv.changeNote(n)
            sound?.play(SID.TAP.ordinal)
            return
        }
        saveState()
        nv.cleanAllNotes()
        nv.value = n
        if (showFont(nv)) sound?.play(SID.TAP.ordinal) else sound?.play(SID.FALSE.ordinal)
        checkGame()
    }

    /** Shows a wrong value in the error font; true when the value is blank or right. */
    private fun showFont(nv: NumberView): Boolean {
        val right = nv.value == 0 || nv.value == results[nv.i * count + nv.j]
        if (right) nv.setNormalFont() else nv.setErrorFont()
        return right
    }

    private fun saveState() {
        val state = GameState()
        state.value = Array(count) { arrayOfNulls<Int>(count) }
        state.const = Array(count) { arrayOfNulls<Boolean>(count) }
        state.notes = Array(count) { Array(count) { arrayOfNulls<Boolean>(9) } }
        for (row in table.buttons) for (nv in row) {
            state.value[nv.i][nv.j] = nv.value
            state.const[nv.i][nv.j] = nv.constValue
            for (k in 1..9) state.notes[nv.i][nv.j][k - 1] = nv.getNote(k)
        }
        history.add(state)
    }

    /** Puts the board back as it was before the last entry, note or hint. */
    fun undo() {
        if (history.isEmpty()) return
        val state = history.removeAt(history.size - 1)
        for (row in table.buttons) for (nv in row) {
            nv.value = state.value[nv.i][nv.j]!!
            nv.constValue = state.const[nv.i][nv.j]!!
            for (k in 1..9) nv.setNote(k, state.notes[nv.i][nv.j][k - 1]!!)
            showFont(nv)
        }
        sound?.play(SID.TAP.ordinal)
    }

    /** True when no empty cell is selected, so a hint has nowhere to go. */
    fun showHintBlock(): Boolean {
        val nv = selected
        return nv == null || nv.constValue || nv.value != 0
    }

    /** Counts nothing here: the free edition shows and limits the hints. */
    open fun updateHintCount() {
    }

    /** Puts the solution's value in the selected empty cell, where it becomes fixed. */
    open fun hintClick() {
        if (showHintBlock()) {
            Toast.makeText(this, getString(R.string.select_empty_cell), Toast.LENGTH_SHORT).show()
            return
        }
        val nv = selected!!
        saveState()
        nv.cleanAllNotes()
        nv.value = results[nv.i * count + nv.j]
        nv.constValue = true
        sound?.play(SID.HINT.ordinal)
        checkGame()
    }

    private fun checkGame() {
        for (row in table.buttons) for (nv in row) {
            if (nv.value != results[nv.i * count + nv.j]) return
        }
        gameOver()
    }

    /** The board is complete and right. */
    open fun gameOver() {
        val intent = Intent(this, LevelCompletedActivity::class.java)
        intent.putExtra("level", level + 1)
        startActivity(intent)
        finish()
    }

    open fun btnExitClick() {
        sound?.play(SID.SLIDE_BACK.ordinal)
        finish()
    }
}
