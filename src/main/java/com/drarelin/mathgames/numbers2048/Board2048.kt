package com.drarelin.mathgames.numbers2048

import java.util.Random

/**
 * The 2048 board: cells holds the 4x4 tile values row by row, 0 for an empty cell.
 */
class Board2048 {
    enum class Direction { LEFT, RIGHT, UP, DOWN }

    val cells = IntArray(CELLS)
    var score = 0

    /**
     * Slides every line toward [dir]. Two equal tiles that meet merge into their sum, which is
     * added to the score; a merged tile does not merge again in the same move, so 2 2 2 2 gives
     * 4 4. Returns whether any cell changed.
     */
    fun move(dir: Direction): Boolean {
        var changed = false
        for (line in 0 until SIZE) {
            // index[0] is the cell on the edge the tiles move toward
            val index = IntArray(SIZE) { cellIndex(dir, line, it) }
            val values = index.map { cells[it] }.filter { it != 0 }
            val result = ArrayList<Int>()
            var k = 0
            while (k < values.size) {
                if (k + 1 < values.size && values[k] == values[k + 1]) {
                    result.add(values[k] * 2)
                    score += values[k] * 2
                    k += 2
                } else {
                    result.add(values[k])
                    k++
                }
            }
            for (j in 0 until SIZE) {
                val v = result.getOrElse(j) { 0 }
                if (cells[index[j]] != v) {
                    cells[index[j]] = v
                    changed = true
                }
            }
        }
        return changed
    }

    private fun cellIndex(dir: Direction, line: Int, pos: Int) = when (dir) {
        Direction.LEFT -> line * SIZE + pos
        Direction.RIGHT -> line * SIZE + SIZE - 1 - pos
        Direction.UP -> pos * SIZE + line
        Direction.DOWN -> (SIZE - 1 - pos) * SIZE + line
    }

    /** A move is left while a cell is empty or two neighbours are equal. */
    fun canMove() = cells.indices.any { i ->
        cells[i] == 0 ||
            (i % SIZE < SIZE - 1 && cells[i] == cells[i + 1]) ||
            (i + SIZE < CELLS && cells[i] == cells[i + SIZE])
    }

    /** Puts a 2 (nine times in ten) or a 4 on a random empty cell. */
    fun addTile(random: Random) {
        val empty = cells.indices.filter { cells[it] == 0 }
        if (empty.isEmpty()) return
        cells[empty[random.nextInt(empty.size)]] = if (random.nextInt(10) == 0) 4 else 2
    }

    fun reset(random: Random) {
        cells.fill(0)
        score = 0
        addTile(random)
        addTile(random)
    }

    companion object {
        const val SIZE = 4
        const val CELLS = SIZE * SIZE
    }
}
