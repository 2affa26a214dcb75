/*
 * Tests the seven-segment puzzles: SegmentDigit's segment patterns and answer check, the two level
 * buttons that open the level list of each edition, and the two game screens, each in its full and
 * free edition. light enters a digit the way a player would, by clicking each segment that the
 * digit's bit pattern sets. The game tests fill the blank digits wrongly, then rightly, then read
 * the segment states, the activity's result code and the next round after a one-second delay.
 */
package com.drarelin.mathgames.segment

import android.app.Activity
import android.os.Looper
import android.view.View
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.free.segment.SegmentActivity2Free
import com.drarelin.mathgames.free.segment.SegmentActivityFree
import com.drarelin.mathgames.free.segment.SegmentLevelActivityFree
import com.drarelin.mathgames.segment.SegmentDigit.Companion.OFF
import com.drarelin.mathgames.segment.SegmentDigit.Companion.ON
import com.drarelin.mathgames.segment.SegmentDigit.Companion.PATTERNS
import com.drarelin.mathgames.segment.SegmentDigit.Companion.RIGHT
import com.drarelin.mathgames.segment.SegmentDigit.Companion.WRONG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SegmentTest {
    private fun light(d: SegmentDigit, digit: Int) {
        // Bit i of a pattern selects segment i. For example, PATTERNS[1] = 0b0000110 sets bits 1
        // and 2, so only segments 1 and 2 are clicked.
        for (i in 0..6) if (PATTERNS[digit] shr i and 1 == 1) d.segments[i].performClick()
    }

    @Test
    fun levelButtonsOpenTheLevelScreenOfEachEdition() {
        for ((cls, levels) in listOf(SegmentLevelActivity::class.java to Levels2Activity::class.java,
                SegmentLevelActivityFree::class.java to Levels2ActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            // Level button 1 opens game 0 and button 2 opens game 1 through the GAME extra.
            for ((id, game) in listOf(R.id.segment_level_btn_1 to 0, R.id.segment_level_btn_2 to 1)) {
                a.findViewById<View>(id).performClick()
                val next = shadowOf(a).nextStartedActivity
                assertEquals(levels.name, next.component!!.className)
                assertEquals(game, next.getIntExtra("GAME", -1))
            }
            a.findViewById<View>(R.id.btn_exit).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun patternsOfTheDigitsAndTheCheck() {
        val d = SegmentDigit(RuntimeEnvironment.getApplication())
        d.build(40)
        // segments lit by 0..9 on a seven-segment display
        assertEquals(listOf(6, 2, 5, 5, 4, 5, 6, 3, 7, 6), PATTERNS.map { Integer.bitCount(it) })
        assertEquals(0b0000110, PATTERNS[1]) // b, c
        assertEquals(0b1001111, PATTERNS[3]) // a, b, c, d, g
        d.show(7)
        d.setState(0, OFF)
        d.editable = true
        light(d, 8)
        // Entering 8 over a shown 7 must fail, since 8 lights segments that 7 lacks.
        assertFalse(d.check())
        // the lit segments 7 lacks (d, e, f, g) turn red, the others stay on
        assertEquals(listOf(ON, ON, ON, WRONG, WRONG, WRONG, WRONG), d.states.toList())
        // Clicking a segment marked WRONG turns it off.
        d.segments[3].performClick()
        assertEquals(OFF, d.states[3])
        d.setState(0, OFF)
        light(d, 7)
        // Segments 4 to 6 are not clicked again after being marked WRONG, yet check is still
        // expected to pass with the pattern of 7.
        assertTrue(d.check())
    }

    @Test
    fun segmentsGameTurnsARightAnswerGreenAndMarksAWrongOne() {
        for (cls in listOf(SegmentActivity::class.java, SegmentActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            while (a.c % 10 == 8) a.nextEquation() // 8 lights every segment: none can be wrong
            // the digits of c are blank
            assertEquals(listOf(4, 5).filter { it == 5 || a.c >= 10 }, a.blanks.map { a.digits.indexOf(it) })
            assertTrue(a.blanks.all { it.pattern() == 0 })
            val units = a.blanks.last()
            // The units digit is never 8 here, so lighting 8 lights at least one segment the digit
            // lacks, and WRONG must appear.
            light(units, 8)
            a.findViewById<View>(R.id.btn_ok).performClick()
            assertTrue(units.states.contains(WRONG))
            // A wrong answer leaves the result code at RESULT_CANCELED, while a right one sets it
            // to 1.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
            // Restart clears what was entered in the blanks.
            a.findViewById<View>(R.id.segment_restart_butttn).performClick()
            assertEquals(0, units.pattern())
            for (d in a.blanks) light(d, d.digit)
            a.findViewById<View>(R.id.btn_ok).performClick()
            assertTrue(a.blanks.all { d -> d.pattern() == PATTERNS[d.digit] && d.states.all { it == OFF || it == RIGHT } })
            assertEquals(1, shadowOf(a).resultCode)
            // One second after a right answer the next equation is up, with empty blanks that can
            // be edited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(a.blanks.all { it.pattern() == 0 && it.editable })
            a.findViewById<View>(R.id.segmentBtnExit).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun segments2BlanksOneDigitOfAOrB() {
        for (cls in listOf(SegmentActivity2::class.java, SegmentActivity2Free::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            // This game hides exactly one digit, and it is among indices 0..3, the digits of a and
            // b. The units digit of c at index 5 stays shown.
            val blank = a.blanks.single()
            assertTrue(a.digits.indexOf(blank) in 0..3)
            assertEquals(PATTERNS[a.c % 10], a.digits[5].pattern())
            light(blank, blank.digit)
            a.findViewById<View>(R.id.btn_ok).performClick()
            assertEquals(1, shadowOf(a).resultCode)
            a.findViewById<View>(R.id.segmentBtnExit).performClick()
            assertTrue(a.isFinishing)
        }
    }
}
