/*
 * Groups two optional NumberValue entries with an integer type code.
 */
package com.drarelin.mathgames.pyramid

/**
 * Either number may be null; equals, hashCode and copy compare all three fields.
 */
data class NumberPair(
    val number1: NumberValue?,
    val number2: NumberValue?,
    val type: Int
)
