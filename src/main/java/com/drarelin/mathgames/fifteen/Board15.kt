package com.drarelin.mathgames.fifteen

import java.util.Random
import kotlin.math.abs

/**
 * The 4x4 sliding puzzle: cells holds the tiles 1..15 row by row and 0 for the gap.
 */
class Board15 {
    val cells = IntArray(CELLS) { (it + 1) % CELLS }

    val gap: Int
        get() = cells.indexOf(0)

    /** A tile can slide only into a gap that shares a side with it. */
    fun canMove(i: Int): Boolean {
        val g = gap
        return (i / SIZE == g / SIZE && abs(i - g) == 1) || abs(i - g) == SIZE
    }

    fun move(i: Int) {
        cells[gap] = cells[i]
        cells[i] = 0
    }

    fun isSolved() = cells.indices.all { cells[it] == (it + 1) % CELLS }

    /**
     * Makes [moves] random legal slides from the current board, never sliding the last tile
     * straight back, so every board it gives can be solved.
     */
    fun scramble(moves: Int, random: Random) {
        var last = -1
        repeat(moves) {
            val g = gap
            val options = cells.indices.filter { it != last && canMove(it) }
            move(options[random.nextInt(options.size)])
            last = g
        }
    }

    companion object {
        const val SIZE = 4
        const val CELLS = SIZE * SIZE
    }
}
