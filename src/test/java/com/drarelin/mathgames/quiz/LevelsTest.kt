/*
 * Tests the level screens that wrap the quiz and puzzle games, and the screen that configures a
 * game. A levels screen is opened with a GAME index and starts its game for result with request
 * code 888. It adds the returned result to a progress bar saved in shared preferences, and play
 * fakes that round trip. A full bar raises and stores the level, then opens a completion screen or
 * shows a cup. Free editions start free games and send level choice to a premium dialog.
 */
package com.drarelin.mathgames.quiz

import android.app.Activity
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import com.drarelin.mathgames.ConfigGameActivity
import com.drarelin.mathgames.LevelCompletedActivity
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.LevelsActivity
import com.drarelin.mathgames.LongGameActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.TrueFalseActivity
import com.drarelin.mathgames.exercises.ExerciseCompleteActivity
import com.drarelin.mathgames.free.ConfigGameActivityFree
import com.drarelin.mathgames.free.HurdGameActivityFree
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.free.LevelsActivityFree
import com.drarelin.mathgames.free.PremiumDialogActivity
import com.drarelin.mathgames.free.signs.SignsPuzzleActivityFree
import com.drarelin.mathgames.free.sumtable.SumTableActivityFree
import com.drarelin.mathgames.pyramid.PyramidActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LevelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun prefs(name: String) = app.getSharedPreferences(name, MODE_PRIVATE)
    /**
     * GAME selects both the game to start and the preference file the screen uses.
     */
    private fun <T : Activity> open(c: Class<T>, game: Int) = Robolectric.buildActivity(c, Intent().putExtra("GAME", game)).setup().get()
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun levelText(a: Activity) = a.findViewById<TextView>(R.id.levelsText).text.toString()

    /** Taps start, returns the given result code from the game and gives the game's intent. */
    private fun play(a: Activity, result: Int): Intent {
        click(a, R.id.levelsBtnStart)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(888, started.requestCode)
        // receiveResult delivers the code as if the started game had finished, which updates the
        // bar.
        shadowOf(a).receiveResult(started.intent, result, null)
        return started.intent
    }

    @Test
    fun resultsFillTheBarAndAFullBarCompletesTheLevel() {
        val a = open(LevelsActivity::class.java, 0)
        assertEquals("LEVEL 1", levelText(a))
        // At level 1 the game gets addLevel 20 and mulLevel 5. A result of 50 is stored as
        // progress 500, ten times the result.
        val game = play(a, 50)
        assertEquals(LongGameActivity::class.java.name, game.component!!.className)
        assertEquals(20, game.getIntExtra("addLevel", 0))
        assertEquals(5, game.getIntExtra("mulLevel", 0))
        assertEquals(500, prefs("LONG_GAME_SETTINGS").getInt("progress", 0))
        // Another 60 makes 1100 and fills the bar. The completion screen gets level 1, the stored
        // level becomes 1 with progress 0, and the next game gets addLevel 30.
        play(a, 60)
        val done = shadowOf(a).nextStartedActivity
        assertEquals(LevelCompletedActivity::class.java.name, done.component!!.className)
        assertEquals(1, done.getIntExtra("level", 0))
        assertEquals("LEVEL 2", levelText(a))
        assertEquals(1, prefs("LONG_GAME_SETTINGS").getInt("level", 0))
        assertEquals(0, prefs("LONG_GAME_SETTINGS").getInt("progress", -1))
        assertEquals(30, play(a, 0).getIntExtra("addLevel", 0))

        val c = Robolectric.buildActivity(LevelCompletedActivity::class.java, done).setup().get()
        assertEquals("LEVEL 1 COMPLETE!", c.findViewById<TextView>(R.id.levelCompletedText).text.toString())
        click(c, R.id.levelCompletedBtn)
        assertTrue(c.isFinishing)
    }

    @Test
    fun lastLevelShowsTheCupAndLevelsChangeOrReset() {
        // Stored level 9 with progress 990 is ten short. A result of 1 adds 10 and completes the
        // level, so the cup replaces the level text.
        prefs("TRUE_FALSE_SETTING").edit().putInt("level", 9).putInt("progress", 990).commit()
        val a = open(LevelsActivity::class.java, 8)
        play(a, 1)
        assertEquals(R.drawable.ic_cup_new, shadowOf(a.findViewById<ImageView>(R.id.levels_cup).drawable).createdFromResId)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.levelsText).visibility)

        // Changing level shows a spinner. Picking position 3 selects LEVEL 4, stores level 3 and
        // clears progress.
        click(a, R.id.changeLevelButton)
        val spinner = a.findViewById<Spinner>(R.id.spinner)
        assertEquals(View.VISIBLE, spinner.visibility)
        spinner.setSelection(3)
        // The spinner reports its selection through the main looper, so the looper must idle
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("LEVEL 4", levelText(a))
        assertEquals(3, prefs("TRUE_FALSE_SETTING").getInt("level", 0))
        assertEquals(0, prefs("TRUE_FALSE_SETTING").getInt("progress", -1))

        // Reset asks for confirmation in an alert dialog, and its positive button sets the level
        // back to 0.
        click(a, R.id.levelsBtnReset)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("LEVEL 1", levelText(a))
        assertEquals(0, prefs("TRUE_FALSE_SETTING").getInt("level", -1))
        assertEquals(TrueFalseActivity::class.java.name, play(a, 0).component!!.className)
    }

    @Test
    fun freeLevelsStartFreeGamesAndSellLevelChoice() {
        val a = open(LevelsActivityFree::class.java, 10)
        assertEquals(HurdGameActivityFree::class.java.name, play(a, 0).component!!.className)
        click(a, R.id.changeLevelButton)
        // In the free edition, changing level opens the premium dialog with mode 1 and leaves the
        // spinner hidden.
        val premium = shadowOf(a).nextStartedActivity
        assertEquals(PremiumDialogActivity::class.java.name, premium.component!!.className)
        assertEquals(1, premium.getIntExtra("mode", 0))
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.spinner).visibility)
    }

    @Test
    fun levels2PassesPuzzleSizesAndCompletesWithTheCup() {
        val p = open(Levels2Activity::class.java, Levels2Activity.PYRAMID2)
        val pyramid = play(p, 0)
        assertEquals(PyramidActivity::class.java.name, pyramid.component!!.className)
        // The pyramid is started with 5 rows.
        assertEquals(5, pyramid.getIntExtra("LEVEL", 0))

        val a = open(Levels2ActivityFree::class.java, Levels2Activity.SUMTABLE2)
        // The free sum table starts at level 6. A result of 100 fills the whole bar at once,
        // giving progress 1000, the exercise-complete screen and the cup.
        val table = play(a, 100)
        assertEquals(SumTableActivityFree::class.java.name, table.component!!.className)
        assertEquals(6, table.getIntExtra("level", 0))
        assertEquals(ExerciseCompleteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(R.drawable.ic_cup_new, shadowOf(a.findViewById<ImageView>(R.id.levels_cup).drawable).createdFromResId)
        assertEquals(1000, prefs("SUMTABLE2_SETTINGS").getInt("progress", 0))
    }

    @Test
    fun configStartsTheChosenGameWithItsOperationsAndLimits() {
        val a = Robolectric.buildActivity(ConfigGameActivity::class.java).setup().get()
        // Clicking all four toggles turns plus, minus and multiply off. Divide, by then the only
        // one on, stays checked.
        for (id in listOf(R.id.configGame_btnPlus, R.id.configGame_btnMinus, R.id.configGame_btnMultiply, R.id.configGame_btnDivide))
            click(a, id)
        // The last operation cannot go off; the toggles show their state.
        assertTrue(a.findViewById<ToggleButton>(R.id.configGame_btnDivide).isChecked)
        assertEquals(listOf(false, true), listOf(R.id.configGame_btnPlus, R.id.configGame_btnDivide).map { a.findViewById<View>(it).isSelected })
        // Plus spinner position 4 gives addLevel 50, and configGame_btn_9 gives mulLevel 9 and
        // starts the true/false game.
        a.findViewById<Spinner>(R.id.configGame_spinner_plus).setSelection(4)
        click(a, R.id.configGame_btn_9)
        val game = shadowOf(a).nextStartedActivity
        assertEquals(TrueFalseActivity::class.java.name, game.component!!.className)
        // Each operation travels as operationChecked0 to 3. The default of true makes a missing
        // extra fail the false checks.
        assertEquals(listOf(false, false, false, true), (0..3).map { game.getBooleanExtra("operationChecked$it", true) })
        assertEquals(50, game.getIntExtra("addLevel", 0))
        assertEquals(9, game.getIntExtra("mulLevel", 0))
        click(a, R.id.configGame_btnExit)
        assertTrue(a.isFinishing)

        val f = Robolectric.buildActivity(ConfigGameActivityFree::class.java).setup().get()
        // In the free edition configGame_btn_10 starts the free signs puzzle with plus on.
        click(f, R.id.configGame_btn_10)
        val free = shadowOf(f).nextStartedActivity
        assertEquals(SignsPuzzleActivityFree::class.java.name, free.component!!.className)
        assertTrue(free.getBooleanExtra("operationChecked0", false))
    }
}
