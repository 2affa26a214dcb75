/*
 * Robolectric tests for the chain, equations and mental games, each run in both its main and free
 * activity. Each test reads the puzzle the activity shows and works out the answer on its own:
 * left to right for chains and mental rounds, and by solving ax ± b = c for equations. It then
 * passes that answer to rightThenWrong, which taps the right button and then a wrong one, and
 * checks the score screen and the saved best score. The delayed steps in the games run only when
 * idle advances the paused main looper. The last test calls nextStep directly, with a seeded
 * Random, over a range of start values.
 */
package com.drarelin.mathgames

import android.content.Context.MODE_PRIVATE
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drarelin.mathgames.chain.ChainActivity
import com.drarelin.mathgames.chain.nextStep
import com.drarelin.mathgames.equations.EquationsActivity
import com.drarelin.mathgames.free.MentalActivityFree
import com.drarelin.mathgames.free.chain.ChainActivityFree
import com.drarelin.mathgames.free.equations.EquationsActivityFree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class MentalChainEquationsTest {
    /**
     * Advances Robolectric's main looper by ms and runs every post that falls due in that time;
     * the games' timed steps happen only through this.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The minus and times signs are the Unicode characters the games print, not ASCII, so "-" or
     * "*" would fall to the division branch. Division is integer division, so apply(7, "÷", 2) is
     * 3.
     */
    private fun apply(v: Int, sign: String, n: Int) = when (sign) {
        "+" -> v + n
        "−" -> v - n
        "×" -> v * n
        else -> v / n
    }

    /** The value of "a op b op c …", worked left to right. */
    private fun leftToRight(chain: String): Int {
        // Splits on single spaces and drops the empty pieces that double spaces leave, along with
        // the "=" and "?" markers, so "4 + 3 × 2 = ?" becomes [4, +, 3, ×, 2].
        val t = chain.split(" ").filter { it.isNotEmpty() && it != "=" && it != "?" }
        var v = t[0].toInt()
        // Signs sit at odd indexes and operands at even ones, and there is no precedence: the
        // example gives (4 + 3) × 2 = 14.
        for (k in 1 until t.size step 2) v = apply(v, t[k], t[k + 1].toInt())
        return v
    }

    /** The button showing [right] reports 1; then a wrong one ends the game with the best score saved. */
    private fun rightThenWrong(a: LongGameActivity, right: Int, pref: String, wait: () -> Unit = {}) {
        // Exactly one button may show the right answer, so the click below cannot land on a second
        // copy of it.
        assertEquals(1, a.btns.count { it.text == "$right" })
        a.btns.first { it.text == "$right" }.performClick()
        assertEquals(1, shadowOf(a).resultCode)
        assertEquals("1", a.findViewById<TextView>(R.id.scoreText).text.toString())
        // Runs the posts already due, so the next round is set up before a.answer is read for the
        // wrong click.
        idle(0)
        wait()
        a.btns.first { it.text != "${a.answer}" }.performClick()
        // One second of looper time lets the delayed game-over step start GameScoreActivity and
        // finish the game.
        idle(1000)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GameScoreActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("bestScore", -1))
        // Each game keeps its best score in its own preferences file, which is why the caller
        // names it in pref.
        assertEquals(1, a.getSharedPreferences(pref, MODE_PRIVATE).getInt("bestScore", 0))
        assertTrue(a.isFinishing)
    }

    @Test
    fun chainIsWorkedLeftToRight() {
        for (cls in listOf(ChainActivity::class.java, ChainActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            val shown = a.text.text.toString()
            // A chain shows exactly three operators, counted as one-character tokens that are one
            // of the four signs.
            assertEquals(3, shown.split(" ").count { it.length == 1 && it[0] in "+−×÷" })
            // The instruction is searched for only among the direct TextView children of
            // game_layout.
            val root = a.findViewById<View>(R.id.game_layout) as android.view.ViewGroup
            val texts = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<TextView>()
            assertTrue(texts.any { it.text == a.getString(R.string.chain_instruction) })
            rightThenWrong(a, leftToRight(shown), "PREFERENCES_CHAIN")
        }
    }

    @Test
    fun equationsHaveAWholeX() {
        // Matches, for example, "3x + 4 = 19" followed by a new line and "x = ?". Only + and − are
        // accepted, and every number is unsigned digits.
        val eq = Regex("""(\d+)x ([+−]) (\d+) = (\d+)\nx = \?""")
        for (cls in listOf(EquationsActivity::class.java, EquationsActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            val (ax, sign, b, c) = eq.matchEntire(a.text.text)!!.destructured
            // Gives a·x: for "3x + 4 = 19" it is 19 − 4 = 15, and for "3x − 4 = 11" it is 11 + 4 =
            // 15.
            val product = if (sign == "+") c.toInt() - b.toInt() else c.toInt() + b.toInt()
            // a·x must divide evenly, so x is whole; here 15 / 3 = 5 is the button to press.
            assertEquals(0, product % ax.toInt())
            rightThenWrong(a, product / ax.toInt(), "PREFERENCES_EQUATIONS")
        }
    }

    @Test
    fun mentalShowsOneOperationEveryTwoSecondsThenTheChoices() {
        for (cls in listOf(MentalActivity::class.java, MentalActivityFree::class.java)) {
            // The controller is kept so that pause and resume can start new rounds on the same
            // activity.
            val controller = Robolectric.buildActivity(cls).setup()
            val a = controller.get()
            lateinit var shown: ArrayList<String>
            // Each resume asks a fresh round; two equal steps in a row would show as one.
            for (round in 1..40) {
                if (round > 1) controller.pause().resume()
                shown = arrayListOf(a.text.text.toString())
                // The first text is the start value. Each two-second step shows one operation, and
                // "= ?" marks the end of the round.
                while (shown.last() != "= ?") {
                    assertTrue(a.btns.all { it.visibility == View.INVISIBLE })
                    idle(2000)
                    shown.add(a.text.text.toString())
                }
                // Leaving out the start value and "= ?" must leave 3 or 4 operations.
                assertTrue(shown.size - 2 in 3..4)
                // Sampling every two seconds cannot tell two equal texts apart. This check rejects
                // any repeat and prints the sequence when it fails.
                assertTrue(shown.joinToString(" | "), shown.zipWithNext().none { (x, y) -> x == y })
                assertTrue(a.btns.all { it.visibility == View.VISIBLE })
            }
            // Joining the last round's texts gives a chain such as "5 + 3 × 2 = ?". The extra ten
            // seconds before the wrong click let the next round's steps run out, so the buttons
            // are shown again.
            rightThenWrong(a, leftToRight(shown.joinToString(" ")), "PREFERENCES_MENTAL") { idle(10000) }
        }
    }

    @Test
    fun chainStepsStayWholeAndNotNegative() {
        // A fixed seed makes the 91 × 30 generated steps the same on every run.
        val random = Random(1)
        for (v in 0..90) repeat(30) {
            val (sign, n, r) = nextStep(random, v)
            // nextStep returns the sign, the operand and the result; the result must be what apply
            // gives for the same step.
            assertEquals(apply(v, sign, n), r)
            assertTrue(r >= 0 && n >= 1)
            // × and ÷ use operands 2 to 9, and ÷ must divide v exactly, so integer division loses
            // nothing: v = 12 with ÷ 4 gives 3.
            if (sign == "×" || sign == "÷") assertTrue(n in 2..9 && (sign == "×" || v % n == 0))
        }
    }
}
