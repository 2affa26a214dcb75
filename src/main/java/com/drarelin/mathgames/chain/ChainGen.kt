package com.drarelin.mathgames.chain

import java.util.Random

/**
 * One more operation of a chain worked left to right from [value], within QuestGen's default
 * limits: + and − up to 19, × and ÷ within the table of 2..9; the result is whole and not
 * negative. Returns the sign, the number and the new value.
 */
fun nextStep(random: Random, value: Int): Triple<String, Int, Int> {
    val divisors = (2..9).filter { value % it == 0 && value / it in 1..9 }
    val ops = arrayListOf(0)
    if (value > 0) ops.add(1)
    if (value in 2..9) ops.add(2)
    if (divisors.isNotEmpty()) ops.add(3)
    return when (ops[random.nextInt(ops.size)]) {
        0 -> random.nextInt(19).plus(1).let { Triple("+", it, value + it) }
        1 -> random.nextInt(minOf(value, 19)).plus(1).let { Triple("−", it, value - it) }
        2 -> random.nextInt(8).plus(2).let { Triple("×", it, value * it) }
        else -> divisors[random.nextInt(divisors.size)].let { Triple("÷", it, value / it) }
    }
}
