package com.drarelin.mathgames.free

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.TrueFalseActivity
import com.ironsource.mediationsdk.IronSource

class TrueFalseActivityFree : TrueFalseActivity() {
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without ads the interstitial stays null and gameOver shows none.
        if (AdsSettings.getState(this))
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_TRUE_FALSE_ID))
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    /** The ad is shown before the base game over opens the score screen. */
    override fun gameOver(timeOver: Boolean) {
        mAdmobInterstitial?.showAd()
        super.gameOver(timeOver)
    }
}
