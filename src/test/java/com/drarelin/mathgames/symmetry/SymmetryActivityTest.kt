/*
 * Tests the symmetry game, in which a player fills the right half of a grid to mirror the left
 * half. The tests cover its taps, level flow, the free edition's timer, the first-run tutorial,
 * the menu and the LevelArray data. rightCells pairs each right-half cell with whether its mirror
 * at column columns − 1 − j is filled, and clear taps every such cell to complete a level. Most
 * tests turn the tutorial off first, because otherwise the first game opens the help screen, as
 * the tutorial test shows. Timed steps such as the next level and the countdown are moved forward
 * with idle.
 */
package com.drarelin.mathgames.symmetry

import android.content.Context.MODE_PRIVATE
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.symmetry.SymmetryActivityFree
import com.drarelin.mathgames.free.symmetry.SymmetryMenuActivityFree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SymmetryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(a: SymmetryActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Setting showInstruction to false stops the game from opening the help screen first.
     */
    private fun noTutorial() = app.getSharedPreferences("SYMMETRY_INSTRUCTION", MODE_PRIVATE).edit()
        .putBoolean("showInstruction", false).commit()

    private fun <T : SymmetryActivity> game(cls: Class<T>): T {
        noTutorial()
        return Robolectric.buildActivity(cls).setup().get()
    }

    /** The right-half cells, each paired with whether the left cell it mirrors is filled. */
    private fun rightCells(a: SymmetryActivity) = a.table!!.btns.flatMap { row ->
        row.filterNotNull().filter { it.j >= a.columns / 2 }
            .map { it to (a.table!!.getState(it.i, a.columns - 1 - it.j) == SymmetryView.FILLED) }
    }

    /**
     * For example, with 6 columns the cell at j = 4 mirrors j = 1.
     */
    private fun clear(a: SymmetryActivity) = rightCells(a).filter { it.second }.forEach { it.first.performClick() }

    @Test
    fun aTapChecksTheMirroredCell() {
        val a = game(SymmetryActivity::class.java)
        // Setting the level and calling initGame directly builds level 7, which has 7 cells to
        // mirror.
        a.level = 7 // 5 x 6
        a.initGame()
        val cells = rightCells(a)
        val (right, wrong) = cells.partition { it.second }
        assertEquals(7, right.size)
        // All but the last right cell are tapped, so the level is not finished. Right taps stay
        // FILLED2 and wrong ones turn WRONG.
        wrong.forEach { it.first.performClick() }
        right.dropLast(1).forEach { it.first.performClick() }
        assertTrue(wrong.all { it.first.state == SymmetryView.WRONG })
        assertTrue(right.dropLast(1).all { it.first.state == SymmetryView.FILLED2 })
    }

    @Test
    fun anErrorReplaysTheLevelAndAClearOneScores() {
        val a = game(SymmetryActivity::class.java)
        assertEquals("LEVEL: 1", text(a, R.id.level))
        // After one wrong tap, clearing the level shows its cells as RIGHT. The level is then
        // replayed with no score added.
        rightCells(a).first { !it.second }.first.performClick()
        clear(a)
        assertTrue(rightCells(a).filter { it.second }.all { it.first.state == SymmetryView.RIGHT })
        idle(500)
        assertEquals("LEVEL: 1", text(a, R.id.level))
        assertEquals("0", text(a, R.id.scoreText))
        // A clear with no error adds a point and builds level 2 after 500 ms.
        clear(a)
        idle(500)
        assertEquals("LEVEL: 2", text(a, R.id.level))
        assertEquals("1", text(a, R.id.scoreText))
    }

    @Test
    fun leavingRightAfterAClearedLevelStillBuildsTheNext() {
        noTutorial()
        val c = Robolectric.buildActivity(SymmetryActivity::class.java).setup()
        clear(c.get())
        // Pausing before the 500 ms delay runs must still leave level 2 built on resume, with
        // input unblocked.
        c.pause()
        idle(500)
        c.resume()
        assertEquals("LEVEL: 2", text(c.get(), R.id.level))
        assertFalse(c.get().block)
    }

    @Test
    fun timeOutEndsTheFreeGameAtTheNextLevel() {
        val a = game(SymmetryActivityFree::class.java)
        // The free edition uses its own sound ids for the timer warnings.
        assertEquals(R.raw.timer_ends, a.sIds[SymmetryActivity.SID.TIMER_ENDS.ordinal])
        assertEquals(R.raw.timer_end, a.sIds[SymmetryActivity.SID.TIMER_END.ordinal])
        // After 85 s the timer reads 0 and gameOverFlag is set, but the game ends only once the
        // current level is cleared. The score screen then gets 1 for both the score and the best
        // score.
        idle(85_000)
        assertEquals("0", text(a, R.id.timer))
        assertTrue(a.gameOverFlag)
        assertFalse(a.isFinishing)
        clear(a)
        idle(500)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(GameScoreActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("score", -1))
        assertEquals(1, started.getIntExtra("bestScore", -1))
        assertEquals(1, a.getSharedPreferences("SYMMETRY_SCORE", MODE_PRIVATE).getInt("bestScore", 0))
        assertTrue(a.isFinishing)
    }

    @Test
    fun firstGameOpensTheTutorialWhichFinishesAfterTheThreeMirrors() {
        // With the tutorial flag left unset, the first game opens the help screen.
        val game = Robolectric.buildActivity(SymmetryActivity::class.java).setup().get()
        assertEquals(SymmetryHelpActivity::class.java.name,
            shadowOf(game).nextStartedActivity.component?.className)
        val h = Robolectric.buildActivity(SymmetryHelpActivity::class.java).setup().get()
        assertEquals(View.GONE, h.findViewById<View>(R.id.timer).visibility)
        val btns = h.table!!.btns
        // A tap on a cell that is not the current target is ignored, so index stays 0.
        btns[1][2]!!.performClick() // not the current target: ignored
        assertEquals(0, h.index)
        // The three targets are tapped in order, which completes the tutorial and shows the exit
        // button.
        listOf(btns[0][3], btns[1][2], btns[2][3]).forEach { it!!.performClick() }
        assertEquals(h.getString(R.string.level_complete), h.instruction.text.toString())
        assertEquals(View.VISIBLE, h.exitBtn.visibility)
        h.exitBtn.performClick()
        assertTrue(h.isFinishing)
    }

    @Test
    fun menuShowsTheBestScoreAndOpensTheGameOfItsEditionAndTheHelp() {
        // The best score is stored first so the menu has 12 to show.
        app.getSharedPreferences("SYMMETRY_SCORE", MODE_PRIVATE).edit().putInt("bestScore", 12).commit()
        for ((menu, game) in listOf(SymmetryMenuActivity::class.java to SymmetryActivity::class.java,
                SymmetryMenuActivityFree::class.java to SymmetryActivityFree::class.java)) {
            val m = Robolectric.buildActivity(menu).setup().get()
            assertEquals("Best score: 12", m.findViewById<TextView>(R.id.bestScore).text.toString())
            m.findViewById<View>(R.id.btnStart).performClick()
            assertEquals(game.name, shadowOf(m).nextStartedActivity.component?.className)
            m.findViewById<View>(R.id.btnHelp).performClick()
            assertEquals(SymmetryHelpActivity::class.java.name, shadowOf(m).nextStartedActivity.component?.className)
            // Opening help from the menu switches off the first-run tutorial.
            assertFalse(m.getSharedPreferences("SYMMETRY_INSTRUCTION", MODE_PRIVATE).getBoolean("showInstruction", true))
            m.findViewById<View>(R.id.exit).performClick()
            assertTrue(m.isFinishing)
        }
    }

    @Test
    fun levelArrayClampsToTheLastLevelAndFitsTheLeftHalf() {
        // Passing 25 clamps to index 19, the last level, which has 10 rows, 8 columns and 21
        // cells.
        val last = LevelArray(25)
        assertEquals(19, last.level)
        assertEquals(listOf(10, 8, 21), listOf(last.row, last.column, last.size))
        assertEquals(listOf(3, 4, 3), LevelArray(0).let { listOf(it.row, it.column, it.size) })
        // Each level's cells must fit the left half of its grid, for example 21 ≤ 10 × 8 / 2 = 40.
        assertTrue(LevelArray.LEVELS.all { it[2] <= it[0] * it[1] / 2 })
    }
}
