/*
 * Mutable holder for sudoku cell values, fixed-cell flags and note flags.
 */
package com.drarelin.mathgames.sudoku

class GameState(){

    var value = emptyArray<Array<Int?>>()
    var const = emptyArray<Array<Boolean?>>()
    var notes = emptyArray<Array<Array<Boolean?>>>()
}
