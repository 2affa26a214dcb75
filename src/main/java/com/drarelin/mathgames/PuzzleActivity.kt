package com.drarelin.mathgames

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout

/**
 * Puzzle: a number sequence ("3, 7, 11, 15, ?") whose next term is to be found among four choices.
 * Each sequence adds a constant (up to mulLevel, from a start up to addLevel) or multiplies by 2 or
 * 3; the help button opens its rule in words.
 */
open class PuzzleActivity : LongGameActivity() {
    private var addLevel = 20
    private var mulLevel = 9
    /** The rule of the current sequence in words, for the help screen. */
    @JvmField
    protected var hintString: String? = null
    /** Set when the help screen opens, so the resume after it keeps the same sequence. */
    private var keepPuzzle = false
    lateinit var helpButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addLevel = intent.getIntExtra("addLevel", 20)
        mulLevel = intent.getIntExtra("mulLevel", 9)
        prefName = "PREFERENCES_PUZZLE_GAME"

        val size = resources.getDimensionPixelSize(R.dimen.size_48)
        helpButton = Button(this).apply {
            setText(R.string.hint)
            isAllCaps = false
            setTextColor(getColor(R.color.white))
            setPadding(0, 0, 0, 0)
            setBackgroundResource(R.drawable.btn_rectangle_blue)
            setOnClickListener {
                keepPuzzle = true
                help()
            }
        }
        val params = RelativeLayout.LayoutParams(size, size)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        binding.gameLayout.addView(helpButton, params)
    }

    override fun nextQuestion() {
        if (keepPuzzle) {
            // Back from the help screen: the same sequence with a full timer.
            keepPuzzle = false
            resetTimer()
            answered = false
            return
        }
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        for (b in btns) b.setBackgroundResource(R.drawable.btn_rectangle_blue)

        val terms = IntArray(5)
        if (random.nextBoolean()) {
            val step = random.nextInt(mulLevel - 1) + 2
            terms[0] = random.nextInt(addLevel) + 1
            for (i in 1..4) terms[i] = terms[i - 1] + step
            hintString = "Each number is $step more than the one before"
        } else {
            val factor = random.nextInt(2) + 2
            // The start keeps the fifth term within mulLevel × 16 (× 2) or mulLevel × 9 (× 3).
            terms[0] = random.nextInt(maxOf(1, mulLevel / (factor * factor))) + 1
            for (i in 1..4) terms[i] = terms[i - 1] * factor
            hintString = "Each number is $factor times the one before"
        }
        answer = terms[4]
        questionString = "${terms[0]}, ${terms[1]}, ${terms[2]}, ${terms[3]}, ?"
        text.text = questionString

        // Near misses, none negative: answer + 1..3 alone already give three.
        showChoices(answer, listOf(1, -1, 2, -2, 3, -3).map { answer + it }.filter { it >= 0 }.toMutableList())
        resetTimer()
        answered = false
    }

    protected open fun help() {
        val helpIntent = Intent(this, PuzzleHelpActivity::class.java)
        helpIntent.putExtra("hint", hintString)
        startActivity(helpIntent)
    }
}
