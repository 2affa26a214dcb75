/*
 * Free formula game screen that adds ads to the shared game: onCreate builds an interstitial for
 * this screen's ad unit, and onResume and onPause pass those lifecycle events to IronSource.
 * gameOver shows the interstitial and then lets the base class run its own game-over handling.
 */
package com.drarelin.mathgames.free.formula

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.formula.FormulaGameActivity
import com.drarelin.mathgames.free.AdmobInterstitial
import com.ironsource.mediationsdk.IronSource

class FormulaGameActivityFree : FormulaGameActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The interstitial is built after super.onCreate. Until then the field is null, and
        // gameOver skips the ad.
        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_FORMULA_ID))
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    //=====================
    // Game Over
    //=====================

    override fun gameOver() {
        // If the interstitial was never built, the ad is skipped and the base game-over still
        // runs.
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }

        super.gameOver()
    }

}
