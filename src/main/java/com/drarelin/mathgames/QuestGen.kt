package com.drarelin.mathgames

import android.content.Intent
import java.util.Random

/**
 * Question generator of the quiz games. Operation slots follow TrueFalseActivity: 0 +, 1 −, 2 ×,
 * 3 ÷. + and − stay within addLevel, × and ÷ use factors from 2 to mulLevel, so both limits must
 * be at least 2.
 */
class QuestGen {
    var answer = 0
    /** One side of an equation, such as "7 × 8", with no "=". */
    var shortQuestion = ""
    /** The question as a four-choice game shows it, such as "7 × 8 = ". */
    var questionString = ""
    /** Wrong values for the other buttons: a fresh list on each question, at least three, distinct. */
    var otherNumbers = ArrayList<Int>()

    private val random = Random()
    private var addLevel = 20
    private var mulLevel = 9
    private var operations = listOf(0, 1, 2, 3)
    private val signs = arrayOf("+", "−", "×", "÷")

    fun init(intent: Intent) {
        addLevel = intent.getIntExtra("addLevel", 20)
        mulLevel = intent.getIntExtra("mulLevel", 9)
        operations = (0..3).filter { intent.getBooleanExtra("operationChecked$it", true) }
    }

    fun nextQuestion() {
        val (a, op, b) = simple()
        answer = calc(a, op, b)
        shortQuestion = "$a ${signs[op]} $b"
        questionString = "$shortQuestion = "
        fillOtherNumbers()
    }

    /** "(a op b) op c = ": the bracket is a question of nextQuestion's kind. */
    fun genComplex() {
        val op2 = operations[random.nextInt(operations.size)]
        var first: Triple<Int, Int, Int>
        var inner: Int
        var divisors: List<Int>
        do {
            first = simple()
            inner = calc(first.first, first.second, first.third)
            divisors = (2..mulLevel).filter { inner % it == 0 }
            // ÷ needs a bracket with a divisor in the table; a ÷ bracket always has one.
        } while (op2 == 3 && divisors.isEmpty())
        val c = when (op2) {
            0 -> random.nextInt(addLevel - 1) + 1
            // Up to the bracket's value, so the result is never negative.
            1 -> random.nextInt(inner) + 1
            2 -> random.nextInt(mulLevel - 1) + 2
            else -> divisors[random.nextInt(divisors.size)]
        }
        answer = calc(inner, op2, c)
        shortQuestion = "(${first.first} ${signs[first.second]} ${first.third}) ${signs[op2]} $c"
        questionString = "$shortQuestion = "
        fillOtherNumbers()
    }

    /** A random enabled operation with its operands: (a, operation, b). */
    private fun simple(): Triple<Int, Int, Int> {
        return when (val op = operations[random.nextInt(operations.size)]) {
            0 -> {
                val sum = random.nextInt(addLevel - 1) + 2
                val a = random.nextInt(sum - 1) + 1
                Triple(a, op, sum - a)
            }
            1 -> {
                val a = random.nextInt(addLevel - 1) + 2
                Triple(a, op, random.nextInt(a - 1) + 1)
            }
            2 -> Triple(random.nextInt(mulLevel - 1) + 2, op, random.nextInt(mulLevel - 1) + 2)
            else -> {
                val quotient = random.nextInt(mulLevel - 1) + 2
                val divisor = random.nextInt(mulLevel - 1) + 2
                Triple(quotient * divisor, op, divisor)
            }
        }
    }

    private fun calc(a: Int, op: Int, b: Int) = when (op) {
        0 -> a + b
        1 -> a - b
        2 -> a * b
        else -> a / b
    }

    private fun fillOtherNumbers() {
        otherNumbers = nearMisses(answer)
    }

    companion object {
        /** Near misses, none negative; answer + 1..3 alone already give three. */
        fun nearMisses(answer: Int) =
            ArrayList(listOf(1, -1, 2, -2, 3, -3, 10, -10).map { answer + it }.filter { it >= 0 })
    }
}
