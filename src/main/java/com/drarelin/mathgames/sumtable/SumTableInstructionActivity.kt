/*
 * Scripted tutorial built on the sum table game. The 16 tiles get fixed values, and the player
 * must tap them in btnArr order to reach each of the five preset targets in results. Only the head
 * of btnArr accepts a tap, and highlight makes it blink. Reaching a target hides those tiles and
 * blocks taps for two seconds; then the next target appears, or the tutorial exits once no tiles
 * remain.
 */
package com.drarelin.mathgames.sumtable

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.R
import com.drarelin.mathgames.numbermatch.TutorialCompleteActivity

class SumTableInstructionActivity() : SumTableActivity() {
    /**
     * Assumes 16 tiles. This holds because the help button starts this activity without a level
     * extra, so the default size of 4 applies.
     */
    private val nArr = listOf<Int>(1, 8, 7, 6, 3, 4, 9, 1, 9, 7, 6, 2, 8, 5, 7, 1)
    private var results = arrayOf(15, 11, 22, 21, 15)
    private var resStage = 0
    private val resMax = 4
    private val btnArr = arrayListOf<NumberView>()
    private var light = false
    private var helpString = ""
    private var block = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.sumtableBtnHelp.visibility = View.INVISIBLE
        binding.imageTimer.visibility = View.INVISIBLE
        binding.timer.visibility = View.INVISIBLE
        initInstruction()
    }

    override fun onResume() {
        super.onResume()
        highlight()
    }

    private fun initInstruction() {
        for (item in buttons.indices) {
            buttons[item].value = nArr[item]
        }
        // Sets the tap order. For example, tiles 0, 1 and 3 hold 1, 8 and 6, which sum to the
        // first target of 15. The last four tiles hold 2, 5, 7 and 1, which reach the final 15.
        btnArr.add(buttons[0])
        btnArr.add(buttons[1])
        btnArr.add(buttons[3])
        btnArr.add(buttons[2])
        btnArr.add(buttons[5])
        btnArr.add(buttons[4])
        btnArr.add(buttons[6])
        btnArr.add(buttons[7])
        btnArr.add(buttons[8])
        btnArr.add(buttons[9])
        btnArr.add(buttons[10])
        btnArr.add(buttons[12])
        btnArr.add(buttons[11])
        btnArr.add(buttons[13])
        btnArr.add(buttons[14])
        btnArr.add(buttons[15])
        nextValue()
        showInstruction()
    }

    /**
     * super.onCreate calls this before initInstruction fills btnArr, so the empty check skips that
     * first call. A resStage past resMax means every target is done.
     */
    override fun nextValue() {
        if (btnArr.isEmpty() || resStage > resMax) return
        currentSum = 0
        helpString = ""
        binding.sumTableValue.setTextColor(ContextCompat.getColor(this, R.color.blue))
        binding.sumTableValue.text = results[resStage].toString()
        block = false
    }

    override fun btnClickFun(btn: NumberView) {
        if (btnArr.isEmpty()) return
        if (btn != btnArr[0]) return
        // Tiles cannot be deselected here. While a solved target is on screen, block makes this
        // ignore taps.
        if (btn.state == NumberView.SELECTED || block) return
        btn.state = NumberView.SELECTED
        selectedButtons.add(btn)
        helpString = if (currentSum == 0) {
            "${btn.value}"
        } else {
            helpString + " + ${btn.value}"
        }
        currentSum += btn.value
        btnArr.removeAt(0)
        // The sum never overshoots, because the fixed tap order sums exactly to each target.
        if (currentSum == results[resStage]) {
            block = true
            sound?.play(SID.TRUE.ordinal)
            for (item in selectedButtons) {
                item.state = NumberView.INVISIBLE
                buttons.remove(item)
            }
            selectedButtons.clear()
            binding.sumTableValue.setTextColor(ContextCompat.getColor(this, R.color.green))
            binding.sumTableValue.text = results[resStage].toString() + "\n = $helpString"
            resStage++
            handler.postDelayed({ checkExit() }, 2000)
        } else {
            binding.sumTableValue.text = results[resStage].toString() + "\n" + helpString
        }
    }

    private fun checkExit() {
        if (buttons.isEmpty()) {
            exit()
        } else {
            nextValue()
        }
    }

    /**
     * Toggles the next tile between HINT and NORMAL every 500 ms; while block is set, the tile
     * stays NORMAL. onPause clears this loop and onResume restarts it.
     */
    private fun highlight() {
        if (btnArr.isEmpty()) return
        if (block) {
            light = true
            btnArr[0].state = NumberView.NORMAL
        } else {
            if (light) {
                btnArr[0].state = NumberView.HINT
                light = false
            } else {
                light = true
                btnArr[0].state = NumberView.NORMAL
            }
        }
        handler.postDelayed({ highlight() }, 500)
    }

    private fun showInstruction() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.sumtable_help_instruction))
        builder.setPositiveButton("OK") { _, _ -> }
        val alertDialog = builder.create()
        sound?.play(SID.TAP.ordinal)
        alertDialog.show()
    }

    fun exit() {
        startActivity(Intent(this, TutorialCompleteActivity::class.java))
        finish()
    }
}
