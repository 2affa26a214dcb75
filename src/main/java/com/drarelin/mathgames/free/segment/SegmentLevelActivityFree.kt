/*
 * Free segment level screen that sends both levels to the shared free level screen, told apart
 * only by the GAME extra.
 */
package com.drarelin.mathgames.free.segment

import android.content.Intent
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.segment.SegmentLevelActivity

class SegmentLevelActivityFree : SegmentLevelActivity() {

    override fun startLevel1() {
        val it = Intent(this, Levels2ActivityFree::class.java)
        // GAME 0 and 1 belong to segment. The pyramid picker uses 2 to 4 on the same screen, so
        // the values must not overlap.
        it.putExtra("GAME", 0)
        startActivity(it)
    }

    override fun startLevel2() {
        val it = Intent(this, Levels2ActivityFree::class.java)
        it.putExtra("GAME", 1)
        startActivity(it)
    }

}
