// Stand-in for the IronSource ad SDK's rewarded video listener (see IronSource.java).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoListener {
    void onAdRewarded(Placement placement, AdInfo adInfo);
}
