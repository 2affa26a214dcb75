/*
 * Free pyramid game screen. It forwards resume and pause to IronSource and shows an interstitial
 * at game over. It only builds that interstitial when AdsSettings.getState returns true for this
 * context.
 */
package com.drarelin.mathgames.free.pyramid

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.free.AdsSettings
import com.drarelin.mathgames.pyramid.PyramidActivity
import com.ironsource.mediationsdk.IronSource

class PyramidActivityFree : PyramidActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once per onCreate. When false, the field stays null, so gameOver skips the ad and
        // goes straight to the base handling.
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_PYRAMID_ID))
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

    //===================
    // GAME OVER
    //===================

    override fun gameOver() {
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }

        super.gameOver()
    }

}
