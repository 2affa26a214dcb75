// Stand-in for the IronSource ad SDK, which no registry here serves: the members the app calls, with
// a local "ad" in place of the network. An interstitial becomes ready when loaded and is used up when
// shown; a rewarded video is always available and grants its reward when shown.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSourceStandIn";

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static boolean interstitialReady;

    public static void setMetaData(String key, String value) {
        Log.i(TAG, "meta data " + key + "=" + value);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        Log.i(TAG, "init " + units.length + " ad unit(s)");
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = true;
        if (interstitialListener != null) interstitialListener.onAdReady(new AdInfo());
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        Log.i(TAG, "interstitial shown");
        if (interstitialListener != null) {
            interstitialListener.onAdOpened(new AdInfo());
            interstitialListener.onAdClosed(new AdInfo());
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return true;
    }

    public static void showRewardedVideo() {
        Log.i(TAG, "rewarded video shown");
        if (rewardedListener != null) rewardedListener.onAdRewarded(new Placement(), new AdInfo());
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
