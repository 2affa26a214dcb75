/*
 * Adds ads to GameActivity. With ads on, onCreate builds an interstitial for this game's unit, and
 * gameOver shows it before the base game over. Resume and pause are passed on to IronSource.
 */
package com.drarelin.mathgames.free

import android.os.Bundle
import com.drarelin.mathgames.GameActivity
import com.drarelin.mathgames.R
import com.ironsource.mediationsdk.IronSource

class GameActivityFree : GameActivity() {
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The interstitial exists only when ads are on; otherwise gameOver skips the ad.
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_GAME2_ID))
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
     * With ads off mAdmobInterstitial is null, and the ?. call shows nothing.
     */
    override fun gameOver() {
        mAdmobInterstitial?.showAd()
        super.gameOver()
    }
}
