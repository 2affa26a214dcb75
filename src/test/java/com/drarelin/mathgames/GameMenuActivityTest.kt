/*
 * Robolectric tests of the game menu screen in both editions. For each index, the menu must show
 * the best score stored in that game's preferences file and start the matching game activity. A
 * score changed while the menu is paused must show once it resumes, and exit must finish the
 * screen. Leaving the menu must drive its music player to the END state.
 */
package com.drarelin.mathgames

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drarelin.mathgames.free.GameMenuActivityFree
import com.drarelin.mathgames.free.memory.MemoryBlocksActivityFree
import com.drarelin.mathgames.free.rotate.RotateActivityFree
import com.drarelin.mathgames.free.whichnew.WhichNewActivityFree
import com.drarelin.mathgames.memory.MemoryBlocksActivity
import com.drarelin.mathgames.rotate.RotateActivity
import com.drarelin.mathgames.sound.SoundHelper
import com.drarelin.mathgames.whichnew.WhichNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameMenuActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Position i is the preferences file for the menu at index i, matching the order of the
     * activity lists below.
     */
    private val prefs = listOf("WHICH_NEW_SCORE", "ROTATE_SCORE", "MEMORY_BLOCKS_SCORE")

    /**
     * setup() takes the activity through create, start and resume until it is visible, so its
     * views and listeners are ready to use.
     */
    private fun menu(cls: Class<out GameMenuActivity>, index: Int) =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("index", index)).setup()

    @Test
    fun showsBestScoreAndStartsTheGameOfItsIndexAndEdition() {
        val games = mapOf(
            GameMenuActivity::class.java to
                listOf(WhichNewActivity::class.java, RotateActivity::class.java, MemoryBlocksActivity::class.java),
            GameMenuActivityFree::class.java to
                listOf(WhichNewActivityFree::class.java, RotateActivityFree::class.java, MemoryBlocksActivityFree::class.java),
        )
        for ((cls, classes) in games) for (i in 0..2) {
            // commit() writes the score before the activity reads it. 10 + i gives each index its
            // own value, so index 2 expects "Best score: 12".
            app.getSharedPreferences(prefs[i], MODE_PRIVATE).edit().putInt("bestScore", 10 + i).commit()
            val a = menu(cls, i).get()
            assertEquals("Best score: ${10 + i}", a.findViewById<TextView>(R.id.bestScore).text.toString())
            assertEquals(View.GONE, a.findViewById<View>(R.id.btnHelp).visibility)
            a.findViewById<View>(R.id.btnStart).performClick()
            // nextStartedActivity takes the oldest recorded start off the queue, so each click is
            // checked against its own intent.
            assertEquals(classes[i].name, shadowOf(a).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun refreshesTheBestScoreOnReturnAndExitFinishes() {
        val c = menu(GameMenuActivity::class.java, GameMenuActivity.ROTATE)
        // The score changes only while the screen is paused, so only the resume path can show the
        // new value.
        c.pause()
        app.getSharedPreferences("ROTATE_SCORE", MODE_PRIVATE).edit().putInt("bestScore", 7).commit()
        c.resume()
        // Runs work the activity posted or delayed on the main looper during resume, for up to one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Best score: 7", c.get().findViewById<TextView>(R.id.bestScore).text.toString())
        c.get().findViewById<View>(R.id.exit).performClick()
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun leavingTheMenuReleasesItsMusicPlayer() {
        // Gives every data source a length of 1000 ms and no preparation delay, so the shadow
        // players can prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val c = menu(GameMenuActivity::class.java, GameMenuActivity.ROTATE)
        // Reflection reads the helper's private player array, and the first slot is treated as the
        // music player.
        val players = SoundHelper::class.java.getDeclaredField("mpList").apply { isAccessible = true }
            .get(c.get().sound) as Array<*>
        // SoundHelper creates, plays and releases its players on its own thread.
        fun <T> await(f: () -> T?) = generateSequence { Thread.sleep(10); f() }.take(300).firstOrNull { it != null }
        val music = await { players[0] as MediaPlayer? }!!
        // Drives the activity through onDestroy, the same way leaving the screen would.
        c.pause().stop().destroy()
        // takeIf turns every other state into null, so polling goes on until the player ends; a
        // timeout shows up as null against END.
        assertEquals(ShadowMediaPlayer.State.END, await { shadowOf(music).state.takeIf { it == ShadowMediaPlayer.State.END } })
    }
}
