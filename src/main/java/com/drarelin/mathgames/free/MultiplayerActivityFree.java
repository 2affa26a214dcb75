/*
 * Adds interstitial ads to the multiplayer game when AdsSettings reports ads on. Each restart
 * shows an ad if one is ready and otherwise requests a new one. IronSource is told of this
 * activity's pause and resume.
 */
package com.drarelin.mathgames.free;

import android.os.Bundle;

import com.drarelin.mathgames.MultiplayerActivity;
import com.drarelin.mathgames.R;
import com.ironsource.mediationsdk.IronSource;

public class MultiplayerActivityFree extends MultiplayerActivity{
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean adsOn = AdsSettings.getState(this);
        if (adsOn) {
            // Left null when ads are off, which restart checks for.
            mAdmobInterstitial = new AdmobInterstitial(this,getString(R.string.ADMOB_MULTIPLAYER_ID));
        }
    }

    @Override
    protected void restart() {
        if (mAdmobInterstitial != null) {
            if (mAdmobInterstitial.isLoaded()) {
                mAdmobInterstitial.showAd();
            } else {
                mAdmobInterstitial.loadAd();
            }
        }
        super.restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }
}
