/*
 * Sudoku level picker that sets its game class to the free sudoku screen, so chosen levels launch
 * the ad-enabled game.
 */
package com.drarelin.mathgames.free.sudoku

import com.drarelin.mathgames.sudoku.SudokuLevelsActivity

class SudokuLevelsActivityFree : SudokuLevelsActivity() {

    override val activityGame: Class<*>
        get() = SudokuActivityFree::class.java

}
