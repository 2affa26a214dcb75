/*
 * Robolectric tests of the main menu in the main and free editions. The main edition's layout
 * holds 31 buttons and shows its scroll view, and the free edition shows the same labels. Each
 * label in routes must open the expected activity class for each edition and pass its int extra.
 * The share button must open a chooser with the app's link. Buttons are found by walking the view
 * tree and matching their text, so each label must equal the displayed string exactly.
 */
package com.drarelin.mathgames

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.free.MainActivityFree
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    /** A menu button's label, the screen each edition opens and the int extra it passes. */
    private class Route(val label: String, val main: String, val free: String, val extra: Pair<String, Int>? = null)

    /**
     * Put in front of each Route's relative name, so "sudoku.SudokuLevelsActivity" becomes the
     * full class name compared with the started component.
     */
    private val pkg = "com.drarelin.mathgames."
    /**
     * Some labels differ only by extra, or by screen with the same extra: "Sort" and "Mental" both
     * pass GAME 5 but to different activities, so class and extra are checked together. Routes
     * without an extra check only the class, and a few open the same activity in both editions.
     */
    private val routes = listOf(
        Route("Long game", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 0),
        Route("Play", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 1),
        Route("Train", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 2),
        Route("Connect", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 3),
        Route("Puzzle", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 4),
        Route("Sort", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 5),
        Route("Memory", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 6),
        Route("Signs", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 7),
        Route("True / False", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 8),
        Route("More / Less", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 9),
        Route("Hurdle", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 10),
        Route("Formula", "LevelsActivity", "free.LevelsActivityFree", "GAME" to 11),
        Route("Mental", "Levels2Activity", "free.Levels2ActivityFree", "GAME" to 5),
        Route("Equations", "Levels2Activity", "free.Levels2ActivityFree", "GAME" to 9),
        Route("Chain", "Levels2Activity", "free.Levels2ActivityFree", "GAME" to 10),
        Route("Which is new", "GameMenuActivity", "free.GameMenuActivityFree", "index" to 0),
        Route("Rotate", "GameMenuActivity", "free.GameMenuActivityFree", "index" to 1),
        Route("Memory blocks", "GameMenuActivity", "free.GameMenuActivityFree", "index" to 2),
        Route("15", "fifteen.Levels15Activity", "free.fifteen.Levels15ActivityFree"),
        Route("Sum table", "sumtable.SumTableLevelsActivity", "free.sumtable.SumTableLevelsActivityFree"),
        Route("Segments", "segment.SegmentLevelActivity", "free.segment.SegmentLevelActivityFree"),
        Route("Pyramid", "pyramid.PyramidLevelsActivity", "free.pyramid.PyramidLevelsActivityFree"),
        Route("Exercises", "exercises.ExerciseMainActivity", "free.exercises.ExerciseMainActivityFree"),
        Route("2 players", "MultiplayerActivity", "free.MultiplayerActivityFree"),
        Route("Image memory", "imagememory.ImageMemoryActivity", "imagememory.ImageMemoryActivity"),
        Route("Symmetry", "symmetry.SymmetryMenuActivity", "free.symmetry.SymmetryMenuActivityFree"),
        Route("Custom", "ConfigGameActivity", "free.ConfigGameActivityFree"),
        Route("Number match", "numbermatch.NumberMatchMenuActivity", "free.numbermatch.NumberMatchMenuActivityFree"),
        Route("Sudoku", "sudoku.SudokuLevelsActivity", "free.sudoku.SudokuLevelsActivityFree"),
        Route("Blockdoku", "blockdoku.BlockdokuMenuActivity", "free.blockdoku.BlockdokuMenuActivityFree"),
        Route("2048", "numbers2048.Menu2048Activity", "free.numbers2048.Menu2048ActivityFree"),
        Route("Block puzzles", "BlockPuzzlesActivity", "BlockPuzzlesActivity"),
        Route("Settings", "GameSettingsActivity", "free.GameSettingsActivityFree"),
        Route("Rate", "DialogActivity", "DialogActivity"),
        Route("More apps", "MoreAppsActivity", "free.MoreAppsActivityFree"),
    )

    /**
     * Depth-first with each parent before its children, so the list holds the root and every
     * descendant; for a leaf it is just [view].
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Starting from the decor view covers every view in the window, not only those under one id.
     */
    private fun menu(activity: AppCompatActivity) = views(activity.window.decorView)

    @Test
    fun mainEditionStartsOnTheMenuWithItsGames() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only views that are Button instances are counted, so a plain TextView used as a menu
        // entry does not add to the 31.
        assertEquals(31, views(activity.findViewById(R.id.main_linear_layout)).count { it is Button })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.scroll).visibility)
    }

    @Test
    fun freeEditionStartsOnTheSameMenu() {
        val activity = Robolectric.buildActivity(MainActivityFree::class.java).setup().get()
        assertEquals(true, menu(activity).any { it is TextView && it.text == "Block puzzles" })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_formula_game).visibility)
    }

    @Test
    fun everyMenuButtonOpensItsScreenInEachEdition() {
        // Each edition gets a fresh activity and runs the same routes; only the expected class
        // name changes.
        for (free in listOf(false, true)) {
            val activity = Robolectric.buildActivity(
                if (free) MainActivityFree::class.java else MainActivity::class.java
            ).setup().get()
            val views = menu(activity)
            for (route in routes) {
                // first takes the earliest match in tree order, so if a label appears twice, only
                // its first view is clicked.
                val view = views.first { it is TextView && it.text == route.label }
                view.performClick()
                // Takes this click's intent off the queue, so the next route never sees a leftover
                // start.
                val started: Intent = shadowOf(activity).nextStartedActivity
                // The label is the assertion message, so a failure names its route.
                assertEquals(route.label, pkg + if (free) route.free else route.main, started.component!!.className)
                // A default of -1 makes a missing extra fail, since every expected value is 0 or
                // more.
                route.extra?.let { (key, value) -> assertEquals(route.label, value, started.getIntExtra(key, -1)) }
            }
        }
    }

    @Test
    fun shareOffersTheAppsLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.shareBtn).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent, which is read back from EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the app name, a newline, then the store page link with the package
        // id.
        assertEquals(
            "Math Games\nhttps://play.google.com/store/apps/details?id=com.drarelin.mathgames",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
    }
}
