/*
 * An image view for one grid cell that remembers its row and column. Assigning a state code from
 * the companion constants swaps the cell's background drawable.
 */
package com.drarelin.mathgames.rotate

import android.content.Context
import com.drarelin.mathgames.R

class RotateButton(
    context: Context,
    val i: Int,
    val j: Int
) : androidx.appcompat.widget.AppCompatImageView(context) {

    var state = EMPTY
        set(value) {
            field = value
            // A value outside the five constants is stored but leaves the background unchanged.
            when (state) {
                EMPTY -> setBackgroundResource(R.drawable.rectangle_white_blue_small)
                EMPTY2 -> setBackgroundResource(R.drawable.rectangle_gray_dark_small)
                WRONG -> setBackgroundResource(R.drawable.rectangle_red_small)
                RIGHT -> setBackgroundResource(R.drawable.rectangle_green_small)
                FILLED -> setBackgroundResource(R.drawable.rectangle_blue_small)
            }
        }

    init {
        // A property initializer does not call the setter, so this assignment is what sets the
        // first background.
        state = EMPTY
    }

    companion object{
        const val EMPTY = 1
        const val EMPTY2 = 2
        const val WRONG = 3
        const val RIGHT = 4
        const val FILLED = 5
    }
}
