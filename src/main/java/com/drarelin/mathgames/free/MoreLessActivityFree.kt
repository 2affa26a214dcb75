/*
 * Adds ads to MoreLessActivity. An interstitial is created when AdsSettings.getState is true,
 * IronSource follows the lifecycle, and the ad is shown before the base gameOver.
 */
package com.drarelin.mathgames.free

import android.os.Bundle
import com.drarelin.mathgames.MoreLessActivity
import com.drarelin.mathgames.R
import com.ironsource.mediationsdk.IronSource

class MoreLessActivityFree : MoreLessActivity() {
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When ads are disabled, the field stays null and no ad is shown at game over.
        if (AdsSettings.getState(this)) {
            val interAdID = getString(R.string.ADMOB_MORE_LESS_ID)
            mAdmobInterstitial = AdmobInterstitial(this, interAdID)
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

    /**
     * Widened to public here and shows the ad before the game-over handling.
     */
    public override fun gameOver() {
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
        super.gameOver()
    }

}
