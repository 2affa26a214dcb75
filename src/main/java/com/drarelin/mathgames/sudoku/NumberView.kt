/*
 * Draws one sudoku cell at row i, column j: a centred TextView shows the digit, and nine small
 * note TextViews sit in a 3x3 grid whose visibility is itself the stored note state. The value and
 * constValue setters update the text and colour, setState swaps the background drawable, and the
 * font methods recolour only non-fixed digits. noteNum arguments run from 1 to 9; any other value
 * falls outside the notes array and throws.
 */
package com.drarelin.mathgames.sudoku

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R

class NumberView(
    context: Context,
    val i: Int,
    val j: Int,
    size: Int
) : RelativeLayout(context) {

    companion object {
        const val NORMAL = 0
        const val SELECTED = 1
        const val GROUP = 2
        const val ERROR = 3
    }

    /**
     * Zero means empty and shows blank text. The initializer writes the field directly, so this
     * setter never runs before number exists.
     */
    var value = 0
        set(v) {
            if (v == 0) {
                number.text = ""
            } else {
                number.text = v.toString()
            }
            field = v
        }

    /**
     * Fixed givens are black and player entries blue; setErrorFont and setNormalFont check this
     * flag and leave a fixed digit's colour alone.
     */
    var constValue = false
        set(value) {
            field = value
            if (value) {
                number.setTextColor(black)
            } else {
                number.setTextColor(blue)
            }
        }

    private var blue = 0
    private var black = 0
    private var red = 0

    private val number: TextView
    private val notes: Array<TextView>

    init {
        val width = size.toFloat()

        blue = ContextCompat.getColor(context, R.color.blue)
        black = ContextCompat.getColor(context, R.color.black_dn)
        red = ContextCompat.getColor(context, R.color.red)

        number = TextView(context)
        number.gravity = Gravity.CENTER
        // The digit is two thirds of the cell in height, so size 90 gives 60 px.
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2 * width / 3)
        number.setTextColor(blue)
        addView(number, size, size)
        setBackgroundResource(R.drawable.sudoku_number_background)
        setPadding(0, 0, 0, 0)

        // Notes are laid out as a 3x3 grid inside the cell
        val k = resources.getDimensionPixelSize(R.dimen.size_1)
        // This uses integer division: with size 90 and k equal to 3, each note slot is 84 / 3 = 28
        // px, and the grid starts at the cell's top-left corner.
        val notesSize = (size - 2 * k) / 3
        var noteLayoutParams: LayoutParams
        val noteTextSize = width * 2.5f / 9
        notes = Array(9) { TextView(context) }
        for (i in 0 until 3) {
            for (j in 0 until 3) {
                // Notes are row-major, so note n sits at index n - 1; note 5 is at i 1, j 1, the
                // centre slot.
                val index = j + i * 3
                notes[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize)
                notes[index].text = (index + 1).toString()
                notes[index].gravity = Gravity.CENTER
                notes[index].visibility = INVISIBLE
                notes[index].setTextColor(blue)
                notes[index].setPadding(0, 0, 0, 0)

                noteLayoutParams = LayoutParams(notesSize, notesSize)
                noteLayoutParams.leftMargin = j * notesSize
                noteLayoutParams.topMargin = i * notesSize
                addView(notes[index], noteLayoutParams)
            }
        }
    }

    fun setState(state: Int) {
        when (state) {
            NORMAL -> {
                setBackgroundResource(R.drawable.sudoku_number_background)
            }
            SELECTED -> {
                setBackgroundResource(R.drawable.sudoku_number_selected)
            }
            GROUP -> {
                setBackgroundResource(R.drawable.sudoku_number_group)
            }
            ERROR -> {
                setBackgroundResource(R.drawable.sudoku_number_group)
            }
        }
    }

    fun changeNote(noteNum: Int) {
        val index = noteNum - 1
        // This toggles, whereas setNote forces a given state and cleanNote always hides.
        if (notes[index].visibility == VISIBLE) {
            notes[index].visibility = INVISIBLE
        } else {
            notes[index].visibility = VISIBLE
        }
    }

    fun cleanNote(noteNum: Int) {
        notes[noteNum - 1].visibility = INVISIBLE
    }

    fun setNote(noteNum: Int, v: Boolean) {
        val index = noteNum - 1
        if (v) {
            notes[index].visibility = VISIBLE
        } else {
            notes[index].visibility = INVISIBLE
        }
    }

    fun getNote(noteNum: Int): Boolean {
        return notes[noteNum - 1].visibility == VISIBLE
    }

    fun cleanAllNotes() {
        for (item in notes) {
            item.visibility = INVISIBLE
        }
    }

    fun setErrorFont() {
        if (!constValue) {
            number.setTextColor(red)
        }
    }

    fun setNormalFont() {
        if (!constValue) {
            number.setTextColor(blue)
        }
    }
}
