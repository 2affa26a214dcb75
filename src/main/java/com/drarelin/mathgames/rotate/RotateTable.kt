/*
 * Builds a square grid of RotateButtons inside a RelativeLayout. Each cell is given the same click
 * listener. Every cell gets the same square side, taken from the available width and height, and
 * is placed by margins at its row and column. The btns array, indexed [row][column], gives the
 * activity direct access to each cell.
 */
package com.drarelin.mathgames.rotate

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import kotlin.math.min

class RotateTable(
    context: Context,
    tableWidth: Int,
    tableHeight: Int,
    size: Int,
    btnClick: View.OnClickListener
) : RelativeLayout(context) {

    var btns = Array(size) {arrayOfNulls<RotateButton>(size)}

    init {
        // The width is split into at least 6 parts, which keeps small grids from getting oversized
        // cells. For example, size 3 and width 1000 give 1000/6 = 166 px.
        val fieldSize = if (size + 1< 6) 6 else size + 1
        val btnWidth = tableWidth / fieldSize

        val btnHeight = tableHeight / size

        // The smaller share wins, so the grid fits both ways: with size 3 and a height of 1500,
        // the cell side is min(166, 500) = 166.
        val btnSize = min(btnWidth, btnHeight)
        setPadding(0, 0, 0, 0)

        for (i in 0 until size) {
            for (j in 0 until size) {
                val layoutParams =
                    LayoutParams(
                        btnSize,
                        btnSize
                    )
                // The column j sets the left offset and the row i sets the top offset, so the
                // first index of btns is the row.
                layoutParams.apply { leftMargin = j * btnSize }
                layoutParams.topMargin = i * btnSize
                btns[i][j] = RotateButton(context, i, j)
                addView(btns[i][j], layoutParams)
                btns[i][j]?.setOnClickListener(btnClick)
            }
        }
    }

    fun setState(i: Int, j: Int, state: Int){
        btns[i][j]?.state = state
    }

    /**
     * Returns null only for a slot that was never filled, and init fills every slot.
     */
    fun getState(i: Int, j: Int): Int? { return btns[i][j]?.state }
}
