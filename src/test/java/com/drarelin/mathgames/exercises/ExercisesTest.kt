/*
 * Robolectric tests for the exercises puzzles: the menu, the levels grid, the game with its own
 * keyboard, the hint screen, the completion screens and the ExerciseArray data. Progress goes
 * through the EXERCISES_LEVELS preferences file, where LEVEL is the level to play and SHOW_CUP is
 * set once the last level is solved. The tests seed that file before building an activity, or read
 * it back after driving the lifecycle. The free edition's classes are checked alongside the main
 * ones where the tests pair them.
 */
package com.drarelin.mathgames.exercises

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.exercises.ExerciseGameActivityFree
import com.drarelin.mathgames.free.exercises.ExerciseHintActivityFree
import com.drarelin.mathgames.free.exercises.ExerciseMainActivityFree
import com.drarelin.mathgames.free.exercises.ExercisesLevelsActivityFree
import com.drarelin.mathgames.numbermatch.TutorialCompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExercisesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("EXERCISES_LEVELS", MODE_PRIVATE)
    /**
     * Targets the main game with a LEVEL extra; the free-edition tests retarget it with setClass
     * and keep the extra.
     */
    private fun level(n: Int) = Intent(app, ExerciseGameActivity::class.java).putExtra("LEVEL", n)
    private fun keyboard(a: ExerciseGameActivity) = a.findViewById<Keyboard>(R.id.keyboard)
    /**
     * For each character, presses the first keyboard Button labelled with that digit.
     */
    private fun type(kb: Keyboard, digits: String) = digits.forEach { d ->
        (0 until kb.childCount).map { kb.getChildAt(it) }.first { it is Button && it.text == "$d" }.performClick()
    }
    /**
     * Collects the text of every TextView in the tree; buttons count too, since Button is a
     * TextView.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun menuPlaysTheSavedLevelOpensLevelsExitsAndShowsTheCup() {
        prefs.edit().putInt("LEVEL", 4).commit()
        val a = Robolectric.buildActivity(ExerciseMainActivity::class.java).setup().get()
        // With no SHOW_CUP saved, the cup is the grey drawable.
        assertEquals(R.drawable.ic_cup_new_grey, shadowOf(a.findViewById<ImageView>(R.id.cup).drawable).createdFromResId)
        a.findViewById<View>(R.id.exercise_main_btn_play).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(ExerciseGameActivity::class.java.name, play.component!!.className)
        // Play opens the saved level, here 4.
        assertEquals(4, play.getIntExtra("LEVEL", 0))
        a.findViewById<View>(R.id.exercise_main_btn_levels).performClick()
        assertEquals(ExercisesLevelsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.exercise_mainBtnExit).performClick()
        assertTrue(a.isFinishing)

        prefs.edit().putBoolean("SHOW_CUP", true).commit()
        val f = Robolectric.buildActivity(ExerciseMainActivityFree::class.java).setup().get()
        // Once SHOW_CUP is true, the coloured cup is shown.
        assertEquals(R.drawable.ic_cup_new, shadowOf(f.findViewById<ImageView>(R.id.cup).drawable).createdFromResId)
        f.findViewById<View>(R.id.exercise_main_btn_play).performClick()
        assertEquals(ExerciseGameActivityFree::class.java.name, shadowOf(f).nextStartedActivity.component!!.className)
        f.findViewById<View>(R.id.exercise_main_btn_levels).performClick()
        assertEquals(ExercisesLevelsActivityFree::class.java.name, shadowOf(f).nextStartedActivity.component!!.className)
    }

    @Test
    fun levelsOpenOnlyTheReachedOnes() {
        prefs.edit().putInt("LEVEL", 3).commit()
        for (cls in listOf(ExercisesLevelsActivity::class.java, ExercisesLevelsActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls).setup().get()
            val layout = a.findViewById<android.view.ViewGroup>(R.id.exercises_layout)
            // Every child of the layout is a Button, one for each of the 60 levels.
            val buttons = (0 until layout.childCount).map { layout.getChildAt(it) as Button }
            assertEquals((1..60).map { "$it" }, buttons.map { it.text.toString() })
            // performClick returns false when no listener is set; level 4 lies beyond the saved 3.
            assertFalse(buttons[3].performClick()) // level 4 is locked: no listener
            assertTrue(buttons[2].performClick())
            val game = shadowOf(a).nextStartedActivity
            assertEquals(if (cls == ExercisesLevelsActivity::class.java) ExerciseGameActivity::class.java.name
                else ExerciseGameActivityFree::class.java.name, game.component!!.className)
            // The chosen level is passed on, and the grid closes.
            assertEquals(3, game.getIntExtra("LEVEL", 0))
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun rightAnswerAdvancesAndSavesWrongTurnsRed() {
        val c = Robolectric.buildActivity(ExerciseGameActivity::class.java, level(1)).setup()
        val a = c.get()
        val kb = keyboard(a)
        // Level n shows ExerciseArray(n − 1), so level 1 uses index 0.
        assertTrue(texts(a.window.decorView).containsAll(listOf("LEVEL 1", ExerciseArray(0).exerciseText)))
        type(kb, "8")
        kb.enterKey.performClick()
        // 8 is wrong for level 1 (its solution is 7), and the input turns red.
        assertEquals(ContextCompat.getColor(a, R.color.red), kb.inputText.currentTextColor)
        // Typed digits are appended, so the wrong one is erased before 7 is typed.
        kb.backspaceKey.performClick()
        type(kb, "7")
        kb.enterKey.performClick()
        assertEquals(ExerciseCompleteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        c.pause().stop()
        // The next level is saved when the activity stops, so it is read only after stop.
        assertEquals(2, prefs.getInt("LEVEL", 1))
        // Restarting the same activity loads level 2 and clears the input.
        c.restart().resume()
        assertTrue(texts(a.window.decorView).containsAll(listOf("LEVEL 2", ExerciseArray(1).exerciseText)))
        assertEquals("", kb.inputText.text.toString())
    }

    @Test
    fun solvingTheLastLevelShowsTheCup() {
        for (cls in listOf(ExerciseGameActivity::class.java, ExerciseGameActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls, level(60).setClass(app, cls)).setup().get()
            // Index 59 holds level 60's solution.
            type(keyboard(a), ExerciseArray(59).solution.toString())
            keyboard(a).enterKey.performClick()
            assertTrue(a.isFinishing)
            assertTrue(prefs.getBoolean("SHOW_CUP", false))
            assertEquals(ExerciseCompleteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun keyboardTakesFiveDigitsAndBackspaceDropsTheLast() {
        val kb = keyboard(Robolectric.buildActivity(ExerciseGameActivity::class.java, level(1)).setup().get())
        val keys = (0 until kb.childCount).map { kb.getChildAt(it) }.filterIsInstance<Button>()
        // Ten digit keys plus Hint, Erase and OK.
        assertEquals((0..9).map { "$it" }.toSet() + setOf("Hint", "Erase", "OK"), keys.map { it.text.toString() }.toSet())
        type(kb, "1234567")
        // Of the seven digits typed, only the first five are kept.
        assertEquals("12345", kb.inputText.text.toString())
        kb.backspaceKey.performClick()
        assertEquals("1234", kb.inputText.text.toString())
        repeat(4) { kb.backspaceKey.performClick() }
        assertEquals("", kb.inputText.text.toString())
    }

    @Test
    fun hintKeyOpensTheHintScreenOfItsEdition() {
        for ((cls, hint) in listOf(ExerciseGameActivity::class.java to ExerciseHintActivity::class.java,
            ExerciseGameActivityFree::class.java to ExerciseHintActivityFree::class.java)) {
            val a = Robolectric.buildActivity(cls, level(1).setClass(app, cls)).setup().get()
            keyboard(a).hintKey.performClick()
            val i = shadowOf(a).nextStartedActivity
            assertEquals(hint.name, i.component!!.className)
            // Level 1's hint and solution are passed as strings.
            assertEquals("+2", i.getStringExtra("hint"))
            assertEquals("7", i.getStringExtra("solution"))
        }
    }

    @Test
    fun exerciseArrayParsesEveryLevel() {
        // Building each of the 60 levels must not throw.
        assertEquals(60, ExerciseArray.LEVELS.size)
        (0 until 60).forEach { ExerciseArray(it) }
        val third = ExerciseArray(2)
        // The hint keeps its trailing space, while the solution is an Int.
        assertEquals(listOf("5 + 5 × 5 = ?", "5 + 25 ", 30), listOf(third.exerciseText, third.hint, third.solution))
        assertEquals(14, ExerciseArray(59).solution)
        assertEquals(14, ExerciseArray(60).solution) // out of range: the last puzzle
    }

    /**
     * Opens the hint screen of the given edition with hint "+2" and solution "7".
     */
    private fun hint(cls: Class<out ExerciseHintActivity>) = Robolectric.buildActivity(cls,
        Intent(app, cls).putExtra("hint", "+2").putExtra("solution", "7")).setup().get()

    @Test
    fun hintScreenRevealsHintOrSolution() {
        val a = hint(ExerciseHintActivity::class.java)
        val text = a.findViewById<TextView>(R.id.exercise_hint_text)
        // The text stays hidden until one of the buttons reveals it.
        assertEquals(View.INVISIBLE, text.visibility)
        a.findViewById<View>(R.id.exercise_hint_btn_solution).performClick()
        assertEquals("7", text.text.toString())
        assertEquals(View.VISIBLE, text.visibility)
        // After the solution is shown, the hint button is hidden.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.exercise_hint_btn_hint).visibility)
        a.findViewById<View>(R.id.exercise_hint_btn_ok).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun freeHintScreenRevealsAfterTheRewardedAdOrAsksForNetwork() {
        val a = hint(ExerciseHintActivityFree::class.java)
        val btn = a.findViewById<Button>(R.id.exercise_hint_btn_hint)
        // In the free edition, the hint button asks the player to watch an ad.
        assertEquals(a.getString(R.string.watch_ads_for_hint), btn.text.toString())
        btn.performClick()
        // Under Robolectric, the tap ends with the hint shown.
        assertEquals("+2", a.findViewById<TextView>(R.id.exercise_hint_text).text.toString())

        val b = hint(ExerciseHintActivityFree::class.java)
        // Setting the active network info to null takes the network away for this screen's check.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        b.findViewById<View>(R.id.exercise_hint_btn_solution).performClick()
        assertEquals(app.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast())
        // Without a network, the solution stays hidden and only the toast appears.
        assertEquals(View.INVISIBLE, b.findViewById<View>(R.id.exercise_hint_text).visibility)
    }

    @Test
    fun completeScreensCloseOnTheirButton() {
        val a = Robolectric.buildActivity(ExerciseCompleteActivity::class.java).setup().get()
        // The screen's binding is public, so its text and button are read through it.
        assertEquals(a.getString(R.string.level_complete), a.binding.exerciseCompleteText.text.toString())
        a.binding.exerciseCompleteBtn.performClick()
        assertTrue(a.isFinishing)
        val t = Robolectric.buildActivity(TutorialCompleteActivity::class.java).setup().get()
        // The tutorial screen uses the same layout binding with its own text.
        assertEquals("Tutorial Complete!", t.binding.exerciseCompleteText.text.toString())
    }
}
