/*
 * Lays out an 8-by-8 grid of square WhichNewBtn cells, placed by margins inside a RelativeLayout,
 * and gives every cell the same click listener passed in by the activity.
 */
package com.drarelin.mathgames.whichnew

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

class WhichNewTable(context: Context, viewWidth : Int, maxHeight: Int,
                    btnClick: View.OnClickListener) : RelativeLayout(context) {

    val rows = 8
    val columns = 8

    // buttons
    var btns = Array(rows) { arrayOfNulls<WhichNewBtn>(columns) }

    init {

        val correctedColumns = if (columns < 6) 6 else columns
        // The side is the smaller of width over at least 6 columns and height over rows; for
        // example, 1072 by 1600 pixels gives min(134, 200) = 134.
        var btnSide = viewWidth / correctedColumns
        val heightSide = maxHeight / rows
        if (heightSide < btnSide) btnSide = heightSide

        setPadding(0, 0, 0, 0)

        // add all buttons to the table
        for (i in 0 until rows) {
            for (j in 0 until columns) {

                val layoutParams = LayoutParams(btnSide, btnSide)

                // Cell (i, j) sits at left j * side and top i * side, so cells touch with no gaps.
                layoutParams.leftMargin = j * btnSide
                layoutParams.topMargin = i * btnSide

                btns[i][j] = WhichNewBtn(context, i, j)
                addView(btns[i][j], layoutParams)
                btns[i][j]?.setOnClickListener(btnClick)
            }
        }
    }

    fun setState(i: Int, j: Int, state: Int) {
        btns[i][j]?.state = state
    }

    fun getState(i: Int, j: Int): Int? {
        // Returns null only when that slot holds no button.
        return if (btns[i][j] != null) btns[i][j]?.state
        else null
    }
}
