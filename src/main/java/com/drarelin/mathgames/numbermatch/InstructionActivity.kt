/*
 * Runs a scripted Number Match tutorial on top of NumberMatchActivity. createViews fills a fixed
 * board, queues the cells to tap in order and starts a blinking cue on the next one. The click
 * listener accepts only queued cells, and every second accepted tap clears the pair after 300 ms,
 * advances stage and calls checkStage. checkStage swaps the help text, reveals the add and hint
 * buttons, and at stage 11 opens TutorialCompleteActivity. The highlight, showAddButton and
 * showHintButton handler loops repost themselves until the list empties or the stage moves past
 * theirs.
 */
package com.drarelin.mathgames.numbermatch

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R

class InstructionActivity : NumberMatchActivity() {
    /**
     * Created in createViews and null until then; animateText's !! relies on that order.
     */
    private var instruction: TextView? = null
    /**
     * Blink phase for highlight: true while the head of numberList shows HINT.
     */
    private var light = false
    /**
     * Counts finished steps: each cleared pair adds one, so the 18 queued cells give stages 1 to
     * 9, addNumbers adds one at stage 9, and the hint pair brings it to 11.
     */
    private var stage = 0

    /**
     * Cells in required tap order. A tapped cell is removed, so the head is always the next
     * expected tap and consecutive entries form the pairs.
     */
    private val numberList = ArrayList<NumberView>()

    override val numberClickListener = View.OnClickListener { v ->
        val number = v as NumberView
        // Taps are dropped while a pair's 300 ms clear is pending, on already cleared cells, and
        // when no tap is queued.
        if (block) return@OnClickListener
        if (number.type == NumberView.INVISIBLE) return@OnClickListener
        if (numberList.isEmpty()) return@OnClickListener
        // Stage 10 is the hint step: after showHint the list holds just its two appended cells.
        if (stage == 10) {
            // any of the remaining listed numbers may be picked
            if (!numberList.contains(number)) return@OnClickListener
        } else {
            // Otherwise only the head counts; the first tap must be [0][3], the cell highlight is
            // blinking.
            if (number != numberList[0]) return@OnClickListener
        }

        numberList.remove(number)

        // The first tap of a pair only marks it; the second tap, below, closes the pair.
        if (selectedNumber == null) {
            selectedNumber = number
            number.setNumberType(NumberView.SELECTED)
            sound?.play(SID.TAP.ordinal)
        } else {
            // block stays true until the delayed clear runs, so no third tap can start a new pair
            // against a cell about to vanish.
            block = true
            number.setNumberType(NumberView.SELECTED)
            sound?.play(SID.TRUE.ordinal)
            // Kept here, because a hint shown before the delay drops selectedNumber.
            val first = selectedNumber
            handler.postDelayed({
                number.setNumberType(NumberView.INVISIBLE)
                first?.setNumberType(NumberView.INVISIBLE)
                selectedNumber = null
                // stage must advance before checkStage, which reads it to pick the next text or to
                // finish.
                stage++
                score++
                binding.scoreText.text = score.toString()
                checkStage()
                block = false
            }, 300)
        }
    }

    override fun createViews() {
        val metrics = DisplayMetricsHelper().getMetrics(this)
        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        // Integer division spreads the width minus both side margins over the columns, e.g. 1080
        // px with 48 px margins and 9 columns gives 984 / 9 = 109 px.
        numberSize = (metrics.widthPixels - padding * 2) / columns
        repeat(initRows) {
            addRow()
        }

        // Must follow the addRow loop, because initInstruction dereferences grid cells with !!.
        initInstruction()

        binding.btnAdd.setOnClickListener {
            addNumbers()
        }

        binding.btnHint.setOnClickListener {
            showHint()
        }

        // Controls the tutorial does not use yet are hidden; stages 9 and 10 reveal the add and
        // hint buttons.
        binding.restart.visibility = View.INVISIBLE
        binding.level.visibility = View.INVISIBLE
        binding.addLayout.visibility = View.INVISIBLE
        binding.btnHint.visibility = View.INVISIBLE

        instruction = TextView(this).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size_18).toFloat())
        }
        instruction?.text = getString(R.string.number_match_help_1)
        val param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.BELOW, R.id.scrollLayout)
        }
        binding.mainLayout.addView(instruction, param)
        // Starts the self-reposting blink on the first queued cell.
        highlight()
    }

    private fun initInstruction() {
        // Copied into the grid as n[i][j], so initRows and columns must not exceed this 3 by 9
        // table.
        val n = arrayOf(
            arrayOf(1, 5, 1, 8, 8, 9, 8, 3, 8),
            arrayOf(7, 7, 6, 9, 5, 7, 6, 9, 6),
            arrayOf(4, 5, 1, 3, 2, 3, 5, 2, 7)
        )

        repeat(initRows) { i ->
            repeat(columns) { j ->
                numbers[i][j]?.value = n[i][j]
                numbers[i][j]?.setNumberType(NumberView.VISIBLE)
            }
        }

        // Consecutive entries pair equal values or values summing to 10: 8 at [0][3] with 8 at
        // [0][4], 7 at [1][5] with 3 at [2][5], 6 at [1][8] with 4 at [2][0].
        numberList.add(numbers[0][3]!!)
        numberList.add(numbers[0][4]!!)
        numberList.add(numbers[1][5]!!)
        numberList.add(numbers[2][5]!!)
        numberList.add(numbers[1][0]!!)
        numberList.add(numbers[1][1]!!)
        numberList.add(numbers[0][2]!!)
        numberList.add(numbers[1][3]!!)
        numberList.add(numbers[1][8]!!)
        numberList.add(numbers[2][0]!!)
        numberList.add(numbers[0][1]!!)
        numberList.add(numbers[2][1]!!)
        numberList.add(numbers[0][0]!!)
        numberList.add(numbers[0][5]!!)
        numberList.add(numbers[0][6]!!)
        numberList.add(numbers[2][4]!!)
        numberList.add(numbers[1][7]!!)
        numberList.add(numbers[2][2]!!)
    }

    /**
     * Toggles the head of numberList between HINT and VISIBLE every 500 ms, and the next head
     * inherits the current phase. Once the list is empty the loop returns without reposting, and
     * only createViews starts it.
     */
    private fun highlight() {
        if (numberList.isEmpty()) return
        if (light) {
            numberList[0].setNumberType(NumberView.VISIBLE)
            light = false
        } else {
            numberList[0].setNumberType(NumberView.HINT)
            light = true
        }
        handler.postDelayed({
            highlight()
        }, 500)
    }

    private fun checkStage() {
        // Stages without a branch (1, 3, 4, 6, 7) keep the current text.
        when (stage) {
            2 -> {
                instruction?.text = getString(R.string.number_match_help_2)
                animateText()
            }
            5 -> {
                instruction?.text = getString(R.string.number_match_help_3)
                animateText()
            }
            8 -> {
                instruction?.text = getString(R.string.number_match_help_6)
                animateText()
            }
            9 -> {
                instruction?.text = getString(R.string.number_match_help_4)
                animateText()
                showAddButton()
            }
            10 -> {
                instruction?.text = getString(R.string.number_match_help_5)
                animateText()
                // The hint button appears 1 s after the stage 10 text.
                handler.postDelayed({
                    showHintButton()
                }, 1000)
            }
            11 -> {
                // Reached after the hint pair; the tutorial replaces itself with the completion
                // screen.
                startActivity(Intent(this, TutorialCompleteActivity::class.java))
                finish()
            }
        }
    }

    private fun animateText() {
        ObjectAnimator.ofFloat(instruction!!, "alpha", 0f, 1f).apply {
            duration = 500
            start()
        }
    }

    private fun showAddButton() {
        // Loops every 2 s while stage is 9. Each round pulses the button between scale 1 and 1.5
        // three times within 1 s, and the first call after the stage changes ends the loop.
        if (stage != 9) return
        binding.addLayout.visibility = View.VISIBLE

        val animatorX = ObjectAnimator.ofFloat(binding.addLayout, "scaleX", 1f, 1.5f, 1f, 1.5f, 1f, 1.5f, 1f).apply {
            duration = 1000
        }

        val animatorY = ObjectAnimator.ofFloat(binding.addLayout, "scaleY", 1f, 1.5f, 1f, 1.5f, 1f, 1.5f, 1f).apply {
            duration = 1000
        }
        // Both animators are played with no ordering between them, so X and Y scale together.
        AnimatorSet().apply {
            play(animatorX)
            play(animatorY)
            start()
        }

        handler.postDelayed({
            showAddButton()
        }, 2000)
    }

    private fun showHintButton() {
        // Same 2 s pulse loop as showAddButton, bound to stage 10.
        if (stage != 10) return
        binding.btnHint.visibility = View.VISIBLE

        val animatorX = ObjectAnimator.ofFloat(binding.btnHint, "scaleX", 1f, 1.5f, 1f, 1.5f, 1f, 1.5f, 1f).apply {
            duration = 1000
        }

        val animatorY = ObjectAnimator.ofFloat(binding.btnHint, "scaleY", 1f, 1.5f, 1f, 1.5f, 1f, 1.5f, 1f).apply {
            duration = 1000
        }
        AnimatorSet().apply {
            play(animatorX)
            play(animatorY)
            start()
        }

        handler.postDelayed({
            showHintButton()
        }, 2000)
    }

    override fun addNumbers() {
        // Taps at any other stage are ignored, so the grid grows only at the scripted point.
        if (stage != 9) return
        super.addNumbers()
        stage++
        checkStage()
    }

    /**
     * A no-op, so the tutorial skips the base class's save step.
     */
    override fun savePreferences() {}

    // The tutorial's score is not a game score.
    override fun saveBestScore() {}

    override fun showHint() {
        // The two appended cells become the stage 10 pair, which the click listener accepts in
        // either order.
        super.showHint()
        numberList.add(numbers[1][2]!!)
        numberList.add(numbers[3][2]!!)
    }
}
