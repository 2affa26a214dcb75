/*
 * Free sudoku screen that adds ads and a rewarded-hint scheme to the shared game. hintClick first
 * rejects the tap when showHintBlock reports it. Otherwise it spends one of the base hintCount and
 * delegates to the base hint, and at zero it plays a rewarded ad whose reward sets the count to 3.
 * An interstitial follows both the base game-over and the base exit handling, and IronSource
 * receives the resume and pause events.
 */
package com.drarelin.mathgames.free.sudoku

import android.os.Bundle
import android.widget.Toast
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdMobRewardedAd
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.sudoku.SudokuActivity
import com.ironsource.mediationsdk.IronSource

class SudokuActivityFree : SudokuActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null
    private var mRewardedAd: AdMobRewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_SUDOKU_ID))
        mRewardedAd = AdMobRewardedAd(this, getString(R.string.ADMOB_SUDOKU_REWARDED_ID))
        // Loaded in onCreate so an ad can be ready when hints run out.
        mRewardedAd!!.loadAd()
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    //=========================
    // gameOver
    //=========================

    /** Конец игры  */
    override fun gameOver() {
        // Base handling runs first, then the interstitial.
        super.gameOver()

        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
    }

    //======================
    // Выйти из игры
    //======================

    override fun btnExitClick() {
        // Exiting also shows the interstitial, after the base exit logic.
        super.btnExitClick()

        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
    }

    //======================
    // Подсказки
    //======================

    /** Обновить количество подсказок  */
    override fun updateHintCount() {
        // Overrides the base label so that zero hints reads AD, which points the player to the
        // rewarded ad.
        if (hintCount > 0) {
            binding.hintCount.text = hintCount.toString()
        } else {
            binding.hintCount.text = "AD"
        }
    }

    /** Нажатие на экранную кнопку подсказки  */
    override fun hintClick() {
        // When showHintBlock is true, a toast asks for an empty cell and the method returns, so no
        // hint is spent and no ad plays.
        if (showHintBlock()) {
            Toast.makeText(this, getString(R.string.select_empty_cell), Toast.LENGTH_SHORT).show()
            return
        }

        if (hintCount > 0) {
            // Decremented before the base hint runs. For example, 1 becomes 0, and the label then
            // shows AD.
            hintCount--

            updateHintCount()
            super.hintClick()
        } else {
            // Если кончились подсказки, смотреть рекламу и добавить 3 подсказки
            mRewardedAd?.showAd {
                // Добавить новые
                showEarnedHint()
            }
        }
    }

    /** Дополнительные подсказки  */
    private fun showEarnedHint() {
        // Добавить 3 подсказки
        hintCount = 3

        // The reward only refills the count, so the player taps again to get a hint. The ad
        // reloads for the next time the count reaches zero.
        updateHintCount()
        mRewardedAd?.loadAd()
    }

}
