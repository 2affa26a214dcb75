/*
 * Tests the sum-grid game: the level menu, timing and the best time, how the target and tile
 * selection behave, and the scripted tutorial. The tiles are the NumberView children of the grid
 * layout, and a tile that is cleared becomes invisible but stays in the layout, so indices stay
 * stable. solution searches the visible tiles for at most four whose values add up to the shown
 * target. The tests click those tiles to clear a target or a whole grid, while idle moves the
 * timer and staged delays forward.
 */
package com.drarelin.mathgames.sumtable

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.drarelin.mathgames.GameBestTimeActivity
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.free.sumtable.SumTableActivityFree
import com.drarelin.mathgames.free.sumtable.SumTableLevelsActivityFree
import com.drarelin.mathgames.numbermatch.TutorialCompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SumTableTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun tiles(a: SumTableActivity): List<NumberView> {
        val l = a.findViewById<ViewGroup>(R.id.sumTableLayout)
        // filterIsInstance drops any child of the layout that is not a tile.
        return (0 until l.childCount).map { l.getChildAt(it) }.filterIsInstance<NumberView>()
    }
    private fun shown(a: SumTableActivity) = tiles(a).filter { it.visibility == View.VISIBLE }
    private fun target(a: SumTableActivity) = a.findViewById<TextView>(R.id.sumTableValue).text.toString().toInt()

    /** Up to four shown tiles that add up to the target (it is always the sum of at most four). */
    private fun solution(a: SumTableActivity): List<NumberView> {
        // This is a depth-first search over rising indices with at most four picks. For values [5,
        // 3, 7, 2] and target 10 it tries 5 and 3 (2 left), rejects 7 (−5 left) and takes 2,
        // giving [5, 3, 2].
        val t = shown(a)
        fun find(from: Int, left: Int, depth: Int): List<NumberView>? {
            // An exact hit is checked before the depth limit, so a fourth tile that lands on the
            // target still counts.
            if (left == 0) return emptyList()
            if (depth == 0 || left < 0) return null
            for (i in from until t.size) find(i + 1, left - t[i].value, depth - 1)?.let { return listOf(t[i]) + it }
            return null
        }
        // The !! fails the test if no set of four or fewer tiles reaches the target.
        return find(0, target(a), 4)!!
    }

    @Test
    fun levelsOpenLevels2WithTheGridGame() {
        for (cls in listOf(SumTableLevelsActivity::class.java, SumTableLevelsActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            // Buttons 4, 6 and 8 open the level list with GAME set to 6, 7 and 8.
            for ((id, game) in listOf(R.id.sum_table_levels_btn_4 to 6, R.id.sum_table_levels_btn_6 to 7, R.id.sum_table_levels_btn_8 to 8)) {
                a.findViewById<Button>(id).performClick()
                val i = shadowOf(a).nextStartedActivity
                val levels = if (cls == SumTableLevelsActivity::class.java) Levels2Activity::class.java else Levels2ActivityFree::class.java
                assertEquals(levels.name, i.component!!.className)
                assertEquals(game, i.getIntExtra("GAME", 0))
            }
            a.findViewById<View>(R.id.sum_table_levelsBtnExit).performClick()
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun clearingTheGridReportsTheTimeAndBestTime() {
        for (cls in listOf(SumTableActivity::class.java, SumTableActivityFree::class.java)) {
            // A stored best of 99 makes sure a faster run replaces it.
            app.getSharedPreferences("PREFERENCES_SUM_TABLE", MODE_PRIVATE).edit().putInt("bestTime6", 99).commit()
            // Level 6 gives a 6 × 6 grid of 36 tiles, and its best time is kept under "bestTime6".
            val a = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("level", 6)).setup().get()
            assertEquals(36, tiles(a).size)
            // Clicks do not move the paused clock, so the run finishes at exactly 3 seconds.
            idle(3000)
            assertEquals("3", a.findViewById<TextView>(R.id.timer).text.toString())
            // Each cleared target brings a new one, so the loop goes on until the game finishes.
            while (!a.isFinishing) solution(a).forEach { it.performClick() }
            assertTrue(shown(a).isEmpty())
            val i = shadowOf(a).nextStartedActivity
            assertEquals(GameBestTimeActivity::class.java.name, i.component!!.className)
            assertEquals(3, i.getIntExtra("time", 0))
            assertEquals(3, i.getIntExtra("best_time", 0))
            // A finished grid sets result code 5.
            assertEquals(5, shadowOf(a).resultCode)
            assertEquals(3, app.getSharedPreferences("PREFERENCES_SUM_TABLE", MODE_PRIVATE).getInt("bestTime6", 0))
        }
    }

    @Test
    fun reachingTheTargetHidesTilesAndPassingItResetsTheSelection() {
        val a = Robolectric.buildActivity(SumTableActivity::class.java).setup().get()
        // With no level extra the grid has 16 tiles.
        assertEquals(16, tiles(a).size)
        val first = target(a)
        // Pick tiles until the sum passes the target, skipping any that would hit it exactly.
        var sum = 0
        // The filter adds a tile only while the sum is at most the target and the tile would not
        // make it equal. For target 10 and values 4, 6, 3, 5 it takes 4, skips 6, takes 3 and then
        // 5, ending at 12. The test assumes the sum does pass the target.
        val picked = shown(a).filter { sum <= first && sum + it.value != first && run { sum += it.value; true } }
        picked.forEach { it.performClick() }
        assertTrue(sum > first)
        // Going past the target clears the selection and keeps every tile and the target.
        assertTrue(tiles(a).all { it.state == NumberView.NORMAL && it.visibility == View.VISIBLE })
        assertEquals(first, target(a))

        val hit = solution(a)
        hit.forEach { it.performClick() }
        // Hitting the target hides those tiles and leaves no tile selected.
        assertTrue(hit.all { it.visibility == View.INVISIBLE })
        assertEquals(16 - hit.size, shown(a).size)
        assertTrue(shown(a).none { it.state == NumberView.SELECTED })
    }

    @Test
    fun helpRunsTheScriptedTutorialToItsEnd() {
        val a = Robolectric.buildActivity(SumTableActivity::class.java).setup().get()
        a.findViewById<View>(R.id.sumtable_btn_help).performClick()
        assertEquals(SumTableInstructionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        val t = Robolectric.buildActivity(SumTableInstructionActivity::class.java).setup().get()
        // The tutorial uses a fixed target of 15 and fixed stages of tile indices, with each stage
        // given 2 s to finish.
        assertEquals(15, target(t))
        val order = listOf(listOf(0, 1, 3), listOf(2, 5), listOf(4, 6, 7, 8), listOf(9, 10, 12), listOf(11, 13, 14, 15))
        for (stage in order) {
            stage.forEach { tiles(t)[it].performClick() }
            idle(2000)
        }
        assertEquals(TutorialCompleteActivity::class.java.name, shadowOf(t).nextStartedActivity.component!!.className)
        assertTrue(t.isFinishing)
    }
}
