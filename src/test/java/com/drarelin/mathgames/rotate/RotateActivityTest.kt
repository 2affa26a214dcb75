/*
 * Plays the rotate and memory-blocks games under Robolectric and steps their timed phases forward
 * with idle instead of waiting in real time. The helpers reach the RotateTable as the first child
 * of rotate_layout and read the states of its buttons. The tests cover the show, hide and turn
 * timing, input locked during the turn, scoring and levels, lives and game over with the saved
 * best score, and the LevelArray data.
 */
package com.drarelin.mathgames.rotate

import android.content.Context.MODE_PRIVATE
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.StarsWidget
import com.drarelin.mathgames.free.memory.MemoryBlocksActivityFree
import com.drarelin.mathgames.memory.MemoryBlocksActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RotateActivityTest {
    /**
     * The main looper is paused in Robolectric, and idleFor runs the tasks posted within the given
     * span, so the game's delays pass at once.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun table(a: RotateActivity) = a.findViewById<ViewGroup>(R.id.rotate_layout).getChildAt(0) as RotateTable
    /**
     * The button grid holds nulls for gaps, so filterNotNull keeps only real cells.
     */
    private fun cells(a: RotateActivity) = table(a).btns.flatMap { it.filterNotNull() }
    private fun shown(a: RotateActivity) = cells(a).filter { it.state == RotateButton.FILLED }
    private fun text(a: RotateActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun rotateHidesTurnsAndScoresTheFoundCells() {
        val a = Robolectric.buildActivity(RotateActivity::class.java).setup().get()
        val shown = shown(a)
        // The first level shows two filled cells.
        assertEquals(2, shown.size)
        val other = cells(a).first { it !in shown }
        other.performClick() // locked until the turn ends
        assertEquals(RotateButton.EMPTY, other.state)
        // The 4000 ms covers both phases, since 2500 + 1500 = 4000.
        idle(4000) // hidden at 2.5 s, then a quarter turn of 1.5 s
        assertTrue(cells(a).all { it.state == RotateButton.EMPTY })
        // The absolute value is used so the check holds whichever way the table turns.
        assertEquals(90f, Math.abs(table(a).rotation))
        shown.forEach { it.performClick() }
        assertTrue(shown.all { it.state == RotateButton.RIGHT })
        // Clearing one level raises the score to 1 and the level to 2, and the next table, up a
        // second later, shows three cells.
        assertEquals("1", text(a, R.id.scoreText))
        assertEquals("LEVEL: 2", text(a, R.id.level))
        idle(1000)
        assertEquals(3, shown(a).size)
    }

    @Test
    fun memoryBlocksOpenAtOnceAndAWrongTapCostsALife() {
        val a = Robolectric.buildActivity(MemoryBlocksActivity::class.java).setup().get()
        val shown = shown(a)
        idle(2500)
        // In memory blocks a tap works right after the 2.5 s hide, and the rotation stays 0. A
        // right tap shows FILLED until the level is done.
        shown[0].performClick()
        assertEquals(RotateButton.FILLED, shown[0].state)
        assertEquals(0f, table(a).rotation)
        val wrong = cells(a).first { it !in shown }
        wrong.performClick()
        assertEquals(RotateButton.WRONG, wrong.state)
        // A wrong tap marks the tapped cell WRONG, shows the missed cell as EMPTY2 and dims the
        // heart at child index 2.
        assertEquals(RotateButton.EMPTY2, shown[1].state)
        val hearts = a.findViewById<StarsWidget>(R.id.hearts)
        assertEquals(StarsWidget.LOST_ALPHA, (hearts.getChildAt(2) as ImageView).alpha)
        // After an error the same level is rebuilt, with the same count of cells and the same
        // level number.
        idle(2000) // the same level again
        assertEquals(2, shown(a).size)
        assertEquals("LEVEL: 1", text(a, R.id.level))
    }

    @Test
    fun thirdErrorEndsTheGameWithTheSavedBestScore() {
        // Each edition saves its best score under its own preference file.
        for ((cls, pref) in listOf(RotateActivity::class.java to "ROTATE_SCORE",
                MemoryBlocksActivityFree::class.java to "MEMORY_BLOCKS_SCORE")) {
            val a = Robolectric.buildActivity(cls).setup().get()
            var shown = shown(a)
            idle(4000)
            shown.forEach { it.performClick() }
            // The first level is cleared for a score of 1, and then each of three rounds ends with
            // a wrong tap. That is three errors, which ends the game.
            repeat(3) {
                idle(2000) // the next table is up 1 s after a clear, 2 s after an error
                shown = shown(a)
                idle(4000) // hidden, turned and open
                cells(a).first { it !in shown }.performClick()
            }
            // After the third error the score screen starts, and it receives both the final score
            // and the best score, which are 1 here.
            idle(2000)
            val started = shadowOf(a).nextStartedActivity
            assertEquals(GameScoreActivity::class.java.name, started.component?.className)
            assertEquals(1, started.getIntExtra("score", -1))
            assertEquals(1, started.getIntExtra("bestScore", -1))
            assertEquals(1, a.getSharedPreferences(pref, MODE_PRIVATE).getInt("bestScore", 0))
        }
    }

    @Test
    fun levelArrayClampsToTheLastLevelAndFitsItsGrid() {
        // Passing 50 clamps to index 39, the last level, which has a 7 × 7 grid and 34 cells to
        // remember.
        val last = LevelArray(50)
        assertEquals(39, last.level)
        assertEquals(7, last.size)
        assertEquals(34, last.count)
        assertEquals(3, LevelArray(0).size)
        // Each level's count must fit its square grid, for example 34 ≤ 7 × 7 = 49.
        assertTrue(LevelArray.LEVELS.all { it[1] <= it[0] * it[0] })
    }
}
