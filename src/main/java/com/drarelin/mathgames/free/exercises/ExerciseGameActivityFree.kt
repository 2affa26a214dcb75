/*
 * Free exercise game that shows an interstitial every few completed levels and sends hint requests
 * to ExerciseHintActivityFree. The interstitial and count together decide when an ad appears, and
 * IronSource gets resume and pause calls.
 */
package com.drarelin.mathgames.free.exercises

import android.content.Intent
import android.os.Bundle
import com.drarelin.mathgames.R
import com.drarelin.mathgames.exercises.ExerciseGameActivity
import com.drarelin.mathgames.free.AdmobInterstitial
import com.ironsource.mediationsdk.IronSource

class ExerciseGameActivityFree : ExerciseGameActivity() {

    companion object {
        const val TAG = 808
        const val SHOW_HINT = 1
        const val SHOW_SOLUTION = 2
    }

    private var mAdmobInterstitial: AdmobInterstitial? = null
    /**
     * Counts completions that happen while an ad is loaded; it is reset to 0 after each ad is
     * shown.
     */
    private var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_EXERCISES_ID))
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun showHint() {
        val intent = Intent(this, ExerciseHintActivityFree::class.java)
        intent.putExtra("hint", hint)
        intent.putExtra("solution", solution.toString())
        startActivity(intent)
    }

    /**
     * An unloaded ad is only asked to load, and count stays unchanged. With a loaded ad, three
     * completions raise count from 0 to 3 and the fourth shows the ad and resets count. The base
     * levelComplete always runs afterwards.
     */
    override fun levelComplete() {
        mAdmobInterstitial?.let {
            if (!it.isLoaded) {
                it.loadAd()
            } else {
                // show the ad only after several completed levels
                if (count >= 3) {
                    it.showAd()
                    count = 0
                } else {
                    count++
                }
            }

        }
        super.levelComplete()
    }
}
