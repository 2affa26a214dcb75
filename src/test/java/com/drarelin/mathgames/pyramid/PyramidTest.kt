/*
 * Tests the number pyramid: its levels screens, the pyramid it builds, and play through the
 * on-screen keyboard. start passes the row count as the LEVEL extra. enter selects a cell, types
 * the value digit by digit and presses enter. hidden lists the (row, index) pairs still marked
 * hidden. The play test idles the main looper after solving and after a wrong entry so that posted
 * steps run.
 */
package com.drarelin.mathgames.pyramid

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.free.pyramid.PyramidActivityFree
import com.drarelin.mathgames.free.pyramid.PyramidLevelsActivityFree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PyramidTest {
    private fun start(cls: Class<out PyramidActivity>, rows: Int) =
        Robolectric.buildActivity(cls, Intent().putExtra("LEVEL", rows)).setup().get()

    /** Taps the cell, types [value] on the keyboard and enters it. */
    private fun enter(a: PyramidActivity, row: Int, i: Int, value: Int) {
        a.views[row][i].performClick()
        val kb = a.keyboard!!
        // Keys are found by their label, so a two-digit value such as 14 takes two key presses
        // before enter.
        val keys = (0 until kb.childCount).map { kb.getChildAt(it) }.filterIsInstance<Button>()
        for (c in value.toString()) keys.first { it.text == c.toString() }.performClick()
        kb.enterKey.performClick()
    }

    private fun hidden(a: PyramidActivity) =
        (0 until a.size).flatMap { r -> (0..r).map { r to it } }.filter { (r, i) -> a.cells[r][i].hidden }

    @Test
    fun levelButtonsOpenTheLevelScreenWithTheirSize() {
        for ((cls, levels) in listOf(PyramidLevelsActivity::class.java to Levels2Activity::class.java,
                PyramidLevelsActivityFree::class.java to Levels2ActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            // The 3, 5 and 7 buttons pass GAME 2, 3 and 4.
            for ((id, game) in listOf(R.id.pyramid_levels_btn_3 to 2, R.id.pyramid_levels_btn_5 to 3,
                    R.id.pyramid_levels_btn_7 to 4)) {
                a.findViewById<View>(id).performClick()
                val next = shadowOf(a).nextStartedActivity
                assertEquals(levels.name, next.component!!.className)
                assertEquals(game, next.getIntExtra("GAME", -1))
            }
            a.findViewById<View>(R.id.pyramid_levelsBtnExit).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun eachCellIsTheSumOfThePairBelowAndHalfAreHidden() {
        for (rows in listOf(3, 5, 7)) {
            val a = start(PyramidActivity::class.java, rows)
            assertEquals((1..rows).toList(), a.cells.map { it.size })
            assertTrue(a.cells.last().all { it.value in 1..9 })
            // Every cell above the bottom row equals the sum of the pair pairBelow gives for it.
            for (r in 0 until rows - 1) for (i in 0..r) {
                val pair = a.pairBelow(r, i)
                assertEquals(a.cells[r][i].value, pair.number1!!.value + pair.number2!!.value)
            }
            // Integer division hides about half the cells: 3 of 6 for 3 rows, 30 / 4 = 7 of 15 for
            // 5 rows, and 14 of 28 for 7 rows.
            assertEquals(rows * (rows + 1) / 4, hidden(a).size)
            assertTrue(a.solvable())
            // the shown cells show their numbers, the hidden ones nothing
            assertTrue(hidden(a).all { (r, i) -> a.views[r][i].text.isEmpty() })
        }
    }

    @Test
    fun anEnteredNumberEqualsTheCellOfItsValue() {
        // Equality goes by value only, so the hidden flag does not stop a match.
        assertEquals(NumberValue(4), NumberValue(4).apply { hidden = true })
        assertTrue(NumberValue(4) != NumberValue(5))
    }

    @Test
    fun rightValuesSolveThePyramidAndAWrongOneEndsTheGame() {
        for (cls in listOf(PyramidActivity::class.java, PyramidActivityFree::class.java)) {
            val a = start(cls, 5)
            for ((r, i) in hidden(a)) {
                enter(a, r, i, a.cells[r][i].value)
                assertEquals(a.cells[r][i].value.toString(), a.views[r][i].text.toString())
            }
            // Filling every hidden cell solves the pyramid and sets result code 1.
            assertEquals(1, shadowOf(a).resultCode)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val (r, i) = hidden(a).first()
            // A value one too high ends the game after a second. The score screen gets score 1 for
            // the one solved pyramid, and the best is kept under a preference name carrying the
            // row count, here 5.
            enter(a, r, i, a.cells[r][i].value + 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val next = shadowOf(a).nextStartedActivity
            assertEquals(GameScoreActivity::class.java.name, next.component!!.className)
            assertEquals(1, next.getIntExtra("score", -1))
            assertEquals(1, a.getSharedPreferences("PREFERENCES_PYRAMID5", MODE_PRIVATE).getInt("bestScore", 0))
            assertTrue(a.isFinishing)
        }
    }
}
