package com.drarelin.mathgames.segment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySegmentBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

/**
 * "a op b = c" in seven-segment digits; the player lights the segments of the blank digits.
 * digits holds the tens and units of a, b and c in that order.
 */
open class SegmentActivity : AppCompatActivity() {
    lateinit var digits: Array<SegmentDigit>
    lateinit var signText: TextView
    lateinit var equalText: TextView
    val blanks = ArrayList<SegmentDigit>()
    val random = Random()
    var handler = Handler(Looper.getMainLooper())
    var a = 0
    var b = 0
    var c = 0
    /** Equations solved, reported as the result code. */
    var score = 0
    /** Set once the blanks are right, until the next equation shows. */
    var solved = false

    var sound: SoundHelper? = null
    /** Order must match SID. */
    var sIds = arrayOf(
        R.raw.theme_1,
        R.raw.digit_enter,
        R.raw.answer_true,
        R.raw.answer_false,
        R.raw.progress_reset,
        R.raw.slide_back,
    )

    enum class SID { MUSIC, TAP, TRUE, FALSE, RESTART, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        createViews()
        nextEquation()
        sound = SoundHelper(this, sIds)
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        sound?.release()
        super.onDestroy()
    }

    open fun bindViews() {
        val binding = ActivitySegmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        digits = arrayOf(binding.segment1, binding.segment2, binding.segment3,
            binding.segment4, binding.segment5, binding.segment6)
        signText = binding.segmentSign
        equalText = binding.segmentEqual
        binding.btnOk.setOnClickListener { check() }
        binding.segmentRestartButttn.setOnClickListener { restart() }
        binding.segmentBtnExit.setOnClickListener { exit() }
    }

    private fun createViews() {
        val width = DisplayMetricsHelper().getMetrics(this).widthPixels -
            2 * resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        // Six digits and the two signs, each a digit wide (1.5 lengths), with some room between.
        val length = width / 13
        val t = length / 4
        for (digit in digits) {
            digit.build(length)
            digit.onTap = { sound?.play(SID.TAP.ordinal) }
            digit.layoutParams = LinearLayout.LayoutParams(length + 2 * t, 2 * length + 3 * t).apply {
                leftMargin = t / 2
                rightMargin = t / 2
            }
        }
        for (text in arrayOf(signText, equalText)) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, length * 1.2f)
        }
    }

    /** A random equation within 0..99; × and ÷ keep to the table of 1..9. */
    fun nextEquation() {
        var sign = "+"
        when (random.nextInt(4)) {
            0 -> {
                a = random.nextInt(50)
                b = random.nextInt(50)
                c = a + b
            }
            1 -> {
                a = random.nextInt(100)
                b = random.nextInt(a + 1)
                c = a - b
                sign = "−"
            }
            2 -> {
                a = random.nextInt(9) + 1
                b = random.nextInt(9) + 1
                c = a * b
                sign = "×"
            }
            else -> {
                b = random.nextInt(9) + 1
                c = random.nextInt(9) + 1
                a = b * c
                sign = "÷"
            }
        }
        signText.text = sign
        showNumber(a, 0)
        showNumber(b, 2)
        showNumber(c, 4)
        blanks.clear()
        blanks.addAll(blankDigits())
        for (digit in blanks) {
            digit.editable = true
            digit.setState(0, SegmentDigit.OFF)
        }
        solved = false
    }

    /** Shows [n] on digits[first] (tens, hidden below 10) and digits[first + 1]. */
    private fun showNumber(n: Int, first: Int) {
        digits[first].visibility = if (n < 10) View.GONE else View.VISIBLE
        digits[first].show(n / 10)
        digits[first + 1].show(n % 10)
        digits[first].editable = false
        digits[first + 1].editable = false
    }

    /** The digits the player lights: those of c. */
    open fun blankDigits(): List<SegmentDigit> =
        digits.slice(4..5).filter { it.visibility == View.VISIBLE }

    /** Clears the blank digits. */
    fun restart() {
        if (solved) return
        sound?.play(SID.RESTART.ordinal)
        for (digit in blanks) digit.setState(0, SegmentDigit.OFF)
    }

    fun check() {
        if (solved) return
        // Every blank digit is checked, so each one marks its own wrong segments.
        val right = blanks.map { it.check() }.all { it }
        if (!right) {
            sound?.play(SID.FALSE.ordinal)
            return
        }
        sound?.play(SID.TRUE.ordinal)
        solved = true
        for (digit in blanks) {
            digit.editable = false
            digit.setState(digit.pattern(), SegmentDigit.RIGHT)
        }
        score++
        setResult(score)
        handler.postDelayed({ nextEquation() }, 1000)
    }

    open fun exit() {
        sound?.play(SID.SLIDE_BACK.ordinal)
        finish()
    }
}
