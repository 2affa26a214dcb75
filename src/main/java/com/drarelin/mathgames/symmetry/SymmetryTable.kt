/*
 * Lays out an r-by-c grid of square SymmetryView cells inside a RelativeLayout, placing them by
 * margins, and exposes them through btns and row/column setState and getState.
 */
package com.drarelin.mathgames.symmetry

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

class SymmetryTable(
    context: Context,
    w: Int,
    h: Int,
    r: Int,
    c: Int,
    btnClick: View.OnClickListener
) : RelativeLayout(context) {
    var btns = Array(r) {
        arrayOfNulls<SymmetryView>(
            c
        )
    }

    init {
        val minColumns = 6
        // Cells are sized to fit at least six columns across and then clamped to the row height.
        // With w = 600, h = 240, r = 3 and c = 4, the width gives 600 / 6 = 100 and the height
        // gives 240 / 3 = 80, so each cell is 80 pixels.
        var cellSize = w / (if (c >= minColumns) c else minColumns)
        val cellsY = h / r
        if (cellsY < cellSize) cellSize = cellsY
        setPadding(0, 0, 0, 0)
        for (i in 0 until r) {
            for (j in 0 until c) {
                val params = LayoutParams(cellSize, cellSize)
                params.leftMargin = j * cellSize
                params.topMargin = i * cellSize
                btns[i][j] = SymmetryView(context, cellSize / 3, i, j)
                addView(btns[i][j], params)
                // Only the right half takes clicks; for c = 4 that is columns 2 and 3.
                if (j >= c / 2) btns[i][j]?.setOnClickListener(btnClick)
            }
        }
    }

    fun setState(i: Int, j: Int, state: Int) {
        btns[i][j]?.state = state
    }

    fun getState(i: Int, j: Int): Int? {
        return btns[i][j]?.state
    }
}
