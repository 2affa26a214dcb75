package com.drarelin.mathgames.free

import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.GameMenuActivity
import com.drarelin.mathgames.free.memory.MemoryBlocksActivityFree
import com.drarelin.mathgames.free.rotate.RotateActivityFree
import com.drarelin.mathgames.free.whichnew.WhichNewActivityFree

/**
 * Меню игр, игры чьи номера передаются в game будут добавлены в меню
 */
class GameMenuActivityFree : GameMenuActivity() {

    //Массив игровых классов для меню (0-whichActivity, 1-rotateActivity, 2-memoryBlocksActivity)
    private val game = arrayOf<Class<out AppCompatActivity>>(
        WhichNewActivityFree::class.java,
        RotateActivityFree::class.java,
        MemoryBlocksActivityFree::class.java,
    )

    /**
     * The same array instance is returned on every call. A change to it is seen by every caller.
     */
    override fun getGame(): Array<Class<out AppCompatActivity>> {
        return game
    }
}
