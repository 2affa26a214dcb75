package com.drarelin.mathgames.exercises

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R

/**
 * A number pad sized in pixels: six keys across [width] and three rows in [height]. The top row
 * holds [inputText] (five cells) and the hint key; below are the digits 1-5 with backspace and
 * 6-9, 0 with enter. Keys play no click sound, since the callers play their own.
 */
class Keyboard(context: Context, width: Int, height: Int) : RelativeLayout(context) {
    private val cellWidth = width / 6
    private val cellHeight = height / 3
    private val gap = context.resources.getDimensionPixelSize(R.dimen.size_1)

    val inputText: TextView = TextView(context)
    private val digitKeys = ArrayList<Button>()
    // Words take half the digits' text size, to fit a cell.
    val backspaceKey = key(context.getString(R.string.erase), cellHeight / 4f)
    val enterKey = key(context.getString(android.R.string.ok), cellHeight / 4f)
    val hintKey = key(context.getString(R.string.hint), cellHeight / 4f)

    init {
        id = R.id.keyboard
        inputText.gravity = Gravity.CENTER
        inputText.setTextColor(ContextCompat.getColor(context, R.color.blue))
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellHeight / 2f)
        addKey(inputText, 0, 0, 5)

        addKey(hintKey, 5, 0)

        // Digits in reading order: 1 2 3 4 5 on the middle row, 6 7 8 9 0 on the bottom one.
        for (n in 0 until 10) {
            val digit = key(((n + 1) % 10).toString(), cellHeight / 2f)
            digitKeys.add(digit)
            addKey(digit, n % 5, 1 + n / 5)
        }

        addKey(backspaceKey, 5, 1)
        addKey(enterKey, 5, 2)
    }

    /** A key showing [label] at [textSize] pixels. */
    private fun key(label: String, textSize: Float) = Button(context).apply {
        text = label
        isAllCaps = false
        setTextColor(ContextCompat.getColor(context, R.color.white_80))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setPadding(0, 0, 0, 0)
    }

    /** Places [view] at cell ([col], [row]), [span] cells wide; keys get the key background. */
    private fun addKey(view: View, col: Int, row: Int, span: Int = 1) {
        if (view !== inputText) {
            view.setBackgroundResource(R.drawable.btn_rectangle_blue_small)
            view.isSoundEffectsEnabled = false
        }
        val params = LayoutParams(cellWidth * span - 2 * gap, cellHeight - 2 * gap).apply {
            leftMargin = col * cellWidth + gap
            topMargin = row * cellHeight + gap
        }
        addView(view, params)
    }

    fun setNumberListener(l: View.OnClickListener) {
        for (key in digitKeys) key.setOnClickListener(l)
    }

    fun setCleanListener(l: View.OnClickListener) {
        backspaceKey.setOnClickListener(l)
    }

    fun setEnterListener(l: View.OnClickListener) {
        enterKey.setOnClickListener(l)
    }

    fun setHintListener(l: View.OnClickListener) {
        hintKey.setOnClickListener(l)
    }
}
