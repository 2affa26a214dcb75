/*
 * Robolectric tests of Blockdoku: the menu, dragging pieces onto the 9×9 board with synthetic
 * touch events, clearing rows, columns and boxes, scoring, game over, saving and restoring,
 * restart, quick mode, the tutorial, and BlockdokuTable's line check. hold turns a board cell into
 * screen coordinates from the activity's padding, margin and block size, so a drag lands the piece
 * where the test wants it. saveGame writes a board and its pieces into the BLOCKDOKU_MODE_0 file,
 * which the activity restores at start, so a test can begin from a chosen position.
 */
package com.drarelin.mathgames.blockdoku

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.blockdoku.BlockdokuActivityFree
import com.drarelin.mathgames.free.blockdoku.BlockdokuMenuActivityFree
import com.drarelin.mathgames.numbermatch.TutorialCompleteActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BlockdokuTest {
    /**
     * A getter, so every use returns the application of the sandbox currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Events carry down and event times of 0 and no meta state. The returned Boolean says whether
     * the block consumed the event.
     */
    private fun touch(block: Block, action: Int, x: Float, y: Float) =
        block.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /** Presses the block and moves it so its top-left cell is over board cell (i, j). */
    private fun hold(a: BlockdokuActivity, block: Block, i: Int, j: Int): Pair<Float, Float> {
        val s = a.blockSize
        // The activity draws the block rows+1 cells above the finger, centred on it.
        val x = (a.paddingSize + a.tablePadding + j * s + s * block.columns / 2).toFloat()
        // Counts down past the status bar and top margin to row i + rows + 1; for i = 0 and a
        // 2-row block, that is 3 cells down.
        val y = (DisplayMetricsHelper().getStatusBarHeight(a) + a.topMargin + (i + block.rows + 1) * s).toFloat()
        touch(block, MotionEvent.ACTION_DOWN, x, y)
        // The move after the press is what makes the activity preview the cells under the block.
        touch(block, MotionEvent.ACTION_MOVE, x, y)
        return x to y
    }

    private fun drop(a: BlockdokuActivity, block: Block, i: Int, j: Int) {
        val (x, y) = hold(a, block, i, j)
        touch(block, MotionEvent.ACTION_UP, x, y)
    }

    /**
     * "saved" = true makes the activity restore this position. Cells go under buttons followed by
     * the row and column digits, and piece types under blocks followed by the slot index.
     */
    private fun saveGame(board: (Int, Int) -> Int, vararg types: Int) {
        val e = app.getSharedPreferences("BLOCKDOKU_MODE_0", MODE_PRIVATE).edit().putBoolean("saved", true)
        for (i in 0..8) for (j in 0..8) e.putInt("buttons$i$j", board(i, j))
        types.forEachIndexed { k, t -> e.putInt("blocks$k", t) }
        e.commit()
    }

    private fun shownScore(a: Activity) = a.findViewById<TextView>(R.id.scoreText).text.toString()

    @Test
    fun menuShowsBestScoreStartsModeZeroAndExits() {
        app.getSharedPreferences("BLOCKDOKU_SCORE", MODE_PRIVATE).edit().putInt("bestScore", 42).commit()
        for ((menu, game) in listOf(BlockdokuMenuActivity::class.java to BlockdokuActivity::class.java,
                BlockdokuMenuActivityFree::class.java to BlockdokuActivityFree::class.java)) {
            val a = Robolectric.buildActivity(menu).setup().get()
            assertEquals(a.getString(R.string.best_score_d, 42), a.findViewById<TextView>(R.id.bestScore).text)
            a.findViewById<View>(R.id.btnStart).performClick()
            val next = shadowOf(a).nextStartedActivity
            assertEquals(game.name, next.component!!.className)
            // Start always opens the game in mode 0, in both editions.
            assertEquals(0, next.getIntExtra("gameMode", -1))
            a.findViewById<View>(R.id.exit).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun draggedBlockIsHighlightedThenPlaced() {
        val a = Robolectric.buildActivity(BlockdokuActivity::class.java).setup().get()
        val block = a.blocks[0]!!
        // The board cells under the piece's filled cells (value > 0) when its top-left sits on
        // cell (0, 0).
        val covered = (0 until block.rows).flatMap { r -> (0 until block.columns).filter { block.value[r][it] > 0 }
            .map { a.table.buttons[r][it] } }
        hold(a, block, 0, 0)
        // State 1 is the preview highlight; nothing is filled yet.
        assertTrue(covered.all { it.state == 1 })
        // The release point is not used for placing the piece: the cells previewed by the last
        // move are the ones filled.
        touch(block, MotionEvent.ACTION_UP, 0f, 0f)
        assertTrue(covered.all { it.value == 1 && it.state == 0 })
        // The whole board holds exactly those cells, so nothing else was filled or cleared.
        assertEquals(covered.size, a.table.buttons.sumOf { row -> row.sumOf { it.value } })
        assertNull(block.parent)
        // The score label changes only after a delay, and 600 ms covers it.
        idle(600)
        assertEquals(covered.size.toString(), shownScore(a))
    }

    @Test
    fun fullRowIsClearedForBonusPoints() {
        // Row 0 is full except its first cell, so filling that cell completes the row.
        saveGame({ i, j -> if (i == 0 && j > 0) 1 else 0 }, 12, 12, 12)
        val a = Robolectric.buildActivity(BlockdokuActivity::class.java).setup().get()
        drop(a, a.blocks[0]!!, 0, 0)
        assertTrue(a.table.buttons.all { row -> row.all { it.value == 0 } })
        idle(600)
        assertEquals("10", shownScore(a)) // 1 for the cell, 9 for the row
    }

    @Test
    fun blockThatFitsNowhereIsDimmedAndNoFitEndsTheGame() {
        // A checkerboard: single cells fit, a 2x2 square fits nowhere.
        saveGame({ i, j -> (i + j) % 2 }, 12, 4, 12)
        // The free edition is used here, and the controller is kept so the test can stop it later.
        val c = Robolectric.buildActivity(BlockdokuActivityFree::class.java).setup()
        val a = c.get()
        val square = a.blocks[1]!!
        // Cell (0, 0) is empty on the checkerboard because (0 + 0) % 2 = 0. After this drop the
        // square fits nowhere and is drawn at half alpha, while the third piece still fits.
        drop(a, a.blocks[0]!!, 0, 0)
        assertEquals(0.5f, square.alpha)
        assertEquals(1f, a.blocks[2]!!.alpha)
        // A dimmed piece refuses the touch: dispatchTouchEvent returns false.
        assertFalse(touch(square, MotionEvent.ACTION_DOWN, 10f, 10f))
        idle(1000)
        // Some piece can still be placed, so the game goes on.
        assertNull(shadowOf(a).nextStartedActivity)

        // (0, 2) is empty because (0 + 2) % 2 = 0. Afterwards only the unplaceable square is left,
        // so the game ends with 2 points, one for each single cell placed.
        drop(a, a.blocks[2]!!, 0, 2)
        idle(1000)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GameScoreActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("score", -1))
        assertEquals(2, next.getIntExtra("bestScore", -1))
        assertTrue(next.getBooleanExtra("gameOver", false))
        assertTrue(a.isFinishing)
        // The best score and the cleared save are written when the activity stops, so the
        // lifecycle has to reach stop before these are read.
        c.pause().stop()
        assertEquals(2, app.getSharedPreferences("BLOCKDOKU_SCORE", MODE_PRIVATE).getInt("bestScore", 0))
        assertFalse(app.getSharedPreferences("BLOCKDOKU_MODE_0", MODE_PRIVATE).getBoolean("saved", true))
    }

    @Test
    fun boardSavedOnStopIsRestored() {
        val c = Robolectric.buildActivity(BlockdokuActivity::class.java).setup()
        val a = c.get()
        // Slot 1 is used up by this drop and must come back empty after the restore.
        drop(a, a.blocks[1]!!, 3, 2)
        c.pause().stop()
        val b = Robolectric.buildActivity(BlockdokuActivity::class.java).setup().get()
        for (i in 0..8) for (j in 0..8) assertEquals(a.table.buttons[i][j].value, b.table.buttons[i][j].value)
        assertEquals(listOf(a.blocks[0]!!.type, null, a.blocks[2]!!.type), b.blocks.map { it?.type })
        assertEquals(a.score, b.score)
        assertEquals(a.score.toString(), shownScore(b))
    }

    @Test
    fun restartHelpAndExitButtons() {
        val a = Robolectric.buildActivity(BlockdokuActivity::class.java).setup().get()
        drop(a, a.blocks[0]!!, 0, 0)
        // Restart asks for confirmation first; the positive button accepts it.
        a.findViewById<View>(R.id.btn_restart).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertEquals(0, a.score)
        assertTrue(a.table.buttons.all { row -> row.all { it.value == 0 } })
        // After the restart, every slot again holds a piece that is attached to the layout.
        assertTrue(a.blocks.all { it != null && it.parent != null })
        a.findViewById<View>(R.id.btnHelp).performClick()
        assertEquals(BlockdokuHelpActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun quickGameRestartsWithItsHintCells() {
        // gameMode 1 starts a quick game whose board begins with some cells already set to 1.
        val a = Robolectric.buildActivity(BlockdokuActivity::class.java,
            android.content.Intent(app, BlockdokuActivity::class.java).putExtra("gameMode", 1)).setup().get()
        fun hints() = a.table.buttons.sumOf { row -> row.count { it.value == 1 } }
        assertTrue(hints() > 0)
        a.findViewById<View>(R.id.btn_restart).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        // Restarting lays hint cells down again instead of leaving the board empty.
        assertTrue(hints() > 0)
    }

    @Test
    fun tutorialStagesClearColumnRowAndBoxThenComplete() {
        val a = Robolectric.buildActivity(BlockdokuHelpActivity::class.java).setup().get()
        val texts = listOf(R.string.blockdoku_instruction_1, R.string.blockdoku_instruction_2, R.string.blockdoku_instruction_3)
        for (text in texts) {
            assertEquals(a.getString(text), a.instruction.text)
            // Each stage begins with 8 of the 81 cells filled, and one drop at (4, 4) completes a
            // line or box that clears the whole board.
            assertEquals(73, a.table.buttons.sumOf { row -> row.count { it.value == 0 } })
            drop(a, a.blocks[0]!!, 4, 4)
            assertTrue(a.table.buttons.all { row -> row.all { it.value == 0 } })
            // The wait lets the next stage load; after the third stage the tutorial-complete
            // screen opens.
            idle(600)
        }
        assertEquals(TutorialCompleteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun checkTableClearsRowColumnAndBoxAtOnce() {
        val t = BlockdokuTable(app, 90)
        for (k in 0..8) {
            // Row 0 and column 8 are filled, and they share cell (0, 8).
            t.buttons[0][k].value = 1
            t.buttons[k][8].value = 1
        }
        // The bottom-left 3×3 box is full.
        for (i in 6..8) for (j in 0..2) t.buttons[i][j].value = 1
        // A lone centre cell that no full line or box includes.
        t.buttons[4][4].value = 1
        // Row 5 lacks (5, 5) only: selecting it previews the clear without changing any state.
        for (j in 0..7) if (j != 5) t.buttons[5][j].value = 1
        t.buttons[5][5].state = 1
        t.filled2(5, 5)
        // Only the selected cell is in state 1, so the preview marked no other cells.
        assertEquals(1, t.buttons.sumOf { row -> row.count { it.state == 1 } })
        // Row 0 gives 9, column 8 gives 8 more without the shared (0, 8), and the box gives 9, for
        // 26 in all. Row 5 is left alone because (5, 5) is still empty.
        assertEquals(9 + 8 + 9, t.checkTable())
        // What remains is (4, 4) and row 5's cells at columns 0–4, 6 and 7; (5, 8) went with
        // column 8.
        assertEquals(1 + 7, t.buttons.sumOf { row -> row.sumOf { it.value } })
    }
}
