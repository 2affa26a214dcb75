/*
 * Runs the sum table game, a size×size grid of random 1–9 tiles. The player taps tiles whose
 * values add up to the shown target. nextValue picks a target from up to four tiles still in play,
 * and btnClickFun and check compare the selection against it. Solved tiles are hidden and removed
 * from buttons; when none remain, gameOver stores the best time. A one-second timer on handler
 * runs only between onResume and onPause, and subclasses override nextValue, btnClickFun and
 * gameOver.
 */
package com.drarelin.mathgames.sumtable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameBestTimeActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySumTableBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

open class SumTableActivity : AppCompatActivity() {
    protected lateinit var binding: ActivitySumTableBinding

    protected val buttons = arrayListOf<NumberView>()
    protected val selectedButtons = arrayListOf<NumberView>()
    private val random = Random()
    protected var handler = Handler(Looper.getMainLooper())

    private var targetSum = 0
    protected var currentSum = 0
    private var hintText = ""
    private var blue = 0
    private var timeSec = 0
    var size = 0

    var sound: SoundHelper? = null
    /**
     * The order must match SID, because sounds are played by SID ordinal.
     */
    var sIds = arrayOf(
        R.raw.theme_2,
        R.raw.digit_enter,
        R.raw.tap_hint,
        R.raw.slide_back,
        R.raw.answer_true,
        R.raw.answer_false,
        R.raw.timer_count,
    )

    enum class SID { MUSIC, TAP, HINT, SLIDE_BACK, TRUE, FALSE, TIMER }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySumTableBinding.inflate(layoutInflater)
        setContentView(binding.root)
        createViews()
        nextValue()
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        // Started here and cleared in onPause, so elapsed time counts only while the game is in
        // the foreground.
        handler.postDelayed({ timerRun() }, 1000)
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        handler.removeCallbacksAndMessages(null)
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {
        // Defaults to 4 when the launching intent has no level extra, which gives 16 tiles.
        size = intent.getIntExtra("level", 4)
        blue = ContextCompat.getColor(this, R.color.blue)

        val metricsHelper = DisplayMetricsHelper()
        val metrics = metricsHelper.getMetrics(this)
        val width = metrics.widthPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2
        val height = metrics.heightPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2 -
            resources.getDimensionPixelSize(R.dimen.size_120)

        // Square grid sized to the smaller side, centred horizontally when the height limits it
        val btnSize: Int
        val x: Int
        // Example: a width of 1000 and a height of 800 with size 4 give btnSize 200 and x 100,
        // which centres the 800-pixel grid.
        if (height < width) {
            btnSize = height / size
            x = (width - height) / 2
        } else {
            btnSize = width / size
            x = 0
        }
        val textSize = btnSize / 2f

        for (j in 0 until size) {
            for (i in 0 until size) {
                val numberView = NumberView(this)
                val params = RelativeLayout.LayoutParams(btnSize, btnSize).apply {
                    leftMargin = x + btnSize * i
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    // Row j=0 gets the largest bottom margin, so it is the top row. As a result,
                    // buttons holds the tiles row by row, starting from the top-left.
                    bottomMargin = (size - j - 1) * btnSize
                }
                numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                numberView.value = random.nextInt(9) + 1
                numberView.setOnClickListener(btnClick)
                binding.sumTableLayout.addView(numberView, params)
                buttons.add(numberView)
            }
        }
        binding.sumtableBtnHelp.setOnClickListener {
            sound?.play(SID.HINT.ordinal)
            startActivity(Intent(this, SumTableInstructionActivity::class.java))
        }
    }

    val btnClick = View.OnClickListener {
        val numberView = it as NumberView
        btnClickFun(numberView)
        sound?.play(SID.TAP.ordinal)
    }

    private fun timerRun() {
        // Reposting before doing the work keeps the tick firing every second until onPause removes
        // all callbacks.
        handler.postDelayed({ timerRun() }, 1000)
        timeSec++
        binding.timer.text = timeSec.toString()
        sound?.play(SID.TIMER.ordinal)
    }

    protected open fun nextValue() {
        // Picks up to four distinct tiles by removing them from buttons, so the target can always
        // be reached from tiles still in play. For example, values 3, 5, 2 and 7 give a target of
        // 17. The picked tiles are then appended back at the end of the list.
        val count = if (buttons.size < 4) buttons.size else 4
        targetSum = 0
        currentSum = 0
        hintText = ""
        val list = ArrayList<NumberView>()
        for (item in 1..count) {
            val index = random.nextInt(buttons.size)
            val btn = buttons.removeAt(index)
            list.add(btn)
            targetSum += btn.value
            hintText = hintText + if (item == 1) btn.value.toString() else " + ${btn.value}"
        }
        for (item in list) {
            buttons.add(item)
        }
        binding.sumTableValue.text = targetSum.toString()
    }

    protected open fun btnClickFun(btn: NumberView) {
        // Deselecting a tile does not call check, so only adding a tile can complete or overshoot
        // the target.
        if (btn.state == NumberView.SELECTED) {
            btn.state = NumberView.NORMAL
            selectedButtons.remove(btn)
            currentSum -= btn.value
        } else {
            btn.state = NumberView.SELECTED
            selectedButtons.add(btn)
            currentSum += btn.value
            check()
        }
    }

    /**
     * Any selection that reaches the target counts, not only the tiles nextValue picked. Going
     * over the target deselects every tile and resets the running sum to zero.
     */
    private fun check() {
        if (currentSum == targetSum) {
            sound?.play(SID.TRUE.ordinal)
            for (item in selectedButtons) {
                item.state = NumberView.INVISIBLE
                buttons.remove(item)
            }
            selectedButtons.clear()
            if (buttons.isEmpty()) gameOver() else nextValue()
        } else if (currentSum > targetSum) {
            sound?.play(SID.FALSE.ordinal)
            for (item in selectedButtons) {
                item.state = NumberView.NORMAL
            }
            currentSum = 0
            selectedButtons.clear()
        }
    }

    /**
     * After the best-time screen is started, setResult(5) and finish close this game.
     */
    open fun gameOver() {
        val bestTime = saveBestScore()
        val intent = Intent(this, GameBestTimeActivity::class.java)
        intent.putExtra("time", timeSec)
        intent.putExtra("best_time", bestTime)
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(intent)
        setResult(5)
        finish()
    }

    /**
     * The best time is kept separately for each grid size. The Int.MAX_VALUE default means the
     * first finished game is always stored. Returns the best time, including this game's time.
     */
    private fun saveBestScore(): Int {
        val prefs = getSharedPreferences("PREFERENCES_SUM_TABLE", Context.MODE_PRIVATE)
        var bestTime = prefs.getInt("bestTime" + size, Int.MAX_VALUE)
        if (timeSec < bestTime) {
            bestTime = timeSec
            val editor = prefs.edit()
            editor.putInt("bestTime" + size, bestTime)
            editor.apply()
        }
        return bestTime
    }
}
