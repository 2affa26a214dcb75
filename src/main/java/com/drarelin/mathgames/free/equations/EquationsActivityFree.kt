/*
 * Free Equations screen. An interstitial is created in onCreate only when AdsSettings.getState
 * allows it, and gameOver shows it before handing over to the base class. Resume and pause are
 * forwarded to IronSource.
 */
package com.drarelin.mathgames.free.equations

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.equations.EquationsActivity
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.free.AdsSettings
import com.ironsource.mediationsdk.IronSource

class EquationsActivityFree : EquationsActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_EQUATIONS_ID))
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
     * The ad call comes before super.gameOver(), so a null field simply falls through to the base
     * game-over handling.
     */
    override fun gameOver() {
        if (mAdmobInterstitial != null) mAdmobInterstitial!!.showAd()
        super.gameOver()
    }
}
