/*
 * Free Blockdoku screen that adds ads to the base game. onCreate builds an interstitial with the
 * Blockdoku unit id, and the ad is shown whenever the game ends or the exit button is pressed.
 * IronSource is told about each resume and pause.
 */
package com.drarelin.mathgames.free.blockdoku

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.blockdoku.BlockdokuActivity
import com.drarelin.mathgames.free.AdmobInterstitial
import com.ironsource.mediationsdk.IronSource

class BlockdokuActivityFree : BlockdokuActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_BLOCKDOKU_ID))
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
     * The base game-over logic runs first, and the ad is shown afterwards.
     */
    override fun gameOver() {
        super.gameOver()
        if (mAdmobInterstitial != null) mAdmobInterstitial!!.showAd()
    }

    override fun btnExitClick() {
        super.btnExitClick()
        if (mAdmobInterstitial != null) mAdmobInterstitial!!.showAd()
    }
}
