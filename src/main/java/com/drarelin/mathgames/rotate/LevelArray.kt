/*
 * Maps a level index to a grid side length and a number of cells to fill, and clamps any index
 * past the end of the shared LEVELS table to its last row. Each LEVELS row is [side, count]. The
 * init block runs before size and count are read, because Kotlin runs initializers in the order
 * they appear.
 */
package com.drarelin.mathgames.rotate

class LevelArray(var level: Int) {

    companion object{
        // check if level bigger than LEVELS.size using correct range in the end of LEVELS array
        val LEVELS = arrayOf(
            // for size == 3
            arrayOf(3, 2),
            arrayOf(3, 3),
            arrayOf(3, 4),
            arrayOf(3, 5),
            arrayOf(3, 6),
            // size == 4
            arrayOf(4, 5),
            arrayOf(4, 6),
            arrayOf(4, 7),
            arrayOf(4, 8),
            arrayOf(4, 9),
            arrayOf(4, 10),
            arrayOf(4, 11),
            arrayOf(4, 12),
            // 5
            arrayOf(5, 9),
            arrayOf(5, 10),
            arrayOf(5, 11),
            arrayOf(5, 12),
            arrayOf(5, 13),
            arrayOf(5, 14),
            arrayOf(5, 16),
            arrayOf(5, 17),
            arrayOf(5, 18),
            arrayOf(5, 19),
            arrayOf(5, 20),
            //6
            arrayOf(6, 20),
            arrayOf(6, 21),
            arrayOf(6, 22),
            arrayOf(6, 23),
            arrayOf(6, 24),
            arrayOf(6, 25),
            arrayOf(6, 26),
            //7
            arrayOf(7, 26),
            arrayOf(7, 27),
            arrayOf(7, 28),
            arrayOf(7, 29),
            arrayOf(7, 30),
            arrayOf(7, 31),
            arrayOf(7, 32),
            arrayOf(7, 33),
            arrayOf(7, 34),
        )
    }

    init {
        // LEVELS has 40 rows, so a level of 50 becomes 39 and reads (7, 34). This must stay above
        // the size and count properties, or they would index with the unclamped value.
        if(level >= LEVELS.size) level = LEVELS.size - 1
    }

    val size = LEVELS[level][0]
    val count = LEVELS[level][1]
}
