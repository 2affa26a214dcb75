/*
 * Adds ads to MentalActivity. An interstitial is made in onCreate only when ads are on, and it is
 * shown at game over ahead of the base handling. IronSource is told of resume and pause.
 */
package com.drarelin.mathgames.free

import android.os.Bundle
import com.drarelin.mathgames.MentalActivity
import com.drarelin.mathgames.R
import com.ironsource.mediationsdk.IronSource

class MentalActivityFree : MentalActivity() {
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With ads off the interstitial stays null, and gameOver's ?. call skips it.
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_MENTAL_ID))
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
        mAdmobInterstitial?.showAd()
        super.gameOver()
    }
}
