package com.drarelin.mathgames.sudoku

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout
import com.drarelin.mathgames.R

/**
 * A count x count board of size px cells. Boxes are count/3 rows by 3 columns (2x3 on 6x6, 3x3
 * on 9x9); the background shows through thin gaps between cells and wider ones between boxes.
 */
@SuppressLint("ViewConstructor")
class SudokuTable(context: Context, size: Int, count: Int) : RelativeLayout(context) {
    val buttons: Array<Array<NumberView>> =
        Array(count) { i -> Array(count) { j -> NumberView(context, i, j, size) } }

    init {
        val line = resources.getDimensionPixelSize(R.dimen.size_1)
        val boxRows = count / 3
        setBackgroundResource(R.drawable.sudoku_table_background)
        setPadding(line, line, line, line)
        for (i in 0 until count) for (j in 0 until count) {
            val params = LayoutParams(size, size)
            params.topMargin = i * (size + line) + i / boxRows * line
            params.leftMargin = j * (size + line) + j / 3 * line
            addView(buttons[i][j], params)
        }
    }
}
