package com.drarelin.mathgames.pyramid

/**
 * A pyramid cell's number. Equality is by [value] only, so an entered number compares equal to
 * the cell; [hidden] stays true until the player enters it.
 */
data class NumberValue(val value: Int) {
    var hidden = false
}
