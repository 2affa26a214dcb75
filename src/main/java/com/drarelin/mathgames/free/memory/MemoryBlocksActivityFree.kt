/*
 * Free memory blocks screen with the same ad layer as the other free games. It creates an
 * interstitial for its own ad unit in onCreate and forwards resume and pause to IronSource. At
 * game over it shows the ad before the base class handles the end of the game.
 */
package com.drarelin.mathgames.free.memory

import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.memory.MemoryBlocksActivity
import com.ironsource.mediationsdk.IronSource

class MemoryBlocksActivityFree : MemoryBlocksActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the memory blocks ad unit string. The field stays null if onCreate has not run yet.
        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_MEMORY_BLOCKS_ID))
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    //===============
    // gameOver
    //===============

    override fun gameOver() {
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }

        // The base game-over logic runs only after the ad is requested.
        super.gameOver()
    }
}
