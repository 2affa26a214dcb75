/*
 * Tests the timed quiz and its hurdle and free variants. Each game starts with addLevel 20 and
 * mulLevel 5, and animations are turned off before every test. A question is answered by
 * evaluating its text and tapping a button whose text does or does not match. The main looper is
 * then idled so posted steps and timers run. A wrong answer or a timeout opens the score screen
 * with score and best, and the best is saved in shared preferences.
 */
package com.drarelin.mathgames.quiz

import android.animation.ValueAnimator
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.HurdGameActivity
import com.drarelin.mathgames.LongGameActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.LongGameActivityFree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LongGameTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Animations off: a running timer bar would otherwise let the idling clock run to its end. */
    @Before
    fun noAnimations() = ValueAnimator.setDurationScale(0f)
    private fun prefs(name: String) = app.getSharedPreferences(name, MODE_PRIVATE)
    private fun idle(s: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun <T : LongGameActivity> start(c: Class<T>): T =
        Robolectric.buildActivity(c, Intent().putExtra("addLevel", 20).putExtra("mulLevel", 5)).setup().get()

    /** The button showing the value of the question on screen. */
    private fun answer(a: LongGameActivity, right: Boolean) {
        // The question text is evaluated with eval, and the first button that matches, or fails to
        // match, is tapped.
        val value = eval(a.text.text.toString()).toString()
        a.btns.first { (it.text == value) == right }.performClick()
        idle()
    }

    private fun timer(a: LongGameActivity) = a.findViewById<TextView>(R.id.textTimer).text.toString()
    private fun score(a: LongGameActivity) = a.findViewById<TextView>(R.id.scoreText).text.toString()

    private fun assertScoreScreen(a: LongGameActivity, score: Int, best: Int) {
        val i = shadowOf(a).nextStartedActivity
        assertEquals(GameScoreActivity::class.java.name, i.component!!.className)
        assertEquals(score, i.getIntExtra("score", -1))
        assertEquals(best, i.getIntExtra("bestScore", -1))
        assertTrue(a.isFinishing)
    }

    @Test
    fun rightAnswersScoreAndReportWrongOneEndsWithSavedBest() {
        val a = start(LongGameActivity::class.java)
        assertEquals("10", timer(a))
        // Exactly one button holds the right answer.
        assertEquals(1, a.btns.count { it.text == a.answer.toString() })
        answer(a, true)
        answer(a, true)
        // The result code counts the right answers so far.
        assertEquals(2, shadowOf(a).resultCode)
        assertEquals("2", score(a))
        answer(a, false)
        // The score screen follows a wrong answer only after a second on the main looper.
        assertNull(shadowOf(a).nextStartedActivity)
        idle(1)
        assertScoreScreen(a, 2, 2)
        assertEquals(2, prefs("PREFERENCES_LONG_GAME").getInt("bestScore", 0))
    }

    @Test
    fun aScoreMadeAfterComingBackIsSavedOnLeavingAgain() {
        val c = Robolectric.buildActivity(LongGameActivity::class.java).setup()
        for (n in 1..2) {
            answer(c.get(), true)
            // pause and stop save the best score. The second round adds one more right answer to
            // the score kept across the restart, giving 2.
            c.pause().stop()
            assertEquals(n, prefs("PREFERENCES_LONG_GAME").getInt("bestScore", 0))
            c.restart().resume()
        }
    }

    @Test
    fun timerShortensEveryTenRightAnswersAndPointsGrow() {
        val a = start(LongGameActivity::class.java)
        val timers = (1..30).map { answer(a, true); timer(a) }
        // The timer shows 10 after the 9th answer, 8 after the 10th, 6 after the 20th and 4 after
        // the 30th: two seconds less per ten right answers.
        assertEquals(listOf("10", "8", "8", "6", "6", "4"), listOf(timers[8], timers[9], timers[18], timers[19], timers[28], timers[29]))
        // 9 × 1 + 10 × 2 + 10 × 3 + 4
        assertEquals("63", score(a))
        // The 30th answer earns 4 points, the value shown in addText.
        assertEquals("+4", a.findViewById<TextView>(R.id.addText).text.toString())
        assertEquals(30, shadowOf(a).resultCode)
    }

    @Test
    fun timeoutEndsTheGameAndALowerScoreKeepsTheBest() {
        prefs("PREFERENCES_LONG_GAME").edit().putInt("bestScore", 50).commit()
        val a = start(LongGameActivity::class.java)
        answer(a, true)
        // With the 10 s timer the game still runs 9 s after the answer and has timed out after 12
        // s in all.
        idle(9)
        assertNull(shadowOf(a).nextStartedActivity)
        idle(3)
        assertScoreScreen(a, 1, 50)
        // A score of 1 leaves the stored best of 50 unchanged.
        assertEquals(50, prefs("PREFERENCES_LONG_GAME").getInt("bestScore", 0))
    }

    @Test
    fun hurdleAsksBracketQuestionsWithMoreTimeAndItsOwnBest() {
        val a = start(HurdGameActivity::class.java)
        assertTrue(a.text.text.startsWith("("))
        answer(a, true)
        // After a right answer the hurdle timer shows 14 rather than 10.
        assertEquals("14", timer(a))
        assertEquals(1, shadowOf(a).resultCode)
        answer(a, false)
        idle(1)
        assertScoreScreen(a, 1, 1)
        assertEquals(1, prefs("PREFERENCES_HURD_GAME").getInt("bestScore", 0))
        // The hurdle best leaves the long game's best untouched.
        assertEquals(0, prefs("PREFERENCES_LONG_GAME").getInt("bestScore", 0))
    }

    @Test
    fun freeEditionPlaysTheSameGame() {
        val a = start(LongGameActivityFree::class.java)
        answer(a, true)
        answer(a, false)
        idle(1)
        assertScoreScreen(a, 1, 1)
    }
}
