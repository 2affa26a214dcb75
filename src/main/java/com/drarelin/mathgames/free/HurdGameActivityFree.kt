/*
 * Adds ads to HurdGameActivity. An interstitial is created only when AdsSettings.getState is true,
 * IronSource follows resume and pause, and gameOver shows the ad first.
 */
package com.drarelin.mathgames.free

import android.os.Bundle
import com.drarelin.mathgames.HurdGameActivity
import com.drarelin.mathgames.R
import com.ironsource.mediationsdk.IronSource

class HurdGameActivityFree : HurdGameActivity() {
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When ads are off, the field stays null and gameOver skips the ad.
        if (AdsSettings.getState(this)) {
            val interAdID = getString(R.string.ADMOB_HURD_ID)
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

    override fun gameOver() {
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
        // The ad is requested before the base gameOver runs.
        super.gameOver()
    }
}
