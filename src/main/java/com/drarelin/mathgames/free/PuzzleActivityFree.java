/*
 * Adds interstitial ads to the puzzle game. An ad starts loading when the screen is created and is
 * shown when a game ends. IronSource is told of this activity's pause and resume. The help screen
 * is swapped for the ad-supported variant, carrying the inherited hint text.
 */
package com.drarelin.mathgames.free;

import android.content.Intent;
import android.os.Bundle;

import com.drarelin.mathgames.PuzzleActivity;
import com.drarelin.mathgames.R;
import com.ironsource.mediationsdk.IronSource;

public class PuzzleActivityFree extends PuzzleActivity {
    private AdmobInterstitial mAdmobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created regardless of AdsSettings, unlike in the multiplayer screen.
        mAdmobInterstitial = new AdmobInterstitial(PuzzleActivityFree.this,getString(R.string.ADMOB_PUZZLE_ID));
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

    @Override
    protected void gameOver() {
        if (mAdmobInterstitial != null) {
            // Shown before the parent's game-over handling; showAd does nothing unless an ad is
            // ready and the 90-second block has passed.
            mAdmobInterstitial.showAd();
        }
        super.gameOver();
    }
    @Override
    protected void help() {
        Intent helpIntent = new Intent(this, PuzzleHelpActivityFree.class);
        helpIntent.putExtra("hint", hintString);
        startActivity(helpIntent);
    }


}
