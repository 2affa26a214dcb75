/*
 * Draws one grid cell whose look follows its state: each assignment to state stores the code and
 * swaps the background drawable, while the activity moves cells between states as rounds go on.
 */
package com.drarelin.mathgames.whichnew

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.drarelin.mathgames.R

class WhichNewBtn(context: Context, val i: Int, val j: Int): AppCompatImageView(context) {

    var state : Int = EMPTY
        set(newState) {
            field = newState
            when(newState) {
                EMPTY -> {
                    setBackgroundResource(R.drawable.rectangle_white_blue_small)
                }
                EMPTY2 -> {
                    setBackgroundResource(R.drawable.rectangle_gray_dark_small)
                }
                WRONG -> {
                    setBackgroundResource(R.drawable.rectangle_red_small)
                }
                RIGHT -> {
                    setBackgroundResource(R.drawable.rectangle_green_small)
                }
                FILLED -> {
                    setBackgroundResource(R.drawable.rectangle_blue_small)
                }

            }
        }

    /**
     * The property initializer sets the backing field without calling the setter, so this
     * assignment applies the first background.
     */
    init {
        state = EMPTY
    }

    /**
     * In the activity, FILLED marks shown cells, RIGHT a correct tap, WRONG a wrong tap, EMPTY2
     * the missed target and EMPTY a hidden cell; any other value keeps the old background.
     */
    companion object {
        const val EMPTY = 1
        const val EMPTY2 = 2
        const val WRONG = 3
        const val RIGHT = 4
        const val FILLED = 5
    }
}
