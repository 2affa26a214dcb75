/*
 * Free hint screen that makes the player watch a rewarded ad before a hint or solution is
 * revealed. onCreate relabels both buttons and starts loading the ad. showHint and showSolution
 * check the connection first, then pass showAd a callback that calls showEarnedHint with SHOW_HINT
 * or SHOW_SOLUTION.
 */
package com.drarelin.mathgames.free.exercises

import android.view.View
import android.widget.Toast
import com.drarelin.mathgames.NetworkState
import com.drarelin.mathgames.R
import com.drarelin.mathgames.exercises.ExerciseHintActivity
import com.drarelin.mathgames.free.AdMobRewardedAd
import com.ironsource.mediationsdk.IronSource

class ExerciseHintActivityFree : ExerciseHintActivity() {

    /**
     * This is assigned in onCreate, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRewardedAd: AdMobRewardedAd

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            exerciseHintBtnHint.text = getString(R.string.watch_ads_for_hint)
            exerciseHintBtnSolution.text = getString(R.string.watch_ads_for_solution)
        }

        mRewardedAd = AdMobRewardedAd(this, getString(R.string.ADMOB_EXERCISES_REWARDED_ID))
        mRewardedAd.loadAd()
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun showHint(hint: String?) {
        // A connection type of 0 leads to the connect_to_internet toast and no ad; any other value
        // tries the ad.
        if (NetworkState().getConnectionType(this) != 0) {
            mRewardedAd.showAd { showEarnedHint(ExerciseGameActivityFree.SHOW_HINT) }
        } else {
            Toast.makeText(applicationContext, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showSolution(solution: String?) {
        if (NetworkState().getConnectionType(this) != 0) {
            mRewardedAd.showAd { showEarnedHint(ExerciseGameActivityFree.SHOW_SOLUTION) }
        } else {
            Toast.makeText(applicationContext, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the text view and hides both buttons with INVISIBLE, which keeps their layout space.
     * Type SHOW_HINT picks the inherited hint, and any other value picks the solution.
     */
    fun showEarnedHint(type: Int) {
        binding.exerciseHintText.visibility = View.VISIBLE
        binding.exerciseHintBtnHint.visibility = View.INVISIBLE
        binding.exerciseHintBtnSolution.visibility = View.INVISIBLE
        if (type == ExerciseGameActivityFree.SHOW_HINT) {
            binding.exerciseHintText.text = hint
        } else {
            binding.exerciseHintText.text = solution
        }
    }
}
