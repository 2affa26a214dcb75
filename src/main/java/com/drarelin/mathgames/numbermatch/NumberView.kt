/*
 * A button cell of the Number Match grid holding a value, a display type and a grid position i, j.
 * setNumberType switches background and text by type. INVISIBLE zeroes the value and blanks the
 * text but leaves the view in place, while an unknown type hides the view. value changes the
 * number and text without touching type, so callers set the type afterwards.
 */
package com.drarelin.mathgames.numbermatch

import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.R

class NumberView(context: Context) : AppCompatButton(context) {
    var number = 0
    var type = INVISIBLE
    var i = 0
    var j = 0

    private var gray = 0

    init {
        gray = ContextCompat.getColor(context, R.color.gray_dark)
        // The system click sound is off; callers play their own sounds.
        isSoundEffectsEnabled = false
        setBackgroundResource(R.drawable.number_match_background)
        visibility = View.VISIBLE
        gravity = Gravity.CENTER
        text = number.toString()
        setPadding(0, 0, 0, 0)
        // The init first shows "0", then this call blanks it, so new cells start empty.
        setNumberType(INVISIBLE)
    }

    fun setNumberType(type: Int) {
        this.type = type
        when (type) {
            INVISIBLE -> {
                setBackgroundResource(R.drawable.number_match_background)
                number = 0
                text = ""
            }
            VISIBLE -> {
                setBackgroundResource(R.drawable.number_match_background)
                this.text = this.number.toString()
            }
            SELECTED -> {
                setBackgroundResource(R.drawable.number_match_selected)
                this.text = this.number.toString()
            }
            HINT -> {
                setBackgroundResource(R.drawable.number_match_hint)
                this.text = this.number.toString()
            }
            else -> {
                visibility = View.INVISIBLE
                number = 0
            }
        }
    }

    var value: Int
        get() = number
        set(n) {
            number = n
            this.text = n.toString()
        }

    companion object {
        const val INVISIBLE = -1
        const val VISIBLE = 1
        const val SELECTED = 2
        const val HINT = 3
    }
}
