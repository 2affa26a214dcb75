package com.drarelin.mathgames.free

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

/**
 * The rewarded video unit. [showAd] plays a video when one is available and calls onReward once,
 * on the UI thread, when the reward is granted; otherwise it tells the player and loads again.
 */
class AdMobRewardedAd(private val activity: AppCompatActivity, private val adId: String) {
    private var onReward: (() -> Unit)? = null

    fun loadAd() {
        IronSource.setLevelPlayRewardedVideoListener(object : LevelPlayRewardedVideoListener {
            override fun onAdRewarded(placement: Placement, adInfo: AdInfo) {
                val reward = onReward ?: return
                onReward = null
                activity.runOnUiThread { reward() }
            }
        })
    }

    fun showAd(onReward: () -> Unit) {
        if (IronSource.isRewardedVideoAvailable()) {
            this.onReward = onReward
            IronSource.showRewardedVideo()
        } else {
            Toast.makeText(activity, R.string.no_available_video, Toast.LENGTH_SHORT).show()
            loadAd()
        }
    }
}
