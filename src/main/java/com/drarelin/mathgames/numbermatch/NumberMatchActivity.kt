/*
 * Runs a nine-column number-matching game: tapping two cells that are equal or add up to 10, with
 * only invisible cells between them along a row, column, diagonal or across a row break, hides
 * both and scores a point. The click listener checks the pair with checkNumbers, then after a
 * short delay hides it, lets checkLines drop rows whose cells all read 0, and either starts the
 * next level or ends the game. addNumbers appends the remaining numbers as new rows a limited
 * number of times per level. The numbers list must stay index-aligned with the children of
 * gameContainer, and each NumberView's i must equal its row index. The game state goes to
 * SharedPreferences in onStop and is read back in createViews.
 */
package com.drarelin.mathgames.numbermatch

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityNumberMatchBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

open class NumberMatchActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityNumberMatchBinding
    /**
     * Also sets the range of random values (1 to 9) and the multiplier for the level-end bonus.
     */
    protected val columns = 9
    /**
     * Cell size in pixels, set in createViews before any row is built; for example, a width of
     * 1080 with a padding of 48 gives (1080 - 96) / 9 = 109.
     */
    protected var numberSize: Int = 0
    var score: Int = 0
    /**
     * First tapped cell, waiting for a partner; null when nothing is selected.
     */
    var selectedNumber: NumberView? = null
    /**
     * Set while a matched pair waits out its 300 ms delay, so taps in that window are ignored.
     */
    var block: Boolean = false

    /**
     * Number of add operations allowed per level; each unused one is worth a bonus when the level
     * is cleared.
     */
    private val maxCount = 5
    private var gameOver: Boolean = false
    private var addCount = maxCount
    /**
     * Zero-based; the screen shows level + 1.
     */
    private var level: Int = 0

    var initRows = 3
    /**
     * One array per visible row, in the same order as the rows in gameContainer; addRow fills
     * every slot, which is why the !! reads elsewhere rely on it.
     */
    var numbers: MutableList<Array<NumberView?>> = mutableListOf()
    private val rand = Random()
    /**
     * Filled by checkGame with at most one pair, which showHint highlights.
     */
    var hints = arrayListOf<NumberView?>()

    var sound: SoundHelper? = null

    /**
     * Bound to the main looper, so the delayed runnables can change views directly.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Each constant's ordinal is passed to play, and the constants follow the same order as the
     * resources in sIds, so reordering one list means reordering the other.
     */
    enum class SID {
        MUSIC, TAP, HINT, SLIDE_BACK, TRUE, FALSE, STAGE, APPEARANCE
    }
    var sIds = arrayOf(
        R.raw.theme_2, R.raw.digit_enter, R.raw.tap_hint, R.raw.slide_back,
        R.raw.answer_true, R.raw.answer_false, R.raw.stage_passed, R.raw.tiles_hide_appearance
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNumberMatchBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Created before createViews, which already plays a sound.
        sound = SoundHelper(this, sIds)

        createViews()
    }

    override fun onStop() {
        super.onStop()
        // Saves the board every time the activity leaves the screen, not only on exit.
        savePreferences()
        saveBestScore()
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    /**
     * numberSize has to be computed before the first addRow call, because addRow sizes each cell
     * and its text from it.
     */
    open fun createViews() {
        val metrics = DisplayMetricsHelper().getMetrics(this)
        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        numberSize = (metrics.widthPixels - padding * 2) / columns

        val settings = getSharedPreferences("NUMBER_MATCH", Context.MODE_PRIVATE)
        // A positive row count means a saved game exists; savePreferences clears this file after a
        // game over, so the next launch starts fresh.
        val rows = settings.getInt("row", 0)

        sound?.play(SID.APPEARANCE.ordinal)

        if (rows > 0) {
            // The rows are built empty first, because loadPreferences writes into numbers and
            // expects at least as many rows as it saved.
            for (i in 0..<rows) {
                addRow()
            }
            loadPreferences()
        } else {
            for (i in 0..<initRows) {
                addRow()
            }
            initGame()
        }

        binding.btnAdd.setOnClickListener { addNumbers() }
        binding.btnHint.setOnClickListener { showHint(); sound?.play(SID.HINT.ordinal) }
        binding.restart.setOnClickListener { restartDialog(); sound?.play(SID.HINT.ordinal) }

        showInstruction()
    }

    /**
     * Works as a small state machine: tapping the selected cell deselects it, a first tap selects
     * a cell, and a second tap either clears a valid pair or drops the selection.
     */
    open val numberClickListener = View.OnClickListener { v ->
        val nv = v as NumberView
        if (block || (nv.type == NumberView.INVISIBLE)) return@OnClickListener
        if (selectedNumber == nv) {
            nv.setNumberType(NumberView.VISIBLE)
            selectedNumber = null
            sound?.play(SID.TAP.ordinal)
            return@OnClickListener
        }
        if (selectedNumber == null) {
            selectedNumber = nv
            nv.setNumberType(NumberView.SELECTED)
            sound?.play(SID.TAP.ordinal)
            return@OnClickListener
        }

        if (checkNumbers(nv.i, nv.j, selectedNumber!!.i, selectedNumber!!.j)) {
            block = true
            nv.setNumberType(NumberView.SELECTED)
            sound?.play(SID.TRUE.ordinal)
            // Kept here, because a hint shown before the delay drops selectedNumber.
            val first = selectedNumber
            // The 300 ms delay keeps both cells shown as selected before they vanish; the
            // level-end check and the game-over check run only after checkLines has removed the
            // empty rows.
            handler.postDelayed({
                nv.setNumberType(NumberView.INVISIBLE)
                first?.setNumberType(NumberView.INVISIBLE)
                selectedNumber = null
                hideHint()
                checkLines()

                if (numbers.isEmpty()) {
                    sound?.play(SID.STAGE.ordinal)
                    handler.postDelayed({
                        newLevel()
                    }, 1000)
                } else {
                    // The game ends only when no pair is left and no add operations remain.
                    if (!checkGame() && addCount <= 0) {
                        gameOver()
                    }
                }
                block = false
            }, 300)

            addScore(1)
        } else {
            // On a mismatch, only the first cell is released; the second tap leaves its cell
            // unchanged.
            selectedNumber?.setNumberType(NumberView.VISIBLE)
            selectedNumber = null
        }
    }

    private fun showInstruction() {
        // The instruction screen opens only once, because the flag is cleared before it starts.
        val sp = getSharedPreferences("NUMBER_MATCH_INSTRUCTION", Context.MODE_PRIVATE)
        val flag = sp.getBoolean("showInstruction", true)
        if (flag) {
            val editor = sp.edit()
            editor.putBoolean("showInstruction", false)
            editor.apply()
            startActivity(Intent(this, InstructionActivity::class.java))
        }
    }

    private fun newLevel() {
        level++
        for (i in 0..<initRows) {
            addRow()
        }
        // Bonus example: three unused adds give 3 * 9 = 27 points.
        if (addCount > 0) addScore(addCount * columns)
        addCount = maxCount
        binding.addCount.text = addCount.toString()
        initGame()
    }

    private fun initGame() {
        binding.level.text = getString(R.string.level_d, (level + 1))

        // From level 1 on, the board is built so that neighbours avoid matches, and fewer random
        // pairs are seeded at each level.
        when (level) {
            0 -> initSimpleGame()
            1 -> initHurdGame(10)
            2 -> initHurdGame(8)
            3 -> initHurdGame(5)
            else -> initHurdGame(4)
        }
    }

    private fun initSimpleGame() {
        for (i in numbers.indices) {
            for (j in 0..<columns) {
                numbers[i][j]?.value = rand.nextInt(columns) + 1
                numbers[i][j]?.setNumberType(NumberView.VISIBLE)
            }
        }
    }

    /**
     * Each cell excludes values equal to, or summing to 10 with, its left neighbour and its
     * neighbours above. For column 0 it uses the last cell of the previous row, which is where the
     * row break joins it. Up to four neighbours remove at most eight of the nine values, so the
     * list is never empty.
     */
    private fun initHurdGame(r: Int) {
        for (i in numbers.indices) {
            for (j in 0..<columns) {
                val array = mutableListOf(1,2,3,4,5,6,7,8,9)
                if (i > 0) { // neighbours in the previous row
                    if (j > 0) {
                        array.remove(numbers[i-1][j-1]!!.number)
                        array.remove(10 - numbers[i-1][j-1]!!.number)
                    } else {
                        array.remove(numbers[i-1][columns-1]!!.number)
                        array.remove(10 - numbers[i-1][columns-1]!!.number)
                    }
                    array.remove(numbers[i-1][j]!!.number)
                    array.remove(10 - numbers[i-1][j]!!.number)
                    if (j < columns - 1){
                        array.remove(numbers[i-1][j+1]!!.number)
                        array.remove(10 - numbers[i-1][j+1]!!.number)
                    }
                }

                if (j > 0) { // left neighbour
                    array.remove(numbers[i][j-1]!!.number)
                    array.remove(10 - numbers[i][j-1]!!.number)
                }

                numbers[i][j]?.value = array.removeAt(rand.nextInt(array.size))
                numbers[i][j]?.setNumberType(NumberView.VISIBLE)
            }
        }

        // Then r distinct cells, chosen by drawing indices out of the list, get plain random
        // values, so matching pairs can appear again.
        var array = mutableListOf<Int>()
        for (i in 0..<numbers.size*columns) {
            array.add(i)
        }
        for (i in 0..<r) {
            val index = array.removeAt(rand.nextInt(array.size))
            val ii = index / columns
            val jj = index % columns
            numbers[ii][jj]?.value = rand.nextInt(columns) + 1
        }
    }

    /**
     * The new row's index is numbers.size before the append, so each cell's i matches its
     * position.
     */
    fun addRow() {
        val context = this
        val rowLayout = LinearLayout(context)
        rowLayout.orientation = LinearLayout.HORIZONTAL

        val row = Array<NumberView?>(columns, { null })
        for (i in 0..<columns) {
            val nv = NumberView(context)
            row[i] = nv
            // The text size is two thirds of the cell size.
            nv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize / 1.5f)
            nv.setOnClickListener(numberClickListener)
            nv.setTextColor(ContextCompat.getColor(context, R.color.blue))

            val params = RelativeLayout.LayoutParams(numberSize, numberSize)
            rowLayout.addView(nv, params)

            nv.i = numbers.size
            nv.j = i
        }

        val rp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        binding.gameContainer.addView(rowLayout, rp)
        numbers.add(row)

        val dissolve = ObjectAnimator.ofFloat(rowLayout, "alpha", 0f, 1f)
        dissolve.duration = 1000
        dissolve.start()
    }

    /**
     * Updates the total and briefly fades a "+n" label in and out.
     */
    private fun addScore(plusScore: Int) {
        score += plusScore
        binding.scoreText.text = score.toString()

        binding.addScore.text = "+$plusScore"
        val appearance = ObjectAnimator.ofFloat(binding.addScore, "alpha", 0f, 1f, 0f)
        appearance.duration = 1000
        appearance.start()
    }

    private fun checkLines() {
        var lines = false
        // The rows are scanned from the bottom up, so removing a row does not shift the indices
        // still to be visited.
        for (i in numbers.size - 1 downTo 0) {
            var isCleaned = true
            for (j in 0..<columns) {
                if (numbers[i][j]?.number != 0) {
                    isCleaned = false
                }
            }
            if (isCleaned) {
                cleanLine(i)
                lines = true
            }
        }

        // After any removal, every cell's i is renumbered, because checkNumbers indexes numbers by
        // these values.
        if (lines) {
            for (i in numbers.indices) {
                for (j in 0..<columns) {
                    numbers[i][j]?.i = i
                }
            }
        }
    }

    open fun addNumbers() {
        if (addCount > 0) {
            addCount--
            binding.addCount.text = addCount.toString()
            sound?.play(SID.APPEARANCE.ordinal)

            // Collects each non-zero number in reading order, and these are appended unchanged
            // below the board.
            val arr = mutableListOf<Int>()
            for (row in numbers) {
                for (nv in row) {
                    if (nv?.number != 0) {
                        arr.add(nv!!.number)
                    }
                }
            }

            // The rows needed are the count rounded up; for example, 20 numbers need 2 full rows
            // plus 1, so 3 rows. The last row gets 2 values and keeps 7 untouched new cells.
            var count = arr.size / columns
            if (arr.size % columns != 0) count++

            for (k in 0..<count) {
                addRow()
                val i = numbers.size - 1
                for (j in 0..<columns) {
                    if (arr.size > 0) {
                        numbers[i][j]?.value = arr.removeAt(0)
                        numbers[i][j]?.setNumberType(NumberView.VISIBLE)
                    }
                }
            }
            if (addCount <= 0 && !checkGame()) {
                gameOver()
            }
        }
    }

    /**
     * Removes the view and the list entry at the same index, which keeps the two aligned.
     */
    private fun cleanLine(r: Int) {
        binding.gameContainer.removeViewAt(r)
        numbers.removeAt(r)
    }

    /**
     * Cells at the same position never match, and two adjacent cells always pass the path test
     * because the scanned range is empty. Diagonal example: (0,2) and (2,0) start at j = 2 with a
     * step of -1, so only (1,1) is checked. Row-break example: (0,7) and (1,1) check (0,8) and
     * (1,0).
     */
    private fun checkNumbers(i1:Int, j1:Int, i2:Int, j2:Int) : Boolean {
        if (i1 >= numbers.size ||
            i2 >= numbers.size ||
            numbers[i1][j1]?.type == NumberView.INVISIBLE ||
            numbers[i2][j2]?.type == NumberView.INVISIBLE
            ) return false

        if (i1 == i2 && j1 == j2) return false

        var line = true
        if (i1 == i2) { // in one row
            val min = if (j1 > j2) j2 else j1
            val max = if (j1 > j2) j1 else j2
            for (j in min+1..<max) {
                if (numbers[i1][j]?.type != NumberView.INVISIBLE) {
                    line = false
                }
            }
        } else if (j1 == j2) { // in one column
            val min = if (i1 > i2) i2 else i1
            val max = if (i1 > i2) i1 else i2
            for (i in min+1..<max) {
                if (numbers[i][j1]?.type != NumberView.INVISIBLE) {
                    line = false
                }
            }
        } else if (Math.abs(i1 - i2) == Math.abs(j1 - j2)) { // diagonal
            val min = if (i1 > i2) i2 else i1
            val max = if (i1 > i2) i1 else i2
            var j = if (i1 > i2) j2 else j1
            val incDec = if (j > (if (i1 > i2) j1 else j2)) -1 else 1
            for (i in min+1..<max) {
                j += incDec
                if (numbers[i][j]?.type != NumberView.INVISIBLE) {
                    line = false
                }
            }
        } else if (Math.abs(i1 - i2) == 1) { // end of one row and start of the next
            // This case covers any two cells in adjacent rows that are not aligned. It checks from
            // the upper cell to the end of its row, then from the start of the next row to the
            // lower cell.
            val i = if (i1 > i2) i2 else i1
            val min = if (i1 > i2) j2 else j1
            val max = if (i1 > i2) j1 else j2
            for (j in min+1..<columns) {
                if (numbers[i][j]?.type != NumberView.INVISIBLE) {
                    line = false
                }
            }
            for (j in 0..<max) {
                if (numbers[i+1][j]?.type != NumberView.INVISIBLE) {
                    line = false
                }
            }
        } else {
            line = false
        }

        return line &&
                (numbers[i1][j1]?.number == numbers[i2][j2]?.number ||
                        numbers[i1][j1]!!.number + numbers[i2][j2]!!.number == 10)
    }

    /**
     * Clears hints and stops at the first valid pair it finds, storing it there. The inner scan
     * starts at row i1, so some pairs in the same row are checked twice, which does not change the
     * result.
     */
    private fun checkGame() : Boolean {
        hints.clear()
        for (i1 in numbers.indices) {
            for (j1 in 0..<columns) {
                if (numbers[i1][j1]?.type == NumberView.INVISIBLE) continue

                for (i2 in i1..<numbers.size) {
                    for (j2 in 0..<columns) {
                        if (checkNumbers(i1, j1, i2, j2)) {
                            hints.add(numbers[i1][j1])
                            hints.add(numbers[i2][j2])
                            return true
                        }
                    }

                }
            }
        }
        return false
    }

    /**
     * Drops any selection so it does not clash with the highlight. If no pair exists, it pulses
     * the add control three times instead.
     */
    open fun showHint() {
        if (selectedNumber != null) {
            selectedNumber?.setNumberType(NumberView.VISIBLE)
            selectedNumber = null
        }
        checkGame() // fills hints with the first available pair
        if (hints.isEmpty()) {
            val addXA = ObjectAnimator.ofFloat(binding.addLayout, "scaleX", 1f, 1.5f, 1f, 1.5f, 1f, 1.5f, 1f)
            addXA.duration = 1000
            val addYA = ObjectAnimator.ofFloat(binding.addLayout, "scaleY", 1f, 1.5f, 1f, 1.5f, 1f, 1.5f, 1f)
            addYA.duration = 1000
            val set = AnimatorSet()
            set.play(addXA)
            set.play(addYA)
            set.start()
        } else {
            for (nv in hints) {
                nv?.setNumberType(NumberView.HINT)
            }
        }
    }

    /**
     * Only cells still marked HINT are reset, so a hinted cell that has just been hidden stays
     * hidden.
     */
    private fun hideHint() {
        for (nv in hints) {
            if (nv?.type == NumberView.HINT) nv.setNumberType(NumberView.VISIBLE)
        }
    }

    open fun gameOver() {
        // This flag makes savePreferences wipe the saved game; the visible game-over change comes
        // 1 s later.
        gameOver = true
        saveBestScore()
        handler.postDelayed({
            binding.addLayout.visibility = View.INVISIBLE
            binding.gameOver.visibility = View.VISIBLE

            sound?.play(SID.FALSE.ordinal)
        }, 1000)
    }

    /**
     * The best score is only ever raised, never lowered.
     */
    protected open fun saveBestScore() {
        val settings = getSharedPreferences("NUMBER_MATCH_SCORE", Context.MODE_PRIVATE)
        val best = settings.getInt("bestScore", 0)
        if (score > best) {
            val editor = settings.edit()
            editor.putInt("bestScore", score)
            editor.apply()
        }
    }

    open fun restartDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Restart game?")
        builder.setPositiveButton("RESTART") {
                _, _ -> restartGame()
        }
        builder.setNegativeButton("CANCEL") {
                dialog, _ -> dialog.cancel()
        }
        val dialog = builder.create()
        dialog.show()
    }

    open fun restartGame() {
        gameOver = false
        binding.addLayout.visibility = View.VISIBLE
        binding.gameOver.visibility = View.INVISIBLE

        level = 0
        initRows = 3
        selectedNumber = null
        // Rows are removed from the last one up, so each index is still valid when it is removed.
        for (i in numbers.size - 1 downTo 0) {
            cleanLine(i)
        }

        for (i in 0..<initRows ) {
            addRow()
        }

        score = 0
        binding.scoreText.text = score.toString()
        addCount = maxCount
        binding.addCount.text = addCount.toString()
        initGame()

        sound?.play(SID.APPEARANCE.ordinal)
    }

    open fun savePreferences() {
        val settings = getSharedPreferences("NUMBER_MATCH", Context.MODE_PRIVATE)
        val editor = settings.edit()
        if (gameOver) {
            editor.clear()
            editor.apply()
            return
        }
        editor.putInt("level", level)
        editor.putInt("score", score)
        editor.putInt("addCount", addCount)

        editor.putInt("row", numbers.size)
        for (i in numbers.indices) {
            for (j in 0..<columns) {
                // Since j is always one digit, the key stays unique; for example, row 12, column 3
                // gives "numbers123".
                editor.putInt("numbers$i$j", numbers[i][j]!!.number)
            }
        }
        editor.apply()
    }

    open fun loadPreferences() {
        val settings = getSharedPreferences("NUMBER_MATCH", Context.MODE_PRIVATE)
        level = settings.getInt("level", 0)
        binding.level.text = getString(R.string.level_d, (level + 1))
        score = settings.getInt("score", 0)
        binding.scoreText.text = score.toString()
        addCount = settings.getInt("addCount", maxCount)
        binding.addCount.text = addCount.toString()

        val rows = settings.getInt("row", 0)
        for (i in 0..<rows) {
            for (j in 0..<columns) {
                numbers[i][j]?.value = settings.getInt("numbers$i$j", 0)
                // A stored 0 marks a cleared cell, which is shown as invisible.
                if (numbers[i][j]?.number == 0) {
                    numbers[i][j]?.setNumberType(NumberView.INVISIBLE)
                } else {
                    numbers[i][j]?.setNumberType(NumberView.VISIBLE)
                }
            }
        }
    }
}
