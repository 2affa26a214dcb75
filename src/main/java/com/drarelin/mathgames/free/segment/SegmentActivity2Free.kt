/*
 * Adds the free edition's ads to SegmentActivity2. An AdMob interstitial is made in onCreate only
 * when AdsSettings.getState returns true, exit shows it before the base exit runs, and IronSource
 * is told of every resume and pause.
 */
package com.drarelin.mathgames.free.segment

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.free.AdsSettings
import com.drarelin.mathgames.segment.SegmentActivity2
import com.ironsource.mediationsdk.IronSource

class SegmentActivity2Free : SegmentActivity2() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With ads off the interstitial stays null, so exit shows nothing and simply leaves.
        if (AdsSettings.getState(this)) {
            mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_EIGHT2_ID))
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

    /** The game has no game over, so the ad comes when the player leaves it. */
    override fun exit() {
        mAdmobInterstitial?.showAd()
        super.exit()
    }
}
