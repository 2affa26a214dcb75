/*
 * Tests the sudoku menus, the game, its help screen, the free edition's hint budget and the puzzle
 * asset files. A puzzle loads on a worker thread, so game and await keep running the main looper
 * until the solution array, results, is filled. results is read row-major to find each cell's
 * right digit. Entries go in by clicking a cell and then a keyboard child. The checks then read
 * cell values, text colours, notes, the undo order and the activity started at the end.
 */
package com.drarelin.mathgames.sudoku

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.LevelCompletedActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.sudoku.SudokuActivityFree
import com.drarelin.mathgames.free.sudoku.SudokuLevelsActivityFree
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SudokuTest {
    /**
     * This is a getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits until the condition holds, running the main looper while the loader thread works. */
    private fun await(done: () -> Boolean) {
        // Each pass idles the main looper first, so results posted by the loader thread are
        // delivered. 500 passes of 10 ms give about five seconds before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("puzzle not loaded")
    }

    private fun <T : SudokuActivity> game(cls: Class<T>, level: Int): T {
        // The chosen level is passed as the "level" extra.
        val a = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("level", level)).setup().get()
        await { a.results.isNotEmpty() }
        return a
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Keyboard child n − 1 is the key for digit n.
     */
    private fun key(a: Activity, n: Int) = a.findViewById<LinearLayout>(R.id.keyboard).getChildAt(n - 1).performClick()
    private fun cells(a: SudokuActivity) = a.table.buttons.flatten()
    /**
     * For example, with count 9 the cell at i = 2, j = 3 reads index 2 × 9 + 3 = 21.
     */
    private fun answer(a: SudokuActivity, nv: NumberView) = a.results[nv.i * a.count + nv.j]
    private fun color(nv: NumberView) = (nv.getChildAt(0) as TextView).currentTextColor

    @Test
    fun levelButtonsStartTheGameWithTheirLevel() {
        val ids = listOf(R.id.button, R.id.button2, R.id.button3, R.id.button4, R.id.button5)
        for ((menu, game) in listOf(SudokuLevelsActivity::class.java to SudokuActivity::class.java,
                SudokuLevelsActivityFree::class.java to SudokuActivityFree::class.java)) {
            val a = Robolectric.buildActivity(menu).setup().get()
            ids.forEachIndexed { level, id ->
                click(a, id)
                val next = shadowOf(a).nextStartedActivity
                assertEquals(game.name, next.component!!.className)
                assertEquals(level, next.getIntExtra("level", -1))
            }
            click(a, R.id.btnExit)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun entriesNotesAndUndo() {
        val a = game(SudokuActivity::class.java, 1)
        val given = cells(a).first { it.value != 0 }
        assertTrue(given.constValue)
        // This takes the first two empty cells, so the board must have at least two blanks.
        val (cell, other) = cells(a).filter { it.value == 0 }
        cell.performClick()
        val right = answer(a, cell)
        // right % 9 + 1 is always a different digit in 1..9, for example 9 → 1 and 4 → 5.
        val wrong = right % 9 + 1
        key(a, wrong)
        assertEquals(wrong, cell.value)
        assertEquals(ContextCompat.getColor(a, R.color.red), color(cell))
        key(a, right)
        assertEquals(ContextCompat.getColor(a, R.color.blue), color(cell))

        // In notes mode a key toggles a note on the selected cell instead of setting its value.
        click(a, R.id.btn_notes)
        other.performClick()
        key(a, 3)
        assertTrue(other.getNote(3))
        assertEquals(0, other.value)

        // A given cell ignores keys, so its value stays the solution digit.
        given.performClick()
        key(a, given.value % 9 + 1)
        assertEquals(answer(a, given), given.value)

        // Undo steps back in reverse: first the note, then the right entry, which brings back the
        // red wrong digit, then the wrong entry. The ignored key on the given cell leaves nothing
        // to undo.
        click(a, R.id.btn_undo)
        assertFalse(other.getNote(3))
        click(a, R.id.btn_undo)
        assertEquals(wrong, cell.value)
        assertEquals(ContextCompat.getColor(a, R.color.red), color(cell))
        click(a, R.id.btn_undo)
        assertEquals(0, cell.value)
    }

    @Test
    fun hintAndTheLastCellCompleteTheBoard() {
        val a = game(SudokuActivity::class.java, 0)
        // A hint with no empty cell selected only shows a toast.
        click(a, R.id.btnHint)
        assertEquals(a.getString(R.string.select_empty_cell), ShadowToast.getTextOfLatestToast())
        val empty = cells(a).filter { it.value == 0 }
        // All blanks but the last two are filled correctly, so the hint and the final key can be
        // checked separately.
        for (nv in empty.dropLast(2)) {
            nv.performClick()
            key(a, answer(a, nv))
        }
        empty[empty.size - 2].performClick()
        // The hint writes the solution digit and makes the cell fixed, but with one blank left the
        // level goes on.
        click(a, R.id.btnHint)
        assertEquals(answer(a, empty[empty.size - 2]), empty[empty.size - 2].value)
        assertTrue(empty[empty.size - 2].constValue)
        assertFalse(a.isFinishing)

        empty.last().performClick()
        key(a, answer(a, empty.last()))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(LevelCompletedActivity::class.java.name, next.component!!.className)
        // Completing level 0 opens the completed screen with the next level, 1.
        assertEquals(1, next.getIntExtra("level", -1))
        assertTrue(a.isFinishing)
    }

    @Test
    fun helpShowsTheSolvedBoardAndRules() {
        val a = game(SudokuActivity::class.java, 0)
        click(a, R.id.btnHelp)
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(SudokuHelpActivity::class.java.name, intent.component!!.className)
        assertEquals(0, intent.getIntExtra("level", -1))
        // The help screen receives the game's level and its cellSize as "size".
        assertEquals(a.cellSize, intent.getIntExtra("size", -1))

        val h = Robolectric.buildActivity(SudokuHelpActivity::class.java, intent).setup().get()
        val table = h.findViewById<LinearLayout>(R.id.help_layout).getChildAt(0) as SudokuTable
        // The help board also fills asynchronously, so the test waits for its first cell.
        await { table.buttons[0][0].value != 0 }
        // Level 0 is 6 × 6, so every solved value lies in 1..6 and the rules text is built with 6.
        assertTrue(table.buttons.flatten().all { it.value in 1..6 && it.constValue })
        assertEquals(h.getString(R.string.sudoku_rules, 6), h.findViewById<TextView>(R.id.instruction).text)
        click(h, R.id.btnExit)
        assertTrue(h.isFinishing)
    }

    @Test
    fun freeEditionCountsHintsAndRefillsByAd() {
        val a = game(SudokuActivityFree::class.java, 2)
        val count = a.findViewById<TextView>(R.id.hintCount)
        // The free edition starts with three hints.
        assertEquals("3", count.text)
        click(a, R.id.btnHint) // no cell selected: nothing spent
        assertEquals("3", count.text)
        val empty = cells(a).filter { it.value == 0 }
        // Each hint spends one and fills the selected cell. After the third, the counter shows
        // "AD" instead of 0.
        for ((k, shown) in listOf("2", "1", "AD").withIndex()) {
            empty[k].performClick()
            click(a, R.id.btnHint)
            assertEquals(answer(a, empty[k]), empty[k].value)
            assertEquals(shown, count.text)
        }
        empty[3].performClick()
        click(a, R.id.btnHint) // the rewarded ad gives three more hints
        // This tap only restores the budget, so the cell stays empty and the counter goes back to
        // 3. The next tap spends a hint.
        assertEquals(0, empty[3].value)
        assertEquals("3", count.text)
        click(a, R.id.btnHint)
        assertEquals(answer(a, empty[3]), empty[3].value)
        assertEquals("2", count.text)
        click(a, R.id.btnExit)
        assertTrue(a.isFinishing)
    }

    @Test
    fun puzzleFilesHoldValidSudokusWithAgreeingGivens() {
        for (level in 0..4) {
            // Level 0 is 6 × 6 and the others are 9 × 9. The asset files are numbered from 1, so
            // level 0 reads 1.json.
            val n = if (level == 0) 6 else 9
            assertEquals(n * n, LoadLevel(app, level).numbers.size)
            val entries = JSONArray(app.assets.open("${level + 1}.json").bufferedReader().readText())
            assertTrue(entries.length() > 0)
            for (e in 0 until entries.length()) {
                // Each entry is a pair of strings of n × n digits: the givens, with '0' for a
                // blank, and the full solution.
                val givens = entries.getJSONArray(e).getString(0)
                val sol = entries.getJSONArray(e).getString(1)
                assertEquals(n * n, givens.length)
                val cell = { i: Int, j: Int -> sol[i * n + j].digitToInt() }
                // Each k gives row k, column k and box k. For n = 6, n / 3 = 2, so box 3 covers
                // rows 2..3 and columns 3..5. For n = 9, boxes are 3 × 3.
                val groups = (0 until n).flatMap { k ->
                    listOf((0 until n).map { cell(k, it) }, (0 until n).map { cell(it, k) },
                        // box k: n/3 rows by 3 columns, n/3 boxes across
                        (0 until n).map { cell(k / (n / 3) * (n / 3) + it / 3, k % (n / 3) * 3 + it % 3) })
                }
                // Every row, column and box must be a permutation of 1..n, and every given must
                // match the solution.
                assertTrue(groups.all { it.sorted() == (1..n).toList() })
                assertTrue(givens.indices.all { givens[it] == '0' || givens[it] == sol[it] })
            }
        }
    }
}
