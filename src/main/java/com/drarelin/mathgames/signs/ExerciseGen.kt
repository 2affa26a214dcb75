package com.drarelin.mathgames.signs

import java.util.Random

/**
 * Questions of the signs puzzle: the player finds the signs. + and − stay within maxAdd, × and ÷
 * use factors from 2 to maxMul. Results are whole and not negative, and every right-hand operand
 * is at least 1, because the player may try ÷ on any of them.
 */
class ExerciseGen {
    var maxAdd = 20
    var maxMul = 9
    var n1 = 0
    var n2 = 0
    var n3 = 0
    var n4 = 0
    var s1 = ""
    var s2 = ""
    var question = ""

    private val random = Random()
    private val signs = arrayOf("+", "−", "×", "÷")

    /** "n1 ? n2 = n3" with n1 s1 n2 = n3. */
    fun gen() {
        val op = random.nextInt(4)
        pair(op)
        s1 = signs[op]
        question = "$n1 ? $n2 = $n3"
    }

    /** "(n1 ? n2) ? n3 = n4" with (n1 s1 n2) s2 n3 = n4. */
    fun genComplex() {
        val op2 = random.nextInt(4)
        var divisors: List<Int>
        do {
            gen()
            divisors = (2..maxMul).filter { n3 % it == 0 }
            // ÷ needs a bracket with a divisor in the table; a ÷ bracket always has one.
        } while (op2 == 3 && divisors.isEmpty())
        val inner = n3
        n3 = when (op2) {
            0 -> random.nextInt(maxAdd - 1) + 1
            // Up to the bracket's value, so n4 is never negative.
            1 -> random.nextInt(inner) + 1
            2 -> random.nextInt(maxMul - 1) + 2
            else -> divisors[random.nextInt(divisors.size)]
        }
        n4 = when (op2) {
            0 -> inner + n3
            1 -> inner - n3
            2 -> inner * n3
            else -> inner / n3
        }
        s2 = signs[op2]
        question = "($n1 ? $n2) ? $n3 = $n4"
    }

    /** Sets n1, n2 and n3 = n1 op n2. */
    private fun pair(op: Int) {
        when (op) {
            0 -> {
                n3 = random.nextInt(maxAdd - 1) + 2
                n1 = random.nextInt(n3 - 1) + 1
                n2 = n3 - n1
            }
            1 -> {
                n1 = random.nextInt(maxAdd - 1) + 2
                n2 = random.nextInt(n1 - 1) + 1
                n3 = n1 - n2
            }
            2 -> {
                n1 = random.nextInt(maxMul - 1) + 2
                n2 = random.nextInt(maxMul - 1) + 2
                n3 = n1 * n2
            }
            else -> {
                n3 = random.nextInt(maxMul - 1) + 2
                n2 = random.nextInt(maxMul - 1) + 2
                n1 = n3 * n2
            }
        }
    }
}
