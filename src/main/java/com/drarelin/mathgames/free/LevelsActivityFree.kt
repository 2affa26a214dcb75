/*
 * Supplies LevelsActivity with the free game activities and overrides changeLevelClick. Instead of
 * switching levels, that method plays sound index 1 and opens PremiumDialogActivity with the
 * "mode" extra set to 1. This list orders SignsPuzzle before TrueFalse, includes
 * HurdGameActivityFree and has no multiplayer entry, so its indexes do not match
 * ConfigGameActivityFree.
 */
package com.drarelin.mathgames.free

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.LevelsActivity
import com.drarelin.mathgames.free.formula.FormulaGameActivityFree
import com.drarelin.mathgames.free.signs.SignsPuzzleActivityFree

/**
 * Окно выбора номера уровня, игра передаётся в переменную game
 */
class LevelsActivityFree : LevelsActivity() {
    //Массив игровых классов
    private val gameClass = arrayOf<Class<out AppCompatActivity>>(
            LongGameActivityFree::class.java,
            GameActivityFree::class.java,
            TrainTimelessActivityFree::class.java,
            ConnectActivityFree::class.java,
            PuzzleActivityFree::class.java,
            SortActivityFree::class.java,
            MemoryTrainActivityFree::class.java,
            SignsPuzzleActivityFree::class.java,
            TrueFalseActivityFree::class.java,
            MoreLessActivityFree::class.java,
            HurdGameActivityFree::class.java,
            FormulaGameActivityFree::class.java
    )

    override fun getGameClass(): Array<Class<out AppCompatActivity>> {
        return gameClass
    }

    //Переключение уровней
    override fun changeLevelClick() {
        sound?.play(1)
        val intent = Intent(this, PremiumDialogActivity::class.java)
        intent.putExtra("mode", 1)
        startActivity(intent)
    }
}
