package com.drarelin.mathgames.blockdoku

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout
import com.drarelin.mathgames.R

/**
 * The 9x9 board, size px wide. Cell (i, j) sits at i * cell, j * cell, which selectTableCell in
 * the activity relies on.
 */
@SuppressLint("ViewConstructor")
class BlockdokuTable(context: Context, size: Int) : RelativeLayout(context) {
    val rows = 9
    val columns = 9
    val buttons: Array<Array<TableCell>>

    init {
        val cell = size / 9
        val line = resources.getDimensionPixelSize(R.dimen.size_1)
        setBackgroundResource(R.drawable.blockdoku_table_background)
        buttons = Array(rows) { i -> Array(columns) { j -> TableCell(context, i, j) } }
        for (i in 0 until rows) for (j in 0 until columns) {
            // A thin gap around each cell shows the board background as grid lines.
            val params = LayoutParams(cell - 2 * line, cell - 2 * line)
            params.topMargin = i * cell + line
            params.leftMargin = j * cell + line
            addView(buttons[i][j], params)
        }
    }

    fun cleanSelection() {
        for (row in buttons) for (cell in row) cell.state = 0
    }

    /**
     * Previews what placing the selection would clear: the row, column and box of (i, j) are
     * painted filled2 when each of their cells is filled or selected. States are left unchanged.
     */
    fun filled2(i: Int, j: Int) {
        for (line in linesOf(i, j)) {
            if (line.all { it.value != 0 || it.state == 1 }) {
                for (cell in line) cell.setBackgroundResource(R.drawable.blockdoku_block_filled2)
            }
        }
    }

    /** Fills the selected cells; false when nothing was selected. */
    fun addBlock(): Boolean {
        var added = false
        for (row in buttons) for (cell in row) if (cell.state == 1) {
            cell.state = 0
            cell.value = 1
            added = true
        }
        return added
    }

    /**
     * Empties every full row, column and 3x3 box at once. Returns the bonus points: one per
     * emptied cell.
     */
    fun checkTable(): Int {
        val full = HashSet<TableCell>()
        for (k in 0 until 9) {
            for (line in listOf(buttons[k].toList(), buttons.map { it[k] }, box(k / 3 * 3, k % 3 * 3))) {
                if (line.all { it.value != 0 }) full.addAll(line)
            }
        }
        for (cell in full) cell.value = 0
        return full.size
    }

    private fun linesOf(i: Int, j: Int): List<List<TableCell>> = listOf(
        buttons[i].toList(),
        buttons.map { it[j] },
        box(i / 3 * 3, j / 3 * 3)
    )

    private fun box(top: Int, left: Int): List<TableCell> =
        (top until top + 3).flatMap { r -> (left until left + 3).map { c -> buttons[r][c] } }
}
