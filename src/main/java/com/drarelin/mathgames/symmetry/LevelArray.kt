/*
 * Looks up a level's row count, column count and size in a fixed table, so levels past the end of
 * the table reuse the last entry.
 */
package com.drarelin.mathgames.symmetry

class LevelArray (var level: Int) {
    val row: Int
    val column: Int
    val size: Int

    init {
        // Only the upper end is clamped: level 25 becomes 19, but a negative level throws when
        // LEVELS is indexed.
        if (level >= LEVELS.size) this.level = LEVELS.size - 1

        row = LEVELS[this.level][0]
        column = LEVELS[this.level][1]
        size = LEVELS[this.level][2]
    }

    companion object {
        /**
         * Each entry is rows, columns, size. Size must not exceed rows * columns / 2; for the last
         * entry 21 <= 40.
         */
        val LEVELS: Array<Array<Int>> = arrayOf(
            arrayOf(3, 4, 3),
            arrayOf(3, 4, 4),
            arrayOf(4, 4, 4),
            arrayOf(4, 4, 4),
            arrayOf(5, 4, 4),

            arrayOf(5, 4, 5),
            arrayOf(5, 4, 6),
            arrayOf(5, 6, 7),
            arrayOf(5, 6, 8),
            arrayOf(6, 6, 9),

            arrayOf(6, 6, 10),
            arrayOf(7, 6, 11),
            arrayOf(7, 6, 12),
            arrayOf(7, 8, 14),
            arrayOf(7, 8, 15),

            arrayOf(8, 8, 16),
            arrayOf(8, 8, 17),
            arrayOf(9, 8, 18),
            arrayOf(9, 8, 20),
            arrayOf(10, 8, 21),
        )
    }
}
