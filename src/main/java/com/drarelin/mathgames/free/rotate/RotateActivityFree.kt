/*
 * Free rotate game screen that builds an interstitial in onCreate and forwards resume and pause to
 * IronSource. At game over it shows the ad before the base class finishes the game.
 */
package com.drarelin.mathgames.free.rotate

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.rotate.RotateActivity
import com.ironsource.mediationsdk.IronSource

class RotateActivityFree : RotateActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the rotate ad unit string. gameOver checks the field for null before showing the
        // ad.
        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_ROTATE_ID))
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    //===========
    // GAME OVER
    //===========

    override fun gameOver() {
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }

        // Base game-over handling runs after the ad request, not before.
        super.gameOver()
    }

}
