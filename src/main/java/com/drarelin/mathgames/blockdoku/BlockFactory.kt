package com.drarelin.mathgames.blockdoku

import android.content.Context
import java.util.Random

/**
 * Makes the tray blocks. A block's type is its index in [SHAPES]; types are saved with the game,
 * so the order of the list must not change. Easier shapes come first, and the pool grows by
 * raising [maxCount].
 */
class BlockFactory(
    private val context: Context,
    private val initTopMargin: Int,
    private val initBlockSize: Int
) {
    val maxCountEasy = 13
    val maxCountMedium = 17
    val maxCountHurd = SHAPES.size

    /** genBlock draws types below this value. */
    var maxCount = maxCountEasy

    private val rand = Random()

    fun genBlock(index: Int): Block = generate(index, rand.nextInt(maxCount))

    /**
     * A block of the given type, centred in tray slot index (0 to 2). The tray starts at
     * initTopMargin, is 5 cells high and is split into three slots across the screen.
     */
    fun generate(index: Int, type: Int): Block {
        val block = Block(context, SHAPES[type], initBlockSize)
        block.index = index
        block.type = type
        // initBlockSize is a 19th of the width, so a slot is just over 6 cells wide.
        val slotWidth = initBlockSize * 19 / 3
        block.leftMargin = slotWidth * index + (slotWidth - block.columns * initBlockSize) / 2
        block.topMargin = initTopMargin + (5 - block.rows) * initBlockSize / 2
        return block
    }

    companion object {
        /** Shapes as rows of cells, 1 filled and 0 empty. Type 12 is the single cell. */
        val SHAPES: Array<Array<Array<Int>>> = arrayOf(
            arrayOf(arrayOf(1, 1)),
            arrayOf(arrayOf(1), arrayOf(1)),
            arrayOf(arrayOf(1, 1, 1)),
            arrayOf(arrayOf(1), arrayOf(1), arrayOf(1)),
            arrayOf(arrayOf(1, 1), arrayOf(1, 1)),
            arrayOf(arrayOf(1, 0), arrayOf(1, 1)),
            arrayOf(arrayOf(1, 1), arrayOf(0, 1)),
            arrayOf(arrayOf(1, 1), arrayOf(1, 0)),
            arrayOf(arrayOf(0, 1), arrayOf(1, 1)),
            arrayOf(arrayOf(1, 0), arrayOf(1, 0), arrayOf(1, 1)),
            arrayOf(arrayOf(0, 1), arrayOf(0, 1), arrayOf(1, 1)),
            arrayOf(arrayOf(1, 1, 1), arrayOf(0, 1, 0)),
            arrayOf(arrayOf(1)),
            // medium
            arrayOf(arrayOf(1, 1, 1, 1)),
            arrayOf(arrayOf(1), arrayOf(1), arrayOf(1), arrayOf(1)),
            arrayOf(arrayOf(0, 1, 1), arrayOf(1, 1, 0)),
            arrayOf(arrayOf(1, 1, 0), arrayOf(0, 1, 1)),
            // hard
            arrayOf(arrayOf(1, 1, 1, 1, 1)),
            arrayOf(arrayOf(1), arrayOf(1), arrayOf(1), arrayOf(1), arrayOf(1)),
            arrayOf(arrayOf(0, 1, 0), arrayOf(1, 1, 1), arrayOf(0, 1, 0)),
            arrayOf(arrayOf(1, 0, 0), arrayOf(1, 0, 0), arrayOf(1, 1, 1)),
            arrayOf(arrayOf(1, 0), arrayOf(0, 1)),
            arrayOf(arrayOf(1, 0, 1), arrayOf(1, 1, 1))
        )
    }
}
