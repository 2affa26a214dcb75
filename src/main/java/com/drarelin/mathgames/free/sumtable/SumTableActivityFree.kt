/*
 * Free sum table game screen that adds an optional interstitial ad and IronSource lifecycle calls
 * to SumTableActivity. The ad is built in onCreate only when AdsSettings.getState is true, and
 * gameOver shows it before the parent's game-over handling runs.
 */
package com.drarelin.mathgames.free.sumtable

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.free.AdsSettings
import com.drarelin.mathgames.sumtable.SumTableActivity
import com.ironsource.mediationsdk.IronSource

class SumTableActivityFree : SumTableActivity() {

    /**
     * Stays null when ads are off, so gameOver skips the ad.
     */
    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(AdsSettings.getState(this))
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_SUM_TABLE_ID))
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
