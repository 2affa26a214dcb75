/*
 * Robolectric tests for the quiz modes built on GameActivity: Play with its stopwatch and best
 * time, TrainTimeless, MemoryTrain, Formula, Sort and Puzzle, most in both paid and free classes.
 * Each test reads the activity's text, btns and rightIndex to tap right or wrong answers and
 * advances the main looper with idle. It checks resultCode as the running score and inspects the
 * Intent of the next screen. In the timed modes, a wrong answer opens GameScoreActivity a second
 * later. In Play, the wrong answer only turns red and the round goes on.
 */
package com.drarelin.mathgames.levelgames

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.drarelin.mathgames.*
import com.drarelin.mathgames.formula.FormulaGameActivity
import com.drarelin.mathgames.free.*
import com.drarelin.mathgames.free.formula.FormulaGameActivityFree
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LongGameModesTest {

    /** Plays a Play round: 3 s on the stopwatch, a wrong tap on the first question. */
    private fun playRound(cls: Class<out GameActivity>, seconds: Long): GameActivity {
        val a = play(cls)
        val question = a.text.text
        // (rightIndex + 1) % 4 is always a wrong button; for example, a right index of 3 gives 0.
        val wrong = (a.rightIndex + 1) % 4
        a.btns[wrong].performClick()
        // The stopwatch moves by the given seconds. The red button and the unchanged question show
        // that a wrong tap in Play neither ends the round nor skips the question.
        idle(seconds * 1000)
        assertEquals(res(R.color.red), color(a.btns[wrong]))
        assertEquals(question, a.text.text)
        // idle() after each right tap runs the posted work that puts up the next question.
        repeat(GameActivity.ROUND_SIZE) {
            a.btns[a.rightIndex].performClick()
            idle()
        }
        // A full round leaves ROUND_SIZE as the result code.
        assertEquals(GameActivity.ROUND_SIZE, shadowOf(a).resultCode)
        return a
    }

    @Test
    fun playRoundShowsTimeAndKeepsTheBestTime() {
        var end = started(playRound(GameActivity::class.java, 3))!!
        assertEquals(GameBestTimeActivity::class.java.name, end.component!!.className)
        assertEquals(3, end.getIntExtra("time", 0))
        // With no earlier rounds, the first 3-second round is also the best time.
        assertEquals(3, end.getIntExtra("best_time", 0))
        // A slower round keeps the best time; the free edition ends the same way.
        end = started(playRound(GameActivityFree::class.java, 5))!!
        assertEquals(5, end.getIntExtra("time", 0))
        // The free round's best_time is the paid round's 3 seconds, so both editions share the
        // stored best time.
        assertEquals(3, end.getIntExtra("best_time", 0))
    }

    @Test
    fun trainTimelessShowsTheRightAnswerAndEndsWhenLeft() {
        for (cls in listOf(TrainTimelessActivity::class.java, TrainTimelessActivityFree::class.java)) {
            val a = play(cls)
            a.btns[a.rightIndex].performClick()
            idle()
            assertEquals(1, shadowOf(a).resultCode)
            val right = a.rightIndex
            // In TrainTimeless a wrong tap turns the right button green instead of ending the
            // game.
            a.btns[(right + 1) % 4].performClick()
            assertEquals(res(R.color.green), color(a.btns[right]))
            // No countdown: a minute later the next question is there and the game goes on.
            idle(60_000)
            assertEquals(res(R.color.blue), color(a.btns[right]))
            assertNull(started(a))
            // Leaving with back is the only way this mode ends; it opens the score screen with the
            // score so far.
            a.onBackPressed()
            val end = started(a)!!
            assertEquals(GameScoreActivity::class.java.name, end.component!!.className)
            assertEquals(1, end.getIntExtra("score", 0))
            assertEquals(1, shadowOf(a).resultCode)
        }
    }

    @Test
    fun memoryTrainHidesTheQuestionAfterTwoSeconds() {
        val a = play(MemoryTrainActivity::class.java)
        assertEquals(a.questionString, a.text.text.toString())
        // At 1900 ms the question is still shown; at 2000 ms it is replaced by "?".
        idle(1900)
        assertEquals(a.questionString, a.text.text.toString())
        idle(100)
        assertEquals("?", a.text.text.toString())
        a.btns[a.rightIndex].performClick()
        idle()
        assertEquals(1, shadowOf(a).resultCode)
        // After a right answer, the next question is shown in full again.
        assertEquals(a.questionString, a.text.text.toString())
    }

    @Test
    fun formulaAsksForTheMissingOperand() {
        // mulLevel 9 is passed as an Int extra, as the level screen would pass it.
        val a = play(FormulaGameActivity::class.java, "mulLevel" to 9)
        repeat(50) {
            a.nextQuestion()
            // Each question must be five tokens, "x op y = r"; the destructuring throws if there
            // are fewer.
            val (x, op, y, eq, r) = a.text.text.split(" ")
            assertEquals("=", eq)
            assertTrue((x == "?") xor (y == "?"))
            val right = a.btns[a.rightIndex].text
            // The right button's value goes into the "?" slot. For example, "? × 3 = 12" with 4 on
            // the right button evaluates "4 × 3" to 12.
            val value = eval("${if (x == "?") right else x} $op ${if (y == "?") right else y}")
            assertEquals(r.toInt(), value)
            // The four options must all differ, so only one button can be right.
            assertEquals(4, a.btns.map { it.text.toString() }.distinct().size)
        }
        a.btns[a.rightIndex].performClick()
        idle()
        assertEquals(1, shadowOf(a).resultCode)
    }

    @Test
    fun sortTapsFromSmallestToLargest() {
        for (cls in listOf(SortActivity::class.java, SortActivityFree::class.java)) {
            val a = play(cls)
            assertEquals(a.getString(R.string.sort_instruction), a.text.text.toString())
            // Button indices ordered by the value of each button's expression, smallest first.
            val sorted = (0..3).sortedBy { eval(a.btns[it].text) }
            assertEquals(4, sorted.map { eval(a.btns[it].text) }.distinct().size)
            // Each of the three smaller values, tapped in order, turns grey.
            for (i in sorted.dropLast(1)) {
                a.btns[i].performClick()
                assertEquals(res(R.color.gray), color(a.btns[i]))
                // A greyed button tapped again changes nothing.
                a.btns[i].performClick()
            }
            // The largest value completes the set: the score becomes 1, and a new set of blue
            // buttons is drawn.
            a.btns[sorted[3]].performClick()
            idle()
            assertEquals(1, shadowOf(a).resultCode)
            assertTrue(a.btns.all { color(it) == res(R.color.blue) })
            // Skipping the smallest value ends the game.
            a.btns[(0..3).sortedBy { eval(a.btns[it].text) }[1]].performClick()
            idle(1000)
            assertEquals(GameScoreActivity::class.java.name, started(a)!!.component!!.className)
        }
    }

    @Test
    fun puzzleSequenceFollowsItsHintAndHelpKeepsIt() {
        val a = play(PuzzleActivity::class.java, "addLevel" to 20, "mulLevel" to 5)
        repeat(30) {
            a.nextQuestion()
            val shown = a.text.text.toString()
            // The sequence is shown as "a, b, c, d, ?", so removing the suffix leaves four terms.
            val terms = shown.removeSuffix(", ?").split(", ").map { it.toInt() }
            val answer = a.btns[a.rightIndex].text.toString().toInt()
            a.helpButton.performClick()
            val help = started(a)!!
            assertEquals(PuzzleHelpActivity::class.java.name, help.component!!.className)
            val hint = help.getStringExtra("hint")!!
            // The first number in the hint is the step k. The test treats a hint with "more" as
            // adding k and any other hint as multiplying by k. For example, "4 more" with 3, 7,
            // 11, 15 expects 19.
            val k = Regex("\\d+").find(hint)!!.value.toInt()
            val next = if (hint.contains("more")) terms[3] + k else terms[3] * k
            assertEquals(next, answer)
            for (i in 1..3) {
                assertEquals(terms[i], if (hint.contains("more")) terms[i - 1] + k else terms[i - 1] * k)
            }
            // Back from help (resume) the same sequence stays.
            a.nextQuestion()
            assertEquals(shown, a.text.text.toString())
        }
    }

    @Test
    fun helpScreenRevealsTheHintInBothEditions() {
        val hint = "Each number is 4 more than the one before"
        for (cls in listOf(PuzzleHelpActivity::class.java, PuzzleHelpActivityFree::class.java)) {
            val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls)
            val a = Robolectric.buildActivity(cls, intent.putExtra("hint", hint)).setup().get()
            val text = a.findViewById<TextView>(R.id.puzzleHelpHint)
            // The hint text stays hidden until its button is tapped.
            assertEquals(View.GONE, text.visibility)
            a.findViewById<Button>(R.id.puzzleHelpHintBtn).performClick()
            idle()
            assertEquals(View.VISIBLE, text.visibility)
            assertEquals(hint, text.text.toString())
        }
        val free = play(PuzzleActivityFree::class.java)
        free.helpButton.performClick()
        // The free puzzle opens the free help screen, not the paid one.
        assertEquals(PuzzleHelpActivityFree::class.java.name, started(free)!!.component!!.className)
    }

    @Test
    fun wrongAnswerEndsEachTimedModeInBothEditions() {
        for (cls in listOf(MemoryTrainActivity::class.java, MemoryTrainActivityFree::class.java,
            FormulaGameActivity::class.java, FormulaGameActivityFree::class.java,
            PuzzleActivity::class.java, PuzzleActivityFree::class.java)) {
            val a = play(cls)
            a.btns[a.rightIndex].performClick()
            idle()
            // The first index that is not rightIndex is a wrong answer.
            val wrong = (0..3).first { it != a.rightIndex }
            a.btns[wrong].performClick()
            idle(1000)
            val end = started(a)!!
            // The class name is the assertion message, so a failure shows which of the six modes
            // broke.
            assertEquals(cls.name, GameScoreActivity::class.java.name, end.component!!.className)
            assertEquals(cls.name, 1, end.getIntExtra("score", 0))
            assertEquals(1, shadowOf(a).resultCode)
        }
    }
}
