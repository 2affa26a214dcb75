/*
 * Gives the free build's game activities to ConfigGameActivity by overriding getGameClass. Each
 * position in the array names one activity, so inserting or reordering entries changes which
 * activity a position opens.
 */
package com.drarelin.mathgames.free

import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.ConfigGameActivity
import com.drarelin.mathgames.free.formula.FormulaGameActivityFree
import com.drarelin.mathgames.free.signs.SignsPuzzleActivityFree

class ConfigGameActivityFree: ConfigGameActivity() {
    /**
     * This array has twelve entries. MultiplayerActivityFree is at index 3, which this list has
     * and the LevelsActivityFree list lacks.
     */
    private val gameClass = arrayOf<Class<out AppCompatActivity>>(
            LongGameActivityFree::class.java,
            GameActivityFree::class.java,
            TrainTimelessActivityFree::class.java,
            MultiplayerActivityFree::class.java,
            ConnectActivityFree::class.java,
            PuzzleActivityFree::class.java,
            SortActivityFree::class.java,
            MemoryTrainActivityFree::class.java,
            TrueFalseActivityFree::class.java,
            SignsPuzzleActivityFree::class.java,
            MoreLessActivityFree::class.java,
            FormulaGameActivityFree::class.java,
    )
    override fun getGameClass(): Array<Class<out AppCompatActivity>> {
        return gameClass
    }
}
