/*
 * Robolectric tests for the Connect matching game and the two-player Multiplayer game, each run on
 * both the paid and the free class. The shared helpers start a screen with animations at zero
 * length, advance the main looper, and read button colours and started Intents. match finds the
 * answer whose number equals the evaluated question, so a test can tap right or wrong pairs
 * without knowing the generated numbers. Connect rounds end after four right pairs, a wrong pair
 * leads to GameScoreActivity, and both Connect and Multiplayer are checked for timing and score
 * rules.
 */
package com.drarelin.mathgames.levelgames

import android.animation.ValueAnimator
import android.content.Context.MODE_PRIVATE
import android.view.View
import com.drarelin.mathgames.*
import com.drarelin.mathgames.free.ConnectActivityFree
import com.drarelin.mathgames.free.MultiplayerActivityFree
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectMultiplayerTest {

    /** The answer button that shows the value of question button [q]. */
    private fun match(a: ConnectActivity, q: Int) =
        a.answerBtns.indexOfFirst { it.text.toString().toInt() == eval(a.questionBtns[q].text) }

    @Test
    fun connectRoundsAndAWrongPairEndTheGame() {
        // Both editions go through the same steps, so any difference between them fails here.
        for (cls in listOf(ConnectActivity::class.java, ConnectActivityFree::class.java)) {
            val a = play(cls)
            val instruction = a.findViewById<View>(R.id.instruction)
            a.findViewById<View>(R.id.connect_help_button).performClick()
            assertEquals(View.VISIBLE, instruction.visibility)
            // Four different answers, one per question.
            assertEquals(4, a.answerBtns.map { it.text }.distinct().size)
            for (q in 0..3) {
                // An answer tapped first connects nothing.
                a.answerBtns[(match(a, q) + 1) % 4].performClick()
                a.questionBtns[q].performClick()
                val j = match(a, q)
                a.answerBtns[j].performClick()
                assertEquals(res(R.color.green), color(a.questionBtns[q]))
                assertEquals(res(R.color.green), color(a.answerBtns[j]))
            }
            // The result code carries the score so far: four right pairs make 4.
            assertEquals(4, shadowOf(a).resultCode)
            // 500 ms lets the next round draw its questions blue again.
            idle(500)
            assertTrue(a.questionBtns.all { color(it) == res(R.color.blue) })
            val question = a.questionBtns[0].text.toString()
            val wrong = (match(a, 0) + 1) % 4
            a.questionBtns[0].performClick()
            a.answerBtns[wrong].performClick()
            assertEquals(res(R.color.red), color(a.answerBtns[wrong]))
            // The score screen opens only after a delay, so nothing has started until this second
            // has passed.
            idle(1000)
            val end = started(a)!!
            assertEquals(GameScoreActivity::class.java.name, end.component!!.className)
            assertEquals(4, end.getIntExtra("score", 0))
            // The score screen gets the failed question's text, its value as a String, and the
            // text of the tapped answer.
            assertEquals(question, end.getCharSequenceExtra("answerString").toString())
            assertEquals(eval(question).toString(), end.getStringExtra("answer"))
            assertEquals(a.answerBtns[wrong].text.toString(), end.getStringExtra("inputAnswer"))
        }
    }

    @Test
    fun aScoreMadeAfterComingBackIsSavedOnLeavingAgain() {
        // This test builds the activity itself rather than through play, so it sets the animation
        // scale here.
        ValueAnimator.setDurationScale(0f)
        val c = Robolectric.buildActivity(ConnectActivity::class.java).setup()
        // Each pass adds one right pair, so the stored bestScore must be n after the nth stop.
        // This shows the score is saved again after a restart.
        for (n in 1..2) {
            c.get().questionBtns[0].performClick()
            c.get().answerBtns[match(c.get(), 0)].performClick()
            // Stopping the activity is what writes the score to PREFERENCES_CONNECT_GAME.
            c.pause().stop()
            assertEquals(n, c.get().getSharedPreferences("PREFERENCES_CONNECT_GAME", MODE_PRIVATE).getInt("bestScore", 0))
            c.restart().resume()
        }
    }

    @Test
    fun connectRoundTimesOut() {
        val a = play(ConnectActivity::class.java)
        // After exactly ROUND_TIME seconds the round is still running.
        idle(ConnectActivity.ROUND_TIME * 1000L)
        assertNull(started(a))
        // The tick after 0 ends it; redrawing the text moves the clock a few ms a tick.
        idle(2000)
        assertEquals(GameScoreActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun multiplayerScoresAndRestarts() {
        for (cls in listOf(MultiplayerActivity::class.java, MultiplayerActivityFree::class.java)) {
            val a = play(cls)
            // The second player's panel is turned 180 degrees, so both players read their own copy
            // of the same question.
            assertEquals(180f, (a.texts[1].parent as View).rotation)
            assertEquals(a.texts[0].text, a.texts[1].text)
            assertEquals((0..3).map { a.btns[0][it].text }, (0..3).map { a.btns[1][it].text })
            // The question is shown as "a op b = ", so the suffix is removed before eval splits it
            // into three parts.
            assertEquals(a.answer, eval(a.texts[0].text.removeSuffix("= ")))
            // A right tap scores for its side; the other side's late tap counts for nothing.
            a.btns[1][a.rightIndex].performClick()
            a.btns[0][a.rightIndex].performClick()
            // scores holds side 0 then side 1: side 1's right tap gives (0, 1), and side 0's later
            // tap adds nothing.
            assertArrayEquals(intArrayOf(0, 1), a.scores)
            // NEXT_DELAY lets the next question appear before the next tap.
            idle(MultiplayerActivity.NEXT_DELAY)
            // A wrong tap gives the point to the other side.
            a.btns[1][(a.rightIndex + 1) % 4].performClick()
            assertArrayEquals(intArrayOf(1, 1), a.scores)
            assertEquals("1", a.scoreTexts[0].text.toString())
            // Nine more right taps take side 0 from 1 to 10 points. At that point the win and lose
            // texts and the restart button are shown.
            repeat(9) {
                idle(MultiplayerActivity.NEXT_DELAY)
                a.btns[0][a.rightIndex].performClick()
            }
            assertEquals("YOU WIN", a.texts[0].text.toString())
            assertEquals("YOU LOSE", a.texts[1].text.toString())
            val restart = a.findViewById<View>(R.id.btn_restart)
            assertEquals(View.VISIBLE, restart.visibility)
            // Restart sets both scores to zero, hides itself and shows the answer buttons again.
            restart.performClick()
            assertArrayEquals(intArrayOf(0, 0), a.scores)
            assertEquals(View.GONE, restart.visibility)
            assertEquals(View.VISIBLE, a.btns[0][0].visibility)
        }
    }
}
