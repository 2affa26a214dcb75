/*
 * Free Chain screen that shows an interstitial when a game ends, but only if AdsSettings.getState
 * returned true at creation. IronSource receives the activity's resume and pause events.
 */
package com.drarelin.mathgames.free.chain

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.chain.ChainActivity
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.free.AdsSettings
import com.ironsource.mediationsdk.IronSource

class ChainActivityFree : ChainActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this is false the field stays null, so gameOver skips the ad and only runs the base
        // logic.
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_CHAIN_ID))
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
        if (mAdmobInterstitial != null) mAdmobInterstitial!!.showAd()
        super.gameOver()
    }
}
