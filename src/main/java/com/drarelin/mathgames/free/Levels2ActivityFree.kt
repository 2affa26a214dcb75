/*
 * Gives Levels2Activity its free game activities through getGameClass. Several positions open the
 * same activity: PyramidActivityFree fills indexes 2–4 and SumTableActivityFree fills 6–8.
 * Changing the order or count shifts which activity each position launches.
 */
package com.drarelin.mathgames.free

import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.Levels2Activity
import com.drarelin.mathgames.free.chain.ChainActivityFree
import com.drarelin.mathgames.free.equations.EquationsActivityFree
import com.drarelin.mathgames.free.pyramid.PyramidActivityFree
import com.drarelin.mathgames.free.segment.SegmentActivity2Free
import com.drarelin.mathgames.free.segment.SegmentActivityFree
import com.drarelin.mathgames.free.sumtable.SumTableActivityFree

/**
 * Окно выбора номера уровня, игра передаётся в переменную game
 */
class Levels2ActivityFree : Levels2Activity() {
    //Массив игровых классов
    private val gameClass = arrayOf<Class<out AppCompatActivity>>(
            SegmentActivityFree::class.java,
            SegmentActivity2Free::class.java,
            PyramidActivityFree::class.java,
            PyramidActivityFree::class.java,
            PyramidActivityFree::class.java,
            MentalActivityFree::class.java,
            SumTableActivityFree::class.java,
            SumTableActivityFree::class.java,
            SumTableActivityFree::class.java,
            EquationsActivityFree::class.java,
            ChainActivityFree::class.java,
    )

    /**
     * Returns the same array instance on every call, so a caller that writes into it changes what
     * later calls see.
     */
    override fun getGameClass(): Array<Class<out AppCompatActivity>> {
        return gameClass
    }
}
