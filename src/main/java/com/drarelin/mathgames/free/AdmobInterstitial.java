/*
 * Wraps the IronSource interstitial ad unit. initAds sets privacy and child-directed metadata,
 * then initializes the SDK for the interstitial and rewarded-video units. Each instance requests
 * an interstitial on construction and shows it on request when one is ready. Readiness is a global
 * SDK state rather than a per-instance one. A static flag shared by all instances blocks another
 * show for DELAY_SEC seconds after each one.
 */
package com.drarelin.mathgames.free;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class AdmobInterstitial {

    private static final String appKey = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Main-looper handler, so the unblock callback runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one show blocks every instance, not just the one that showed.
     */
    private static boolean adBlock = false;
    private static int DELAY_SEC = 90;
    private final Context context;
    private final String mAdId;

    public AdmobInterstitial(Context context, String adId) {
        this.mAdId = adId;
        this.context = context;
        // Starts loading right away so an ad may be ready by the first showAd call.
        loadAd();
    }

    public static void initAds(AppCompatActivity activity) {
        // Metadata is set before init so it is in place when the SDK initializes.
        IronSource.setMetaData("do_not_sell", "true");
        IronSource.setMetaData("AdMob_TFCD", "true");
        IronSource.setMetaData("is_deviceid_optout", "true");
        IronSource.setMetaData("is_child_directed", "true");
        IronSource.setMetaData("AdMob_MaxContentRating", "MAX_AD_CONTENT_RATING_G");
        IronSource.setMetaData("AdColony_COPPA", "true");
        IronSource.setMetaData("AdColony_APP_Child_Directed", "true");
        IronSource.setMetaData("UnityAds_coppa", "true");
        IronSource.setMetaData("InMobi_AgeRestricted", "true");

        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {

            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onAdOpened(AdInfo adInfo) {

            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {

            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {

            }
        });
    }

    public void loadAd() {
        // Skips a new request while an interstitial is already ready.
        if (isLoaded()) {
            return;
        }
        IronSource.loadInterstitial();
    }

    public boolean isLoaded() {
        return IronSource.isInterstitialReady();
    }

    public void showAd() {
        if (isLoaded() && !adBlock) {
            IronSource.showInterstitial();
            adBlock = true;
            // Clears the block after 90 s (90 * 1000 = 90000 ms); until then, further showAd calls
            // do nothing even if an ad is ready.
            handler.postDelayed(() -> adBlock = false, DELAY_SEC * 1000L);
        }
    }

}
