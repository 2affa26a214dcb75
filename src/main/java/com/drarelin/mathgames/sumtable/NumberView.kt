/*
 * Square numbered tile for the sum table games. Setting value shows that number as the text.
 * Setting state picks the tile's background, or hides the tile when the state is INVISIBLE.
 */
package com.drarelin.mathgames.sumtable

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R

class NumberView(context: Context) : AppCompatTextView(context) {
    companion object {
        const val INVISIBLE = -1
        const val NORMAL = 0
        const val SELECTED = 1
        const val HINT = 2
    }

    var value = 0
        set(newValue) {
            field = newValue
            text = newValue.toString()
        }

    /**
     * Kotlin does not run this setter for the initial value, so init assigns NORMAL to apply the
     * first background. INVISIBLE only changes visibility and leaves the background as it was.
     */
    var state = 0
        set(newValue) {
            field = newValue
            when (newValue) {
                INVISIBLE -> visibility = View.INVISIBLE
                NORMAL -> setBackgroundResource(R.drawable.btn_rectangle_blue_small)
                SELECTED -> setBackgroundResource(R.drawable.btn_rectangle_white_blue_small)
                HINT -> setBackgroundResource(R.drawable.btn_rectangle_green_light_small)
            }
        }

    init {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.white_80))
        state = NORMAL
    }

}
