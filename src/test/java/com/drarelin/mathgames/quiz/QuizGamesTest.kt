/*
 * Tests the true/false, more/less and signs puzzle games and their score screens. The helpers read
 * each question off the screen and work out the right answer. isTrue evaluates the left side of "a
 * op b = c", rightSign compares two expressions, and holds applies a sign to the puzzle numbers.
 * Each test taps a right answer and checks the score and result code. It then taps a wrong one and
 * checks the next screen, its extras and the saved best.
 */
package com.drarelin.mathgames.quiz

import android.app.Activity
import android.animation.ValueAnimator
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.drarelin.mathgames.GameBestTimeActivity
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.MoreLessActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.TrueFalseActivity
import com.drarelin.mathgames.TrueFalseScoreActivity
import com.drarelin.mathgames.free.TrueFalseActivityFree
import com.drarelin.mathgames.free.signs.SignsPuzzleActivityFree
import com.drarelin.mathgames.signs.SignsPuzzleActivity
import org.junit.Assert.assertEquals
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
class QuizGamesTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Animations off: a running timer bar would otherwise let the idling clock run to its end. */
    @Before
    fun noAnimations() = ValueAnimator.setDurationScale(0f)
    /**
     * Returns -1 when no best score was ever saved.
     */
    private fun best(name: String) = app.getSharedPreferences(name, MODE_PRIVATE).getInt("bestScore", -1)
    private fun idle(s: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun children(a: Activity, id: Int) = a.findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
    /**
     * Returns the next started intent after checking its class and that the activity is finishing.
     */
    private fun nextScreen(a: Activity, c: Class<*>) = shadowOf(a).nextStartedActivity.also {
        assertEquals(c.name, it.component!!.className)
        assertTrue(a.isFinishing)
    }

    /** The question is the one text view the game adds: "a op b = c". */
    private fun isTrue(a: TrueFalseActivity): Boolean {
        val q = children(a, R.id.gameLayout).filterIsInstance<TextView>().first { it.id == View.NO_ID }.text
        // The question splits at " = ", and the right side must be a plain integer for toInt to
        // succeed.
        val (left, shown) = q.split(" = ")
        return eval(left) == shown.toInt()
    }
    private fun rightSign(a: MoreLessActivity): String {
        // The two expressions sit on either side of a "\n?\n" line.
        val (x, y) = a.text!!.text.split("\n?\n").map { eval(it) }
        return if (x > y) ">" else if (x == y) "=" else "<"
    }
    private fun signs(a: SignsPuzzleActivity) = children(a, R.id.signs_puzzle_layout).filterIsInstance<Button>()
    private fun holds(a: SignsPuzzleActivity, sign: String): Boolean {
        // The question splits at spaces into five parts: the first, third and fifth are numbers.
        // calc applies the sign to the first two and the result is compared with the third.
        val (n1, _, n2, _, n3) = (a.text!!.text.split(" "))
        return calc(n1.toInt(), sign, n2.toInt()) == n3.toInt()
    }

    @Test
    fun trueFalseRightAnswerScoresWrongOneOpensItsScoreScreen() {
        val a = Robolectric.buildActivity(TrueFalseActivityFree::class.java).setup().get()
        // Button 1 answers true and button 0 false, and a right answer scores 20.
        a.btns[if (isTrue(a)) 1 else 0]!!.performClick()
        idle()
        assertEquals(1, shadowOf(a).resultCode)
        assertEquals("20", text(a, R.id.scoreText))
        val truth = isTrue(a)
        // Tapping the opposite of the truth is always a wrong answer.
        a.btns[if (truth) 0 else 1]!!.performClick()
        idle()
        val i = nextScreen(a, TrueFalseScoreActivity::class.java)
        assertEquals(20, i.getIntExtra("score", 0))
        // The default is the opposite of the expected value, so a missing extra fails.
        assertEquals(truth, i.getBooleanExtra("answerBool", !truth))
        assertEquals(20, best("PREFERENCES_TRUE_FALSE"))

        // Score screen for a true equation: row 1 keeps the ✗ tapped, row 2 the right ✓.
        val s = Robolectric.buildActivity(TrueFalseScoreActivity::class.java, i.putExtra("answerBool", true)).setup().get()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.trueView1, R.id.trueView2, R.id.falseView1, R.id.falseView2).map { s.findViewById<View>(it).visibility })
        assertEquals("20", text(s, R.id.bestScoreText))
        s.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(s.isFinishing)
    }

    @Test
    fun moreLessComparesTwoSidesAndShowsTheRightSignAtTheEnd() {
        val a = Robolectric.buildActivity(MoreLessActivity::class.java).setup().get()
        // btns may hold nulls, so the search skips them.
        a.btns.first { it?.text == rightSign(a) }!!.performClick()
        idle()
        assertEquals(1, shadowOf(a).resultCode)
        assertEquals("1", text(a, R.id.scoreText))
        val sign = rightSign(a)
        val question = a.text!!.text.toString()
        // The first non-null button with a different sign is a wrong answer.
        val wrong = a.btns.first { it != null && it.text != sign }!!
        wrong.performClick()
        idle(1)
        val i = nextScreen(a, GameScoreActivity::class.java)
        // The score screen gets the right sign as answer and the tapped sign as inputAnswer, and
        // shows both next to the question.
        assertEquals(sign, i.getStringExtra("answer"))
        assertEquals(wrong.text, i.getStringExtra("inputAnswer"))
        assertEquals(1, best("PREFERENCES_MORE_LESS_GAME"))

        val s = Robolectric.buildActivity(GameScoreActivity::class.java, i).setup().get()
        assertEquals(question, text(s, R.id.game_score_answerString))
        assertEquals("Right answer: $sign", text(s, R.id.game_score_right_answer))
        assertEquals("Your answer: ${wrong.text}", text(s, R.id.game_score_your_answer))
        assertEquals("1", text(s, R.id.game_scoreText))
        // Here the game-over text is gone, unlike the screen built with gameOver true below.
        assertEquals(View.GONE, s.findViewById<View>(R.id.gameOverText).visibility)
        s.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(s.isFinishing)
    }

    @Test
    fun signsPuzzleRightSignScoresWrongOneEndsTheGame() {
        val a = Robolectric.buildActivity(SignsPuzzleActivityFree::class.java).setup().get()
        val signs = signs(a)
        // The first sign for which holds is true scores 1.
        signs.first { holds(a, it.text.toString()) }.performClick()
        idle()
        assertEquals(1, shadowOf(a).resultCode)
        assertEquals("1", text(a, R.id.signsPuzzleScoreText))
        val wrong = signs.first { !holds(a, it.text.toString()) }
        wrong.performClick()
        idle(1)
        val i = nextScreen(a, GameScoreActivity::class.java)
        // The intent is marked as coming from the signs puzzle.
        assertTrue(i.getBooleanExtra("signsPuzzle", false))
        assertEquals(wrong.text, i.getStringExtra("inputAnswer"))
        assertEquals(1, best("PREFERENCES_SIGNS_PUZZLE"))
    }

    /** Leaving for the home screen saves the score, and a higher one made after coming back is saved on the next leave. */
    @Test
    fun aScoreMadeAfterComingBackIsSavedOnLeavingAgain() {
        // Each round gives one right answer, then pause and stop save the best. step is the points
        // per right answer: 20 for true/false, 1 for the others. The best therefore reads step
        // after the first round and twice that after the second.
        fun <T : Activity> playTwice(cls: Class<T>, prefs: String, step: Int, answer: (T) -> Unit) {
            val c = Robolectric.buildActivity(cls).setup()
            for (n in 1..2) {
                answer(c.get())
                idle()
                c.pause().stop()
                assertEquals(n * step, best(prefs))
                c.restart().resume()
            }
        }
        playTwice(TrueFalseActivity::class.java, "PREFERENCES_TRUE_FALSE", 20) { it.btns[if (isTrue(it)) 1 else 0]!!.performClick() }
        playTwice(MoreLessActivity::class.java, "PREFERENCES_MORE_LESS_GAME", 1) { a -> a.btns.first { it?.text == rightSign(a) }!!.performClick() }
        playTwice(SignsPuzzleActivity::class.java, "PREFERENCES_SIGNS_PUZZLE", 1) { a -> signs(a).first { holds(a, it.text.toString()) }.performClick() }
    }

    @Test
    fun scoreScreensShowPlainScoresAndTimes() {
        // With gameOver true the game-over text shows, and with no question the answer line is
        // gone.
        val g = Robolectric.buildActivity(GameScoreActivity::class.java, Intent()
            .putExtra("score", 7).putExtra("bestScore", 9).putExtra("gameOver", true)).setup().get()
        assertEquals("Best score: 9", text(g, R.id.game_bestScoreText))
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.gameOverText).visibility)
        assertEquals(View.GONE, g.findViewById<View>(R.id.game_score_answerString).visibility)

        val t = Robolectric.buildActivity(GameBestTimeActivity::class.java, Intent()
            .putExtra("time", 42).putExtra("best_time", 30)).setup().get()
        // Both times show as plain numbers.
        assertEquals("42", text(t, R.id.time))
        assertEquals("30", text(t, R.id.best_time))
        t.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(t.isFinishing)
    }
}
