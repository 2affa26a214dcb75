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
    override val game = arrayOf<Class<out AppCompatActivity>>(
        WhichNewActivityFree::class.java,
        RotateActivityFree::class.java,
        MemoryBlocksActivityFree::class.java,
    )
}
