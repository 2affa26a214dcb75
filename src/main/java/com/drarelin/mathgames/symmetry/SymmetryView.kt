/*
 * Draws one grid cell whose look is driven only by state. Assigning a state code swaps the cell's
 * drawable, and i and j record its row and column.
 */
package com.drarelin.mathgames.symmetry

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import com.drarelin.mathgames.R

class SymmetryView(
    context: Context,
    val padding: Int,
    val i: Int,
    val j: Int
) :
    AppCompatImageView(context) {
    companion object {
        const val EMPTY = 1
        const val EMPTY2 = 2
        const val WRONG = 3
        const val RIGHT = 4
        const val FILLED = 5
        const val FILLED2 = 6
    }

    /**
     * The initial EMPTY is written straight to the field, so nothing is drawn until state is first
     * assigned. EMPTY sets the image and padding, while every other code only replaces the
     * background, so an image set by EMPTY stays visible over later backgrounds. Unknown codes are
     * stored but change nothing on screen.
     */
    var state: Int = EMPTY
        set(value) {
            field = value
            when (value) {
                EMPTY -> {
                    setImageResource(R.drawable.circle_gray_dark)
                    setPadding(padding, padding, padding, padding)
                }
                EMPTY2 -> {
                    setBackgroundResource(R.drawable.rectangle_white_blue_small)
                }
                WRONG -> {
                    setBackgroundResource(R.drawable.rectangle_red_small)
                }
                RIGHT -> {
                    setBackgroundResource(R.drawable.rectangle_green_small)
                }
                FILLED -> {
                    setBackgroundResource(R.drawable.rectangle_gray_dark_small)
                }
                FILLED2 -> {
                    setBackgroundResource(R.drawable.rectangle_blue_small)
                }
                else -> {}
            }
        }
}
