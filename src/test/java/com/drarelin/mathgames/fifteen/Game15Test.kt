/*
 * Robolectric tests for the fifteen-puzzle: starting a free level and reporting a win back to the
 * level list, sliding only the tiles next to the gap, leaving without a win, the help screen, and
 * Board15's scramble and solved checks. The game helper builds Game15Activity with a LEVEL extra,
 * and tile finds a tile Button by its label. Tests click tiles, then read game.board's cells and
 * gap. A win finishes the game with result code 1. The test passes that result to the levels
 * activity, which must save progress, unlock the next button and open LevelCompletedActivity.
 */
package com.drarelin.mathgames.fifteen

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.RelativeLayout
import org.robolectric.RuntimeEnvironment
import com.drarelin.mathgames.LevelCompletedActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.fifteen.Levels15ActivityFree
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class Game15Test {
    /**
     * setup() runs the whole start-up sequence, so the board and its tile views exist before a
     * test touches them.
     */
    private fun game(level: Int) = Robolectric.buildActivity(
        Game15Activity::class.java,
        Intent(RuntimeEnvironment.getApplication(), Game15Activity::class.java).putExtra("LEVEL", level)
    ).setup().get()

    private fun tile(activity: Game15Activity, value: Int): Button {
        val group = activity.findViewById<RelativeLayout>(R.id.game15_layout)
        // Tiles are matched by their label, so each value must sit on one Button; first throws if
        // no Button carries that text.
        return (0 until group.childCount).map { group.getChildAt(it) }
            .filterIsInstance<Button>().first { it.text == value.toString() }
    }

    @Test
    fun freeLevelStartedAndWon() {
        val levels = Robolectric.buildActivity(Levels15ActivityFree::class.java).setup().get()
        // Before any win only the first level button has a listener, so level 2 is locked.
        assertFalse(levels.btns[1].hasOnClickListeners())
        levels.btns[0].performClick()
        val started = shadowOf(levels).nextStartedActivity
        assertEquals(Game15Activity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("LEVEL", 0))

        val game = game(1)
        // one slide from solved: 15 sits in the gap's cell
        Board15().cells.copyInto(game.board.cells)
        // Sliding index 14 into the gap makes the board one move from solved, so the next click on
        // tile 15 wins.
        game.board.move(14)
        tile(game, 15).performClick()
        assertTrue(game.isFinishing)
        // Result code 1 is how the game reports a win to the screen that started it.
        assertEquals(1, shadowOf(game).resultCode)

        // receiveResult gives the levels activity the game's result code 1, as a real return from
        // the game would.
        shadowOf(levels).receiveResult(started, 1, null)
        assertEquals(1, levels.getSharedPreferences("LEVELS15", Context.MODE_PRIVATE).getInt("LEVEL", 0))
        assertTrue(levels.btns[1].hasOnClickListeners())
        val done = shadowOf(levels).nextStartedActivity
        assertEquals(LevelCompletedActivity::class.java.name, done.component?.className)
        // The completion screen reads a lowercase "level" extra, unlike the "LEVEL" key the game
        // screen takes.
        assertEquals(1, done.getIntExtra("level", 0))
    }

    @Test
    fun tileBesideGapSlides_otherTilesStay() {
        val game = game(5)
        val gap = game.board.gap
        // Picks the first tile that is neither the gap nor next to it; clicking it must leave the
        // gap where it was.
        val far = game.board.cells.indices.first { it != gap && !game.board.canMove(it) }
        val farTile = tile(game, game.board.cells[far])
        farTile.performClick()
        assertEquals(gap, game.board.gap)

        val near = game.board.cells.indices.first { it != gap && game.board.canMove(it) }
        val value = game.board.cells[near]
        val view = tile(game, value)
        // A tile's margins are its place in the RelativeLayout, so a slide has to change them.
        val before = (view.layoutParams as RelativeLayout.LayoutParams).let { it.leftMargin to it.topMargin }
        view.performClick()
        // A slide swaps cells: the tile's value lands in the old gap cell, and the gap moves to
        // where the tile was.
        assertEquals(value, game.board.cells[gap])
        assertEquals(near, game.board.gap)
        val params = view.layoutParams as RelativeLayout.LayoutParams
        assertNotEquals(before, params.leftMargin to params.topMargin)
    }

    @Test
    fun finishLeavesWithoutWin() {
        val game = game(3)
        // The finish button closes the game without result code 1, so the level list records no
        // win.
        game.findViewById<android.view.View>(R.id.game15_finish).performClick()
        assertTrue(game.isFinishing)
        assertNotEquals(1, shadowOf(game).resultCode)
    }

    @Test
    fun helpOpensFromLevels_andExits() {
        val levels = Robolectric.buildActivity(Levels15Activity::class.java).setup().get()
        val group = levels.findViewById<RelativeLayout>(R.id.levels15_layout)
        (0 until group.childCount).map { group.getChildAt(it) }
            .filterIsInstance<Button>().first { it.text == "?" }.performClick()
        assertEquals(Game15HelpActivity::class.java.name,
            shadowOf(levels).nextStartedActivity.component?.className)

        val help = Robolectric.buildActivity(Game15HelpActivity::class.java).setup().get()
        val root = help.findViewById<RelativeLayout>(R.id.game15help_layout)
        // The help layout's first child holds the instruction text and its second child closes the
        // screen.
        assertEquals(help.getString(R.string.game15_instruction),
            (root.getChildAt(0) as android.widget.TextView).text.toString())
        root.getChildAt(1).performClick()
        assertTrue(help.isFinishing)
    }

    /** Solvable 4x4 boards: inversions plus the gap's row (from the top, 0-based) is odd. */
    @Test
    fun scrambleKeepsPuzzleSolvable_andSolvedCheck() {
        val board = Board15()
        assertTrue(board.isSolved())
        for (seed in 0L until 50L) {
            // One board is scrambled 50 times with seeds 0 to 49, so each 75-step scramble starts
            // from the previous one's result.
            board.scramble(75, Random(seed))
            val tiles = board.cells.filter { it != 0 }
            assertEquals((1..15).toList(), tiles.sorted())
            // Counts the pairs i < j whose later tile is smaller, reading the non-zero cells in
            // row order.
            val inversions = tiles.indices.sumOf { i -> (i + 1 until tiles.size).count { tiles[it] < tiles[i] } }
            // Checks the rule with worked numbers: a solved board has 0 inversions and the gap in
            // row 3, giving 3, which is odd.
            assertEquals(1, (inversions + board.gap / Board15.SIZE) % 2)
        }
        val solved = Board15()
        // move(14) and then move(15) slide the same tile out of place and back, so the board goes
        // unsolved and then solved.
        solved.move(14)
        assertFalse(solved.isSolved())
        solved.move(15)
        assertTrue(solved.isSolved())
    }
}
