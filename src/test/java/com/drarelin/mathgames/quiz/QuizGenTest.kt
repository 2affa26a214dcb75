/*
 * Checks the quiz and sign-exercise generators by recomputing each question from its printed text
 * with calc and eval and comparing the result with the answer the generator stores. gen configures
 * a QuestGen through the same Intent extras a launching screen would pass: fixed add and multiply
 * limits, plus a false flag for each operation index to switch off. Each test calls nextQuestion,
 * genComplex or gen and then reads the generator's text and number fields. checkWrongValues holds
 * the rules that every list of wrong choices must keep. The tests run 300 random draws, so they
 * check rules over many draws rather than fixed outputs.
 */
package com.drarelin.mathgames.quiz

import android.content.Intent
import com.drarelin.mathgames.QuestGen
import com.drarelin.mathgames.signs.ExerciseGen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Uses the display signs, where minus and times are the Unicode "−" and "×", so an ASCII "-" or
 * "*" falls through to the error branch. Division is integer, so calc(7, "÷", 2) gives 3.
 */
fun calc(a: Int, s: String, b: Int) = when (s) {
    "+" -> a + b
    "−" -> a - b
    "×" -> a * b
    "÷" -> a / b
    else -> error("sign $s")
}

/** Left to right, which is the bracket order of "(a op b) op c". */
fun eval(q: String): Int {
    // With brackets removed and trailing space trimmed, numbers sit at even indices and signs at
    // odd ones. For "(3 + 4) × 2 = " the tokens are 3, +, 4, ×, 2, =, the loop visits i = 1 and 3,
    // and v goes 3 → 7 → 14.
    val t = q.replace("(", "").replace(")", "").trim().split(" ")
    var v = t[0].toInt()
    for (i in 1 until t.size - 1 step 2) if (t[i] != "=") v = calc(v, t[i], t[i + 1].toInt())
    return v
}

@RunWith(RobolectricTestRunner::class)
class QuizGenTest {
    /**
     * Judging by the assertions below, indices 2 and 3 cover × and ÷, and 0 and 1 cover + and −.
     */
    private fun gen(vararg off: Int) = QuestGen().apply {
        val i = Intent().putExtra("addLevel", 10).putExtra("mulLevel", 5)
        off.forEach { i.putExtra("operationChecked$it", false) }
        init(i)
    }

    /**
     * The rules are at least three wrong values, no duplicates, none equal to the answer and none
     * negative.
     */
    private fun checkWrongValues(g: QuestGen) {
        assertTrue(g.otherNumbers.size >= 3)
        assertEquals(g.otherNumbers.size, g.otherNumbers.toSet().size)
        assertFalse(g.otherNumbers.contains(g.answer))
        assertTrue(g.otherNumbers.all { it >= 0 })
    }

    @Test
    fun questGenKeepsToItsLimitsAndEnabledOperations() {
        val addSub = gen(2, 3)
        val div = gen(0, 1, 2)
        repeat(300) {
            addSub.nextQuestion()
            val t = addSub.shortQuestion.split(" ")
            assertTrue(t[1] == "+" || t[1] == "−")
            // The add limit of 10 bounds the first operand and the answer to 1..10, but only
            // requires the second operand to be at least 1.
            assertTrue(t[0].toInt() in 1..10 && t[2].toInt() >= 1 && addSub.answer in 1..10)
            assertEquals(addSub.shortQuestion + " = ", addSub.questionString)
            assertEquals(eval(addSub.shortQuestion), addSub.answer)
            checkWrongValues(addSub)

            div.nextQuestion()
            val d = div.shortQuestion.split(" ")
            assertEquals("÷", d[1])
            // The multiply limit of 5 bounds the divisor and quotient to 2..5. The next check
            // requires the dividend to be an exact multiple, so no question depends on truncation.
            assertTrue(d[2].toInt() in 2..5 && div.answer in 2..5)
            assertEquals(d[0].toInt(), div.answer * d[2].toInt())
        }
        // With no extras all four operations come.
        val all = QuestGen().apply { init(Intent()) }
        // The draws are random, so 400 draws only make it very likely that every sign appears.
        val signs = (1..400).map { all.nextQuestion(); all.shortQuestion.split(" ")[1] }.toSet()
        assertEquals(setOf("+", "−", "×", "÷"), signs)
    }

    @Test
    fun questGenComplexQuestionsAreRightAndNotNegative() {
        val all = gen()
        val mulDiv = gen(0, 1)
        repeat(300) {
            all.genComplex()
            // The first pair is always bracketed, and each "." stands for one sign character.
            assertTrue(all.questionString.matches(Regex("""\(\d+ . \d+\) . \d+ = """)))
            assertEquals(eval(all.questionString), all.answer)
            assertTrue(all.answer >= 0)
            checkWrongValues(all)

            mulDiv.genComplex()
            assertFalse(mulDiv.questionString.contains("+") || mulDiv.questionString.contains("−"))
            assertEquals(eval(mulDiv.questionString), mulDiv.answer)
        }
    }

    @Test
    fun exerciseGenQuestionsHoldForTheirSigns() {
        val g = ExerciseGen().apply { maxAdd = 20; maxMul = 6 }
        repeat(300) {
            g.gen()
            assertEquals("${g.n1} ? ${g.n2} = ${g.n3}", g.question)
            assertEquals(g.n3, calc(g.n1, g.s1, g.n2))
            assertTrue(g.n2 >= 1 && g.n3 >= 0)
            if (g.s1 == "+" || g.s1 == "−") assertTrue(maxOf(g.n1, g.n3) <= 20)
            if (g.s1 == "×") assertTrue(g.n1 in 2..6 && g.n2 in 2..6)
            if (g.s1 == "÷") assertTrue(g.n2 in 2..6 && g.n3 in 2..6)

            g.genComplex()
            assertEquals("(${g.n1} ? ${g.n2}) ? ${g.n3} = ${g.n4}", g.question)
            assertEquals(g.n4, calc(calc(g.n1, g.s1, g.n2), g.s2, g.n3))
            assertTrue(g.n2 >= 1 && g.n3 >= 1 && g.n4 >= 0)
        }
    }
}
