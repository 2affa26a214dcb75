/*
 * Runs a guided three-step round of the symmetry game on a fixed 3-by-4 board. It reuses the
 * parent's layout and table setup but hides the timer, score and level views. initGame pre-fills
 * three left-half cells, stores their three mirror cells in btnA and starts highlight, which
 * blinks whichever target index points at. btnClick accepts taps only on that target, in order.
 * After the third tap it marks all targets RIGHT and reveals the exit button created in
 * createViews.
 */
package com.drarelin.mathgames.symmetry

import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.drarelin.mathgames.R

class SymmetryHelpActivity : SymmetryActivity() {
    /**
     * The three right-half cells the player must tap, in the order they must be tapped; index
     * points at the next one and reaches 3 once all are done.
     */
    private val btnA = arrayOfNulls<SymmetryView>(3)
    var index = 0
    lateinit var exitBtn: ImageButton
    lateinit var instruction: TextView
    override val btnClick = View.OnClickListener { view ->
        val btn = view as SymmetryView
        // Taps after the last target has been reached are ignored.
        if (index >= btnA.size) return@OnClickListener
        // Only the currently expected cell counts; a tap on any other cell does nothing, so no
        // WRONG state appears in this round.
        if (btn != btnA[index]) return@OnClickListener
        index++
        btn.state = SymmetryView.FILLED2
        if (index >= btnA.size) {
            for (rightPair in btnA) rightPair?.state = SymmetryView.RIGHT
            instruction.text = getString(R.string.level_complete)
            exitBtn.visibility = View.VISIBLE
        }
    }

    override fun createViews() {
        super.createViews()
        instruction = TextView(this).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.text_size_18).toFloat()
            )
            text = getString(R.string.symmetry_help)
            val padding = resources.getDimensionPixelSize(R.dimen.size_16)
            setPadding(padding, padding, padding, padding)
        }
        var params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        binding.symmetryLayout.addView(instruction, params)
        exitBtn = ImageButton(this).apply {
            setBackgroundResource(R.drawable.btn_rectangle_transparent)
            setImageResource(R.drawable.ic_check)
            setOnClickListener {
                finish()
            }
        }
        params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        // Stays hidden until btnClick sees the last target tapped.
        exitBtn.visibility = View.INVISIBLE
        binding.symmetryLayout.addView(exitBtn, params)
    }

    override fun initGame() {
        binding.imageTimer.visibility = View.GONE
        binding.timer.visibility = View.GONE
        binding.cup.visibility = View.GONE
        binding.scoreText.visibility = View.GONE
        binding.level.visibility = View.GONE
        levelSize = 3
        currentSize = 0
        rows = 3
        columns = 4
        // Indices of the pre-filled cells in the left half
        val filledCells = arrayOf(0, 3, 4)
        table = SymmetryTable(
            this,
            tableWidth,
            tableHeight,
            rows,
            columns,
            btnClick
        )
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val alpha = ObjectAnimator.ofFloat(table, "alpha", 0f, 1f).apply { duration = 500 }
        alpha.start()
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.symmetryLayout.addView(table, params)
        
        for (i in 0 until rows)
            for (j in 0 until columns) {
                if (j < columns / 2) {
                    // Left-half cells are numbered row by row, two per row, as i * (columns / 2) +
                    // j. With columns = 4 the indices 0, 3 and 4 are cells (0,0), (1,1) and (2,0).
                    // Mirrored across the centre (column 3 - j) they become (0,3), (1,2) and
                    // (2,3), the cells stored in btnA below.
                    if (filledCells.contains(i * (columns / 2) + j)) table?.setState(
                        i,
                        j,
                        SymmetryView.FILLED
                    )
                    else table?.setState(i, j, SymmetryView.EMPTY)
                } else table?.setState(i, j, SymmetryView.EMPTY2)
            }
        btnA[0] = table?.btns?.get(0)?.get(3)
        btnA[1] = table?.btns?.get(1)?.get(2)
        btnA[2] = table?.btns?.get(2)?.get(3)
        highlight()
    }

    /**
     * Blinks the expected target by flipping it between FILLED and EMPTY2 every 500 ms on the
     * parent's mTimeHandler. Because it rereads index on each run, the blink moves to the next
     * target after a tap, and it stops rescheduling once all three are tapped.
     */
    private fun highlight() {
        if (index == btnA.size) return
        if (btnA[index]?.state == SymmetryView.FILLED) btnA[index]?.state = SymmetryView.EMPTY2
        else btnA[index]?.state = SymmetryView.FILLED
        mTimeHandler.postDelayed({ highlight() }, 500)
    }

    /**
     * Overridden with an empty body, so the timer step does nothing in this round.
     */
    override fun timerRun() {}
}
