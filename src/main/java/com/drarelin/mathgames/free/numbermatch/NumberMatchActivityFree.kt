/*
 * Free number-match screen that limits hints and adds ads. A counter of free hints starts at five,
 * is saved and restored through the NUMBER_MATCH preferences, and is shown in the hint label. Each
 * hint spends one, and at zero the hint button plays a rewarded ad whose reward refills the
 * counter. An interstitial is shown after the base game-over logic, and IronSource receives the
 * resume and pause events.
 */
package com.drarelin.mathgames.free.numbermatch

import android.content.Context
import android.os.Bundle
import android.view.View
import com.drarelin.mathgames.R
import com.drarelin.mathgames.free.AdMobRewardedAd
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.numbermatch.NumberMatchActivity
import com.ironsource.mediationsdk.IronSource

class NumberMatchActivityFree : NumberMatchActivity() {

    private var mAdmobInterstitial: AdmobInterstitial? = null
    private var mRewardedAd: AdMobRewardedAd? = null

    /**
     * Free hints left. At 0, the next tap plays the rewarded ad instead of giving a hint.
     */
    private var count: Int = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAdmobInterstitial = AdmobInterstitial(this, getString(R.string.ADMOB_NUMBER_MATCH_ID))
        mRewardedAd = AdMobRewardedAd(this, getString(R.string.ADMOB_NUMBERS_REWARDED_ID))
        // Loaded up front so an ad can be ready when the free hints run out.
        mRewardedAd!!.loadAd()

        // Показать счётчик подсказок
        binding.hintCount.visibility = View.VISIBLE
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
    // Подсказки
    //===============

    override fun showHint() {
        // Если остались бесплатные подсказки обрабатываем их
        if (count > 0) {
            // Spent before the base hint is shown. For example, 1 becomes 0, and the label
            // switches to AD for the next tap.
            count--
            updateHints()
            super.showHint()
        } else {
            // Если подсказки закончились просмотр рекламы и после этого подсказки # 5
            mRewardedAd?.showAd {
                // Добавить подсказки
                showEarnedHint()
            }
        }
    }

    //====================
    // Save & Load
    //====================

    /** Сохранить настройки игры  */
    override fun savePreferences() {
        super.savePreferences()

        val sp = getSharedPreferences("NUMBER_MATCH", Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putInt("count", count)

        editor.apply()
    }

    /** Загрузить настройки игры  */
    override fun loadPreferences() {
        super.loadPreferences()

        val sp = getSharedPreferences("NUMBER_MATCH",Context.MODE_PRIVATE)
        // Defaults to 5 when nothing has been saved yet. The label is then refreshed so it matches
        // the restored value.
        count = sp.getInt("count", 5)
        updateHints()
    }

    /** Обновить количество подсказок  */
    private fun updateHints() {
        if (count > 0) {
            binding.hintCount.text = count.toString()
        } else {
            binding.hintCount.text = "AD"
        }
    }

    /** Выдать подсказки за просмотр рекламы  */
    private fun showEarnedHint() {
        // The reward only refills the counter to 5. No hint is shown here, so the player taps
        // again to use one.
        count = 5
        updateHints()
        // Reloads so a fresh ad is ready the next time the counter reaches zero.
        mRewardedAd?.loadAd()
    }

    //==================
    // Game Over
    //==================

    override fun gameOver() {
        // Base game-over runs first, then the interstitial is shown.
        super.gameOver()

        // Показываем рекламу
        if (mAdmobInterstitial != null) {
            mAdmobInterstitial!!.showAd()
        }
    }

}
