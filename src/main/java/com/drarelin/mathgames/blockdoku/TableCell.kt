package com.drarelin.mathgames.blockdoku

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R

/** One board cell. Assigning value or state redraws it. */
@SuppressLint("ViewConstructor")
class TableCell(context: Context, val i: Int, val j: Int) : View(context) {

    /** 0 empty, above 0 filled. */
    var value = 0
        set(v) {
            field = v
            redraw()
        }

    /** 0 normal, 1 selected: the held block would cover this cell. */
    var state = 0
        set(v) {
            field = v
            redraw()
        }

    init {
        redraw()
    }

    fun redraw() {
        when {
            state == 1 -> setBackgroundResource(R.drawable.blockdoku_number_selected)
            value > 0 -> setBackgroundResource(R.drawable.blockdoku_block)
            else -> setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
