/*
 * Robolectric tests of the WhichNew game, with the clock of the paused main looper moved only by
 * idle so its timed rounds open on demand; one test checks a right and a wrong tap, the other
 * plays the free edition to game over.
 */
package com.drarelin.mathgames.whichnew

import android.content.Context.MODE_PRIVATE
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.StarsWidget
import com.drarelin.mathgames.free.whichnew.WhichNewActivityFree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WhichNewActivityTest {
    /**
     * Runs every main-looper task due within the next s seconds, so delayed rounds fire without
     * real waiting.
     */
    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    /**
     * Buttons now in the FILLED state across all rows of the grid, null cells skipped.
     */
    private fun filled(a: WhichNewActivity) =
        a.table.btns.flatMap { it.filterNotNull() }.filter { it.state == WhichNewBtn.FILLED }
    private fun text(a: WhichNewActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun rightTapScoresAndWrongTapCostsALife() {
        val a = Robolectric.buildActivity(WhichNewActivity::class.java).setup().get()
        // single() fails the test unless exactly one button is filled right after setup.
        val first = filled(a).single()
        idle(2)
        // Two seconds on, one more button is filled; the new one is whichever filled button is not
        // first.
        val new = filled(a).single { it != first }
        new.performClick()
        assertEquals(WhichNewBtn.RIGHT, new.state)
        assertEquals("1", text(a, R.id.scoreText))
        assertEquals("LEVEL 2", text(a, R.id.level))

        idle(2)
        val newer = filled(a).single { it != first && it != new }
        first.performClick()
        assertEquals(WhichNewBtn.WRONG, first.state)
        // A miss on an old button also turns the pending newer button to EMPTY2.
        assertEquals(WhichNewBtn.EMPTY2, newer.state)
        val hearts = a.findViewById<StarsWidget>(R.id.hearts)
        // After one miss the heart at index 2 is dimmed while index 1 stays at full alpha.
        assertEquals(StarsWidget.LOST_ALPHA, (hearts.getChildAt(2) as ImageView).alpha)
        assertEquals(1f, (hearts.getChildAt(1) as ImageView).alpha)
        assertEquals("1", text(a, R.id.scoreText))
    }

    @Test
    fun thirdMissEndsTheFreeGameWithTheSavedBestScore() {
        val a = Robolectric.buildActivity(WhichNewActivityFree::class.java).setup().get()
        // Every button seen filled so far, so a later filled button outside this set is the new
        // one.
        val seen = filled(a).toMutableSet()
        idle(2)
        filled(a).single { it !in seen }.also { seen += it }.performClick()
        // Each pass taps the first button seen, an old one, so all three taps are misses.
        repeat(3) {
            idle(5) // the next round is open 2 s after a right tap, 4 s after a miss
            seen.first().performClick()
        }
        idle(1)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(GameScoreActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("score", -1))
        assertEquals(1, started.getIntExtra("bestScore", -1))
        assertEquals(1, a.getSharedPreferences("WHICH_NEW_SCORE", MODE_PRIVATE).getInt("bestScore", 0))
        assertTrue(a.isFinishing)
    }
}
