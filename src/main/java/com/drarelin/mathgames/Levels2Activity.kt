package com.drarelin.mathgames

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.chain.ChainActivity
import com.drarelin.mathgames.equations.EquationsActivity
import com.drarelin.mathgames.exercises.ExerciseCompleteActivity
import com.drarelin.mathgames.pyramid.PyramidActivity
import com.drarelin.mathgames.segment.SegmentActivity
import com.drarelin.mathgames.segment.SegmentActivity2
import com.drarelin.mathgames.sumtable.SumTableActivity

/**
 * A levels screen for eleven exercises, each picked by gameIndex from matching arrays of activity
 * classes and settings names. It hides the level text and level-change controls and shows a gold
 * or grey cup depending on whether progress has reached the maximum. It launches the chosen
 * exercise for a result, adding a level extra for the pyramid and sum-table variants. Finishing
 * opens ExerciseCompleteActivity.
 */
open class Levels2Activity: LevelsActivity() {
    companion object {
        const val SEGMENT1 = 0
        const val SEGMENT2 = 1
        const val PYRAMID1 = 2
        const val PYRAMID2 = 3
        const val PYRAMID3 = 4
        const val MENTAL = 5
        const val SUMTABLE1 = 6
        const val SUMTABLE2 = 7
        const val SUMTABLE3 = 8
        const val EQUATION = 9
        const val CHAIN = 10
    }
    /**
     * The positions must match the companion constants. The three pyramid entries and the three
     * sum-table entries share one class and differ only in the extra added in start.
     */
    override fun getGameClass(): Array<Class<out AppCompatActivity>> = arrayOf(SegmentActivity::class.java, SegmentActivity2::class.java,
        PyramidActivity::class.java, PyramidActivity::class.java, PyramidActivity::class.java, MentalActivity::class.java,
        SumTableActivity::class.java, SumTableActivity::class.java, SumTableActivity::class.java,
        EquationsActivity::class.java, ChainActivity::class.java)
    override val gamesSettingNames = arrayOf("SEGMENT_SETTINGS", "SEGMENT2_SETTINGS",
        "PYRAMID_SETTINGS", "PYRAMID2_SETTINGS", "PYRAMID3_SETTINGS", "MENTAL_SETTINGS",
        "SUMTABLE1_SETTINGS", "SUMTABLE2_SETTINGS", "SUMTABLE3_SETTINGS",
        "EQUATION_SETTINGS", "CHAIN_SETTINGS")

    override fun updateViews() {
        binding.levelsProgressBar.progress = currentProgress
        binding.levelsText.visibility=View.INVISIBLE
        binding.changeLevelButton.visibility=View.INVISIBLE
    }

    override fun start() {
        // This records, before launching, whether progress was already at the maximum.
        blockLevelCompleted = currentProgress == maxProgress
        val intent = Intent(this, getGameClass()[gameIndex])
        sound?.play(4)
        when(gameIndex) {
            // The pyramid variants use the key "LEVEL" and the sum-table variants use "level", so
            // each key must match what its activity reads.
            PYRAMID1->intent.putExtra("LEVEL", 3)
            PYRAMID2->intent.putExtra("LEVEL", 5)
            PYRAMID3->intent.putExtra("LEVEL", 7)
            SUMTABLE1->intent.putExtra("level", 4)
            SUMTABLE2->intent.putExtra("level", 6)
            SUMTABLE3->intent.putExtra("level", 8)
        }
        startActivityForResult(intent, requestCode)
    }

    override fun showCup() {
        if(currentProgress>=maxProgress) {
            binding.levelsCup.setImageResource(R.drawable.ic_cup_new)
            binding.levelsProgressBar.visibility = View.INVISIBLE
        }
        else {
            binding.levelsCup.setImageResource(R.drawable.ic_cup_new_grey)
            binding.levelsProgressBar.visibility = View.VISIBLE
        }
    }

    override fun levelCompleted() {
        startActivity(Intent(this, ExerciseCompleteActivity::class.java))
    }

    /**
     * These do nothing here, which switches off the inherited level changing and spinner setup for
     * this screen.
     */
    override fun changeLevel() {}

    override fun initSpinner() {}
}
