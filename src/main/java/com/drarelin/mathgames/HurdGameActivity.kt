package com.drarelin.mathgames

import android.os.Bundle

/**
 * A multiple-choice game that takes its harder questions from QuestGen. It adds four seconds to
 * the time setting at each level change and saves its best score under its own preferences name.
 */
open class HurdGameActivity : LongGameActivity() {
    private val questGen = QuestGen()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        questGen.init(intent)
    }

    override fun changeLevelCount() {
        super.changeLevelCount()
        settingTime += 4
    }

    override fun nextQuestion() {
        text.setTextColor(blue)
        timerText.setTextColor(blue)
        for (i in 0..3) {
            btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue)
        }
        questGen.genComplex()
        questionString = questGen.questionString
        answer = questGen.answer
        val otherNumbers = questGen.otherNumbers
        text.text = questionString
        // The correct answer goes on a random button, and the other three buttons each remove a
        // random value from otherNumbers, so it needs at least three values. For example, with
        // rightIndex 2, buttons 0, 1 and 3 get the distractors.
        rightIndex = random.nextInt(4)
        btns[rightIndex].text = answer.toString()
        for (i in 0..3) {
            if (i != rightIndex) {
                btns[i].text =
                    otherNumbers.removeAt(random.nextInt(otherNumbers.size)).toString()
            }
        }
        resetTimer()
        answered = false
    }

    override fun saveBestScore(): Int {
        // This is assigned before delegating, so the inherited save uses the hard-game name.
        prefName = "PREFERENCES_HURD_GAME"
        return super.saveBestScore()
    }
}
