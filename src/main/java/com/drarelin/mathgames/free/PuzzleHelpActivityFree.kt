/*
 * Puts the puzzle hint behind a rewarded ad. onCreate relabels the hint button and starts loading
 * the ad. showHint checks the connection type: at 0 it shows a toast; otherwise it shows the ad,
 * and its callback reveals the hint. The base field hint supplies the text.
 */
package com.drarelin.mathgames.free

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.drarelin.mathgames.NetworkState
import com.drarelin.mathgames.PuzzleHelpActivity
import com.drarelin.mathgames.R
import com.ironsource.mediationsdk.IronSource

/**
 * Выводит на экран подсказку к головоломке после просмотра рекламы
 */
class PuzzleHelpActivityFree : PuzzleHelpActivity() {
    private var mRewardedAd: AdMobRewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val textButton = getString(R.string.watch_ads_for_hint)
        binding.puzzleHelpHintBtn.text = textButton

        // Loads at creation so the ad may be ready when the button is tapped.
        loadRewardedVideoAd();
    }

    override fun showHint() {
        val networkState = NetworkState().getConnectionType(this)

        //0 - нет подключения к сети
        if(networkState != 0){
            // loadRewardedVideoAd sets this field in onCreate, so it is non-null afterward.
            if (mRewardedAd != null)
                // showEarnedHint is passed as the callback; when it runs is decided by
                // AdMobRewardedAd.
                mRewardedAd!!.showAd {
                    showEarnedHint()
                }
        }
        else{
            Toast.makeText(applicationContext, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }
    private fun loadRewardedVideoAd() {

        val rewardAdID = getString(R.string.ADMOB_PUZZLE_REWARDED_ID)

        mRewardedAd = AdMobRewardedAd(this, rewardAdID)
        mRewardedAd!!.loadAd()
    }

    private fun showEarnedHint() {

        binding.puzzleHelpHint.visibility = View.VISIBLE

        // INVISIBLE hides the button but keeps its layout space.
        binding.puzzleHelpHintBtn.visibility = View.INVISIBLE

        binding.puzzleHelpHint.text = hint
    }
}
