/*
 * Runs a scripted Blockdoku tutorial on top of the normal game activity. It hides the score and
 * buttons, adds a hand pointer and an instruction line, and prefills the board so a single
 * placement on cell 4,4 completes a line. Selections are kept only while they cover cell 4,4, and
 * dropping a block with that cell selected schedules nextStage. nextStage prefills a row, then a
 * 3×3 square, and after the third placement opens TutorialCompleteActivity. Progress is never
 * saved, and pending handler callbacks are dropped when the activity is destroyed.
 */
package com.drarelin.mathgames.blockdoku

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.drarelin.mathgames.R
import com.drarelin.mathgames.numbermatch.TutorialCompleteActivity

class BlockdokuHelpActivity : BlockdokuActivity() {

    /**
     * Counts the finished stages; nextStage acts on values 0, 1 and 2.
     */
    private var stage = 0
    lateinit var instruction: TextView
    lateinit var hand: ImageView
    var mHandler: Handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hand = ImageView(this).apply {
            setImageResource(R.drawable.ic_hand)
            alpha = 0f
        }
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // The hand starts 10 block sizes below topMargin, centred horizontally, and animateHand
        // moves it up by 6 block sizes.
        params.topMargin = topMargin + blockSize * 10
        params.leftMargin = screenWidth / 2 - blockSize / 2
        binding.mainLayout.addView(hand, params)
        binding.imageView.visibility = View.INVISIBLE
        binding.scoreText.visibility = View.INVISIBLE
        binding.btnHelp.visibility = View.INVISIBLE
        binding.btnRestart.visibility = View.INVISIBLE
        mHandler.postDelayed({ animateHand() }, 500)

        instruction = TextView(this)
        instruction.text = getString(R.string.blockdoku_instruction_1)
        val params2 = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params2.topMargin = resources.getDimensionPixelSize(R.dimen.size_16)
        binding.mainLayout.addView(instruction, params2)
    }

    /**
     * Only slot 0 is filled, and each call adds a new block view to mainLayout with the touch
     * listener attached.
     */
    override fun generateBlocks() {
        blocks[0] = blockFactory.generate(1, 12)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = blocks[0]!!.topMargin
        params.leftMargin = blocks[0]!!.leftMargin + paddingSize
        binding.mainLayout.addView(blocks[0], params)
        blocks[0]?.setOnTouchListener(blockTouchListener)
    }

    // заполнение таблицы для обучения
    override fun initGame() {
        // The factory is created here, before generateBlocks needs it.
        blockFactory = BlockFactory(this, initTopMargin, initBlockSize)
        generateBlocks()

        for (row in 0 until table.rows) {
            // Column 4 is filled in every row except row 4, so covering cell 4,4 completes the
            // column.
            if (row != 4) {
                table.buttons[row][4].value = 1
            }
        }
    }

    override fun selectTableCell(top: Int, left: Int) {
        super.selectTableCell(top, left)
        // выделение сохраняется, только если оно включает клетку 4,4
        if (table.buttons[4][4].state != 1) {
            table.cleanSelection()
        }
    }

    override fun moveBlockDown(block: Block) {
        // The stage advance is posted with a 600 ms delay, so it runs after super.moveBlockDown
        // has returned.
        if (table.buttons[4][4].state == 1) {
            mHandler.postDelayed({ nextStage() }, 600)
        }
        super.moveBlockDown(block)
    }

    // анимация курсора-указателя
    private fun  animateHand() {
        hand.bringToFront()
        // The hand fades in over 200 ms, rises over 2000 ms and fades out from 1800 ms to 2000 ms.
        val animatorSet = AnimatorSet()
        ObjectAnimator.ofFloat(hand, "translationY", 0f, (-blockSize * 6).toFloat()).apply {
            duration = 2000
            animatorSet.play(this)
        }
        ObjectAnimator.ofFloat(hand, "alpha", 0f, 1f).apply {
            duration = 200
            start()
            animatorSet.play(this)
        }
        ObjectAnimator.ofFloat(hand, "alpha", 1f, 0f).apply {
            duration = 200
            startDelay = 1800
            animatorSet.play(this)
        }
        animatorSet.start()
    }

    override fun onDestroy() {
        // Removing pending callbacks stops animateHand or nextStage from running after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun saveGameState() {
        //не сохраняем прогресс
    }

    private fun nextStage() {
        when(stage) {
            0 -> {
                // Stage 0 fills row 4 except column 4, so cell 4,4 again completes a line.
                for (column in 0 until table.columns) {
                    if (column != 4) {
                        table.buttons[4][column].value = 1
                    }
                }
                generateBlocks()
                animateHand()
                instruction.text = getString(R.string.blockdoku_instruction_2)
            }
            1 -> {
                for (row in 3..5) {
                    for (column in 3..5) {
                        table.buttons[row][column].value = 1
                    }
                }
                // Stage 1 fills the 3×3 square around the centre and then empties the centre,
                // leaving cell 4,4 as the only gap.
                table.buttons[4][4].value = 0
                generateBlocks()
                animateHand()
                instruction.text = getString(R.string.blockdoku_instruction_3)
            }
            2 -> {
                val intent = Intent(this, TutorialCompleteActivity::class.java)
                startActivity(intent)
                finish() // выход из игры после обучения
            }
        }
        // The counter goes up after every call, so calls after stage 2 change nothing else.
        stage += 1
    }
}
