package com.drarelin.mathgames.segment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.drarelin.mathgames.R

/**
 * A seven-segment digit. Segments 0..6 are a..g: top, upper right, lower right, bottom, lower
 * left, upper left, middle; bit i of a pattern is segment i.
 */
class SegmentDigit(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    companion object {
        const val OFF = 0
        const val ON = 1
        const val RIGHT = 2
        const val WRONG = 3

        val PATTERNS = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F)

        private val HORIZONTAL = intArrayOf(
            R.drawable.segment_horizontal_grey, R.drawable.segment_horizontal_blue,
            R.drawable.segment_horizontal_green, R.drawable.segment_horizontal_red)
        private val VERTICAL = intArrayOf(
            R.drawable.segment_vertical_grey, R.drawable.segment_vertical_blue,
            R.drawable.segment_vertical_green, R.drawable.segment_vertical_red)
    }

    val states = IntArray(7)
    /** The digit shown, or to be lit when the digit is blank. */
    var digit = 0
    val segments = ArrayList<View>()
    /** Only a blank digit of the equation takes taps. */
    var editable = false
    var onTap: (() -> Unit)? = null

    /** Lays out the segments for a segment [length]; the thickness is a quarter of it. */
    fun build(length: Int) {
        val t = length / 4
        // left, top, width, height of a..g
        val rects = arrayOf(
            intArrayOf(t, 0, length, t), intArrayOf(length + t, t, t, length),
            intArrayOf(length + t, length + 2 * t, t, length), intArrayOf(t, 2 * length + 2 * t, length, t),
            intArrayOf(0, length + 2 * t, t, length), intArrayOf(0, t, t, length),
            intArrayOf(t, length + t, length, t))
        for (i in 0..6) {
            val view = View(context)
            val params = LayoutParams(rects[i][2], rects[i][3]).apply {
                leftMargin = rects[i][0]
                topMargin = rects[i][1]
            }
            view.isSoundEffectsEnabled = false
            view.setOnClickListener { tap(i) }
            addView(view, params)
            segments.add(view)
        }
        setState(0, OFF)
    }

    private fun tap(i: Int) {
        if (!editable) return
        // A red segment goes off, so the player fixes a wrong answer by tapping it.
        set(i, if (states[i] == OFF) ON else OFF)
        onTap?.invoke()
    }

    private fun set(i: Int, state: Int) {
        states[i] = state
        // a, d and g are horizontal
        val horizontal = i == 0 || i == 3 || i == 6
        segments[i].setBackgroundResource(if (horizontal) HORIZONTAL[state] else VERTICAL[state])
    }

    /** Segments of [pattern] take [state], the others go off. */
    fun setState(pattern: Int, state: Int) {
        for (i in 0..6) set(i, if (pattern and (1 shl i) != 0) state else OFF)
    }

    fun show(digit: Int) {
        this.digit = digit
        setState(PATTERNS[digit], ON)
    }

    /** The segments that are lit, as a pattern. */
    fun pattern(): Int {
        var p = 0
        for (i in 0..6) if (states[i] != OFF) p = p or (1 shl i)
        return p
    }

    /** Lit segments that [digit] does not have turn red; true when the lit ones are exactly [digit]. */
    fun check(): Boolean {
        val right = PATTERNS[digit]
        if (pattern() == right) return true
        for (i in 0..6) if (states[i] != OFF && right and (1 shl i) == 0) set(i, WRONG)
        return false
    }
}
