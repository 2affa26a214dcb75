/*
 * Draws one Blockdoku piece as a RelativeLayout holding a rows × columns grid of square tile
 * views, one per cell of value. A cell greater than 0 gets a tile background and adds 1 to score;
 * an empty cell keeps a view with no background, so it takes up space but draws nothing. initBlock
 * lays the tiles out at the resting size, moveUp enlarges the filled tiles and plays a short
 * scale-up animation, and moveDown clears the layout and rebuilds it at the resting size. Callers
 * read and write the margin, padding, index, type and inGame fields.
 */
package com.drarelin.mathgames.blockdoku

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.drarelin.mathgames.R

@SuppressLint("ViewConstructor")
class Block(
    context: Context,
    val value: Array<Array<Int>>,
    val size: Int   // размер плитки
): RelativeLayout(context) {

    var score = 0

    var topMargin = 0 // отступ сверху
    var leftMargin = 0  // отступ слева
    var pLeft = 0               // внутренний отступ от границ
    var pTop = 0

    var index = 0
    var type = 0
    var inGame = true

    var rows: Int = 0
    var columns: Int = 0
    var tile: Array<Array<View>>
    var size1 = 0


    init {
        // value must have at least one row, because value[0] would throw on an empty array. The
        // column count comes from the first row only.
        rows = value.size
        columns = value[0].size
        // These placeholder views are replaced when initBlock runs.
        tile = Array(rows) { Array(columns) { View(context) } }
        size1 = resources.getDimensionPixelSize(R.dimen.size_1)
        initBlock()
    }

    private fun initBlock() {
        score = 0
        // During construction pLeft and pTop are still 0; later rebuilds through moveDown use
        // whatever values they hold then.
        this.setPadding(pLeft, pTop, pLeft, pTop)
        for (row in 0 until  rows) {
            for (column in 0 until columns) {
                tile[row][column] = View(context)
                if (value[row][column] > 0) {
                    tile[row][column].setBackgroundResource(R.drawable.blockdoku_block_init)
                    // score is the number of filled cells; for example, [[1,1],[0,1]] gives 3.
                    score += 1
                }
                val params = LayoutParams(size, size)
                params.topMargin = size * row
                params.leftMargin = size * column
                this.addView(tile[row][column], params)
            }
        }
    }

    fun moveUp(newSize: Int) {
        for (row in 0 until rows) {
            for (column in 0 until columns) {
                // Only filled tiles are resized, so empty tiles keep their resting size and
                // position.
                if (value[row][column] > 0) {
                    (tile[row][column].layoutParams as LayoutParams).apply {
                        width = newSize
                        height = newSize
                        // Each step is newSize minus size1, so neighbouring tiles overlap by
                        // size1. For example, with newSize 40, size1 2 and row 2: 80 - 4 = 76.
                        topMargin = newSize * row - size1 * row
                        leftMargin = newSize * column - size1 * column
                    }
                    tile[row][column].setBackgroundResource(R.drawable.blockdoku_block_up)
                }
            }
        }

        this.setPadding(0,0,0,0)
        ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f).apply {
            duration = 100
            start()
        }
        ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f).apply {
            duration = 100
            start()
        }
    }

    /**
     * Removing all views first keeps initBlock from adding a second set of tiles, and initBlock
     * resets score to the filled-cell count.
     */
    fun moveDown() {
        this.removeAllViews()
        initBlock()
    }
}
