/*
 * Shows a help screen with a board sized by the level extra, 6x6 for level 0 and 9x9 otherwise.
 * The board is filled with a randomly loaded solution, every cell marked fixed, and a block, one
 * row and one column are shaded with the GROUP background above the rules text. The level is read
 * on a worker thread and applied on the main thread through a Handler, while the shading is
 * applied at once.
 */
package com.drarelin.mathgames.sudoku

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivitySudokuHelpBinding
import java.util.concurrent.Executors

class SudokuHelpActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySudokuHelpBinding
    private var level = 0
    private lateinit var table: SudokuTable
    private var count = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySudokuHelpBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        createViews()
        initHelp()
    }

    private fun createViews() {
        level = intent.getIntExtra("level", 0)
        val size = intent.getIntExtra("size", 100)

        // Level 0 is the smaller 6x6 board; count also feeds the rules string below.
        if(level == 0) {
            count = 6
        }

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        table = SudokuTable(this, size, count)
        binding.helpLayout.addView(table, 0, layoutParams)

        binding.btnExit.setOnClickListener {
            finish()
        }
        binding.instruction.text = getString(R.string.sudoku_rules, count)
    }

    private fun initHelp() {
        val service = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        service.execute{
            val ll = LoadLevel(applicationContext, level)

            // Views may only be changed on the main thread, so filling the cells is posted back to
            // it.
            handler.post {
                for(i in 0 until count) {
                    for(j in 0 until count) {
                        // Results are row-major: with count 6, cell (1, 2) takes index 1*6+2 = 8,
                        // so the entry must hold count*count digits.
                        table.buttons[i][j].value = ll.results[i*count+j]
                        table.buttons[i][j].constValue = true
                    }
                }
            }
        }
        // The thread ends once the level is read.
        service.shutdown()

        // Shades the top-left block of count/3 rows by 3 columns, which is 3x3 for count 9 and 2x3
        // for count 6.
        for(i in 0 until count/3) {
            for(j in 0 until 3){
                table.buttons[i][j].setState(NumberView.GROUP)
            }
        }

        // Shades row count - 2 here and column count - 2 below, which is index 7 on a 9x9 board.
        for(j in 0 until count) {
            table.buttons[count - 2][j].setState(NumberView.GROUP)
        }

        for(j in 0 until count) {
            table.buttons[j][count - 2].setState(NumberView.GROUP)
        }

    }

}
