/*
 * Memory blocks game built on RotateActivity, changing only how shown blocks are hidden and where
 * the best score is kept.
 */
package com.drarelin.mathgames.memory

import android.content.Context
import android.view.View
import com.drarelin.mathgames.rotate.RotateActivity
import com.drarelin.mathgames.rotate.RotateButton

open class MemoryBlocksActivity: RotateActivity() {

    override fun hideButtons() {
        sound?.play(SID.HIDE.ordinal)
        for (btn in filledButtons) {
            if (btn == null)
                continue
            btn.state = RotateButton.EMPTY
        }
        block = false

        if(level == 0)
            binding.instruction.visibility = View.VISIBLE
    }


    /**
     * Overwrites the stored best (0 if none) only when score is strictly higher: stored 12 with
     * score 15 saves and returns 15, while score 12 returns 12 unchanged.
     */
    override fun saveBestScore(): Int {
        var bestScore: Int
        val sharedPref = this.getSharedPreferences("MEMORY_BLOCKS_SCORE",
            Context.MODE_PRIVATE)
        bestScore = sharedPref.getInt("bestScore", 0)
        if(score > bestScore){
            bestScore = score
            val editor = sharedPref.edit()
            editor.putInt("bestScore", bestScore)
            editor.apply()
        }
        return bestScore
    }
}
