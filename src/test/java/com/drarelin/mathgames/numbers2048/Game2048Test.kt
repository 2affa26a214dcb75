/*
 * Tests the 2048 game by writing tile values into the activity's board, swiping on its root layout
 * and reading back tile texts, score, game-over view and saved best score. Each test sets the
 * board before swiping, because a swipe that changes the board also adds a new tile. The menus of
 * both editions and the help screen are checked through the activities they start. Board2048.move
 * is also tested on its own, on single rows and columns.
 */
package com.drarelin.mathgames.numbers2048

import android.content.Context
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.drarelin.mathgames.databinding.ActivityGame2048Binding
import com.drarelin.mathgames.free.numbers2048.Menu2048ActivityFree
import com.drarelin.mathgames.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Game2048Test {
    /**
     * Sends a down event at (150, 250) and an up event 50 ms later, offset by (dx, dy). With dx
     * -200 and dy 0 the activity moves tiles left, as the merge into cell 0 below shows.
     */
    private fun swipe(activity: Game2048Activity, dx: Float, dy: Float) {
        val root = activity.findViewById<View>(R.id.activity_game2048_layout)
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 250f, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150f + dx, 250f + dy, 0))
    }

    /**
     * One string per tile view, in the order of the activity's tiles list; an empty string is an
     * empty tile.
     */
    private fun shown(activity: Game2048Activity) = activity.tiles.map { it.text.toString() }

    /**
     * Values fill the cells from index 0 and every later cell is zeroed, so no tile placed at
     * start-up stays on the board.
     */
    private fun setBoard(activity: Game2048Activity, vararg values: Int) {
        values.copyInto(activity.board.cells)
        (values.size until Board2048.CELLS).forEach { activity.board.cells[it] = 0 }
    }

    @Test
    fun swipeMergesAndAddsTile_noChangeAddsNone() {
        val game = Robolectric.buildActivity(Game2048Activity::class.java).setup().get()
        // A lone 2 in cell 0 cannot move left, so the swipe changes nothing and adds no tile.
        setBoard(game, 2)
        swipe(game, -200f, 0f)
        assertEquals(1, game.board.cells.count { it != 0 })

        // The pair 2, 2 merges into 4 in cell 0 for a score of 4. One new 2 or 4 then lands
        // outside cell 0.
        setBoard(game, 2, 2, 0, 0)
        swipe(game, -200f, 0f)
        assertEquals("4", shown(game)[0])
        assertEquals(2, shown(game).count { it.isNotEmpty() })
        assertTrue(shown(game).filterIndexed { i, _ -> i != 0 }.any { it == "2" || it == "4" })
        assertEquals("4", game.findViewById<android.widget.TextView>(R.id.scoreText2048).text.toString())
    }

    @Test
    fun gameOverSavesBestScore_restartStartsAgain() {
        val game = Robolectric.buildActivity(Game2048Activity::class.java).setup().get()
        val binding = ActivityGame2048Binding.bind(game.findViewById(R.id.activity_game2048_layout))
        // The rows are 8 16 8 16 / 16 8 16 8 / 8 16 8 16 / 0 32 64 128, and a left swipe only
        // slides the last row. The new tile fills the gap, no two neighbours match, and the game
        // ends with the preset 500 as best.
        setBoard(game, 8, 16, 8, 16, 16, 8, 16, 8, 8, 16, 8, 16, 0, 32, 64, 128)
        game.board.score = 500
        swipe(game, -200f, 0f)
        assertEquals(View.VISIBLE, binding.gameOverText.visibility)
        assertTrue(binding.gameOverText.text.contains("Best score: 500"))
        assertEquals(500, game.getSharedPreferences("NUMBERS2048_SCORE", Context.MODE_PRIVATE).getInt("bestScore", 0))

        binding.restart2048.performClick()
        assertEquals(View.INVISIBLE, binding.gameOverText.visibility)
        assertEquals("0", binding.scoreText2048.text.toString())
        assertEquals(2, shown(game).count { it.isNotEmpty() })
        binding.btnExit.performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun menusShowBestScoreAndOpenGameHelpExit() {
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("NUMBERS2048_SCORE", Context.MODE_PRIVATE).edit().putInt("bestScore", 320).commit()
        for (cls in listOf(Menu2048Activity::class.java, Menu2048ActivityFree::class.java)) {
            val menu = Robolectric.buildActivity(cls).setup().get()
            assertEquals("Best score: 320", menu.findViewById<android.widget.TextView>(R.id.bestScore).text.toString())
            menu.findViewById<View>(R.id.btnStart).performClick()
            // nextStartedActivity removes the intent it returns, so each check sees the one from
            // the click just before it.
            assertEquals(Game2048Activity::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)
            menu.findViewById<View>(R.id.help2048).performClick()
            assertEquals(Help2048Activity::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)
            menu.findViewById<View>(R.id.numbers2048BtnExit).performClick()
            assertTrue(menu.isFinishing)
        }
        val help = Robolectric.buildActivity(Help2048Activity::class.java).setup().get()
        help.findViewById<View>(R.id.help2048_btn_exit).performClick()
        assertTrue(help.isFinishing)
    }

    /** Each line merges a tile at most once per move, from the side the tiles move toward. */
    @Test
    fun mergeOncePerMoveInEachDirection() {
        // Writes the four values into the cells given by cellsOf and moves a fresh board once. It
        // then reads the same four cells back in the same order, along with the score.
        fun line(dir: Board2048.Direction, a: IntArray, cellsOf: (Int) -> Int): Pair<List<Int>, Int> {
            val b = Board2048()
            a.forEachIndexed { i, v -> b.cells[cellsOf(i)] = v }
            b.move(dir)
            return (0..3).map { b.cells[cellsOf(it)] } to b.score
        }
        // Cells 4..7 form the second row and cells 1, 5, 9, 13 the second column. Index 0 lies
        // toward LEFT and UP, index 3 toward RIGHT and DOWN.
        val row = { i: Int -> 4 + i }
        val col = { i: Int -> 4 * i + 1 }
        assertEquals(listOf(4, 4, 0, 0) to 8, line(Board2048.Direction.LEFT, intArrayOf(2, 2, 2, 2), row))
        // The 8 made from 4 + 4 does not join the 8 beside it in the same move.
        assertEquals(listOf(8, 8, 0, 0) to 8, line(Board2048.Direction.LEFT, intArrayOf(4, 4, 8, 0), row))
        assertEquals(listOf(0, 0, 4, 4) to 8, line(Board2048.Direction.RIGHT, intArrayOf(2, 2, 2, 2), row))
        // The two right-hand 4s merge first, so 4 8 4 4 becomes 0 4 8 8 with a score of 8.
        assertEquals(listOf(0, 4, 8, 8) to 8, line(Board2048.Direction.RIGHT, intArrayOf(4, 8, 4, 4), row))
        assertEquals(listOf(8, 8, 0, 0) to 8, line(Board2048.Direction.UP, intArrayOf(4, 4, 8, 0), col))
        assertEquals(listOf(0, 0, 2, 8) to 8, line(Board2048.Direction.DOWN, intArrayOf(2, 4, 0, 4), col))
        // move returns false when no tile can slide or merge.
        assertFalse(Board2048().apply { cells[0] = 2; cells[1] = 4 }.move(Board2048.Direction.LEFT))
    }
}
