/*
 * Robolectric tests for the number-match game, its menus, free hints and tutorial. The game helper
 * writes a board into the NUMBER_MATCH preferences and turns the tutorial off. Those preferences
 * hold a row count, addCount, a score of 4 and one numbers$i$j entry per digit, so setup restores
 * exactly that board. board reads the grid back as digit rows joined by "/", and tap clicks two
 * cells and then idles 300 ms so each match attempt settles. The tests check which pairs match,
 * adding numbers, hints, saving and clearing the board, restarting, free hint refills and the
 * tutorial's ending.
 */
package com.drarelin.mathgames.numbermatch

import android.content.Context.MODE_PRIVATE
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.numbermatch.NumberMatchActivityFree
import com.drarelin.mathgames.free.numbermatch.NumberMatchMenuActivityFree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NumberMatchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each use reads the preferences as they are at that moment.
     */
    private val saved get() = app.getSharedPreferences("NUMBER_MATCH", MODE_PRIVATE)
    private val best get() = app.getSharedPreferences("NUMBER_MATCH_SCORE", MODE_PRIVATE)
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(a: NumberMatchActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * commit() writes at once, so the flag is set before the activity reads it.
     */
    private fun noTutorial() = app.getSharedPreferences("NUMBER_MATCH_INSTRUCTION", MODE_PRIVATE).edit()
        .putBoolean("showInstruction", false).commit()

    /** Starts a game on a saved board; 0 is a cleared cell. */
    private fun <T : NumberMatchActivity> game(cls: Class<T>, rows: List<String>, adds: Int = 5) = run {
        noTutorial()
        // The starting score is 4, so each cleared pair shows as one more point from there.
        val e = saved.edit().clear().putInt("row", rows.size).putInt("addCount", adds).putInt("score", 4)
        // The key holds the row and then the column, e.g. numbers08 for row 0, column 8, and c -
        // '0' turns a digit character into its Int.
        rows.forEachIndexed { i, r -> r.forEachIndexed { j, c -> e.putInt("numbers$i$j", c - '0') } }
        e.commit()
        Robolectric.buildActivity(cls).setup()
    }
    private fun board(a: NumberMatchActivity) = a.numbers.joinToString("/") { r -> r.joinToString("") { "${it!!.number}" } }
    private fun tap(a: NumberMatchActivity, i1: Int, j1: Int, i2: Int, j2: Int) {
        a.numbers[i1][j1]!!.performClick(); a.numbers[i2][j2]!!.performClick(); idle(300)
    }

    @Test
    fun menuShowsBestScoreStartsHelpsAndExits() {
        // The stored best score of 12 must appear on both menus.
        best.edit().putInt("bestScore", 12).commit()
        for ((cls, game) in listOf(NumberMatchMenuActivity::class.java to NumberMatchActivity::class.java,
            NumberMatchMenuActivityFree::class.java to NumberMatchActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            assertEquals(a.getString(R.string.best_score_d, 12), a.findViewById<TextView>(R.id.bestScore).text.toString())
            a.findViewById<View>(R.id.btnStart).performClick()
            assertEquals(game.name, shadowOf(a).nextStartedActivity.component!!.className)
            a.findViewById<View>(R.id.btnHelp).performClick()
            assertEquals(InstructionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
            // Opening help from the menu also turns off the automatic tutorial.
            assertFalse(app.getSharedPreferences("NUMBER_MATCH_INSTRUCTION", MODE_PRIVATE).getBoolean("showInstruction", true))
            a.findViewById<View>(R.id.exit).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun firstRunOpensTheTutorialOnAFreshBoard() {
        // With no saved board and no tutorial flag, the game opens the tutorial and deals 3 new
        // rows of digits 1 to 9.
        val a = Robolectric.buildActivity(NumberMatchActivity::class.java).setup().get()
        assertEquals(InstructionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(3, a.numbers.size)
        assertTrue(a.numbers.flatMap { it.toList() }.all { it!!.number in 1..9 })
        assertEquals(a.getString(R.string.level_d, 1), text(a, R.id.level))
    }

    @Test
    fun pairsMatchInLinesAcrossClearedCellsOnly() {
        val a = game(NumberMatchActivity::class.java, listOf("123456789", "902345671", "989345674")).get()
        tap(a, 0, 0, 0, 8)   // 1 + 9 in a row, but with numbers between
        tap(a, 0, 2, 2, 3)   // 3 and 3, not on a line
        tap(a, 0, 2, 0, 3)   // 3 and 4 side by side
        tap(a, 0, 7, 1, 2)   // 8 + 2 from a row end to the next start, 9 between
        // All four taps were refused, so the board and the score of 4 are unchanged.
        assertEquals("123456789/902345671/989345674", board(a))
        assertEquals("4", text(a, R.id.scoreText))
        tap(a, 0, 8, 1, 0)   // row end to next row start
        tap(a, 0, 7, 1, 2)   // now only cleared cells between
        tap(a, 0, 1, 2, 1)   // column across the cleared (1,1)
        tap(a, 0, 0, 2, 2)   // diagonal across the cleared (1,1)
        // The four matches cleared 9 with 9, 8 with 2, 2 with 8 and 1 with 9, and each added a
        // point, taking the score from 4 to 8.
        assertEquals("003456700/000345671/900345674", board(a))
        assertEquals("8", text(a, R.id.scoreText))
    }

    @Test
    fun addAppendsTheRemainingNumbersAndHintShowsAPair() {
        val a = game(NumberMatchActivity::class.java, listOf("120300450", "678912345")).get()
        a.findViewById<View>(R.id.btnAdd).performClick()
        // Add copies the remaining digits in reading order, 12345 and then 678912345. That fills
        // row 2 with 123456789 and starts row 3 with 12345, and addCount drops from 5 to 4.
        assertEquals("120300450/678912345/123456789/123450000", board(a))
        assertEquals("4", text(a, R.id.addCount))
        a.findViewById<View>(R.id.btnHint).performClick()
        // The destructuring needs at least two HINT cells, and the pair must be equal or sum to
        // 10.
        val (x, y) = a.numbers.flatMap { it.toList() }.filter { it!!.type == NumberView.HINT }.map { it!!.number }
        assertTrue(x == y || x + y == 10)
    }

    @Test
    fun boardIsSavedOnStopAndClearedAfterGameOver() {
        // With no adds left, clearing the only pair ends the game.
        val c = game(NumberMatchActivity::class.java, listOf("110000002"), adds = 0)
        val a = c.get()
        assertEquals("4", text(a, R.id.scoreText))
        assertEquals("0", text(a, R.id.addCount))
        c.pause().stop()
        // Stopping the activity saves the board, including the 2 at row 0, column 8.
        assertEquals(2, saved.getInt("numbers08", 0))
        c.restart().resume()
        tap(a, 0, 0, 0, 1)   // the last pair: no pair and no adds left
        idle(1000)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.gameOver).visibility)
        // One more pair takes the score from 4 to 5, and game over stores it as the best score.
        assertEquals(5, best.getInt("bestScore", 0))
        c.pause().stop()
        // After game over, stopping clears the saved board, so the row count reads back as 0.
        assertEquals(0, saved.getInt("row", 0))
    }

    @Test
    fun restartDialogStartsANewGame() {
        val a = game(NumberMatchActivity::class.java, listOf("110000002")).get()
        a.numbers[0][0]!!.performClick() // a selection on the old board
        a.findViewById<View>(R.id.restart).performClick()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle(0) runs the work posted by the dialog's button so the new board is built.
        idle(0)
        assertEquals(3, a.numbers.size)
        assertEquals("0", text(a, R.id.scoreText))
        // A new game has 3 rows, a score of 0 and 5 adds.
        assertEquals("5", text(a, R.id.addCount))
        // The first tap on the new board only selects, even beside a cell that matches it.
        a.numbers[0][0]!!.value = 5
        a.numbers[0][1]!!.value = 5
        a.numbers[0][1]!!.performClick()
        idle(300)
        assertEquals("0", text(a, R.id.scoreText))
        // The tapped cell becomes the selection and no point is scored.
        assertEquals(a.numbers[0][1], a.selectedNumber)
    }

    @Test
    fun freeGivesFiveHintsThenTheRewardedAdRefillsThem() {
        val a = game(NumberMatchActivityFree::class.java, listOf("110000002")).get()
        val count = a.findViewById<TextView>(R.id.hintCount)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("5", count.text.toString())
        repeat(5) { a.findViewById<View>(R.id.btnHint).performClick() }
        // After five hints the count shows "AD" instead of a number.
        assertEquals("AD", count.text.toString())
        a.findViewById<View>(R.id.btnHint).performClick()
        // Tapping hint while it shows "AD" refills the count to 5.
        assertEquals("5", count.text.toString())
    }

    @Test
    fun tutorialEndsInTutorialCompleteWithoutTouchingTheBestScore() {
        val c = Robolectric.buildActivity(InstructionActivity::class.java).setup()
        val a = c.get()
        // Each group of four is row, column, row, column for one tap pair: nine pairs in all.
        val pairs = listOf(0, 3, 0, 4, 1, 5, 2, 5, 1, 0, 1, 1, 0, 2, 1, 3, 1, 8, 2, 0, 0, 1, 2, 1,
            0, 0, 0, 5, 0, 6, 2, 4, 1, 7, 2, 2).chunked(4)
        pairs.forEach { tap(a, it[0], it[1], it[2], it[3]) }
        a.findViewById<View>(R.id.btnAdd).performClick()
        a.findViewById<View>(R.id.btnHint).performClick()
        // Add and hint come before this last pair, which ends the tutorial.
        tap(a, 1, 2, 3, 2)
        assertEquals(TutorialCompleteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        c.pause().stop()
        // Finishing the tutorial leaves the best score at its default of 0.
        assertEquals(0, best.getInt("bestScore", 0))
    }
}
