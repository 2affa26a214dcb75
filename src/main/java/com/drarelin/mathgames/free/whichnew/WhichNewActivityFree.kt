/*
 * Free WhichNew game screen that builds an interstitial ad on every onCreate, with no AdsSettings
 * check, forwards resume and pause to IronSource, and shows the ad in gameOver before the parent's
 * game-over handling.
 */
package com.drarelin.mathgames.free.whichnew

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.whichnew.WhichNewActivity
import com.ironsource.mediationsdk.IronSource

class WhichNewActivityFree : WhichNewActivity() {

    /**
     * Set once in onCreate; gameOver only reads it.
     */
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_WHICH_NEW_ID))
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun gameOver(){
        if (mAdmobInterstitial != null)
            if (mAdmobInterstitial != null)
                mAdmobInterstitial!!.showAd()
        super.gameOver()
    }
}
