package com.drarelin.mathgames

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.drarelin.mathgames.databinding.ActivityTrueFalseBinding
import com.drarelin.mathgames.sound.SoundHelper

import java.util.Random

open class TrueFalseActivity : AppCompatActivity() {

    protected lateinit var binding: ActivityTrueFalseBinding //  BIND Game Layout

    // Game Setting
    val timerDelay: Long = 1000
    private var settingTime: Int = 10
    var btns = arrayOfNulls<ImageButton>(2)
    private val random = Random()
    private val handler = Handler(Looper.getMainLooper())
    private val operations = IntArray(4)
    private var operationCount: Int = 0
    private val maxNumber = IntArray(4)
    private var questionString: String? = null
    var answer = 0
    private var answered: Boolean = false
    private var bestScoreSaved = false
    private var levelCount: Int = 0
    private var score: Int = 0
    private var progressVal: Int = 0
    private var answerBool = false

    // Views
    private var questionText: TextView? = null
    private var gray: Int = 0
    private var red: Int = 0
    private var green: Int = 0
    private var white: Int = 0
    private var blue: Int = 0

    //Sound
    private var sound: SoundHelper? = null
    /**
     * Order must match SID: each sound is looked up by its enum ordinal, so a new entry goes at
     * the same position in both lists.
     */
    private val sIds = arrayOf(R.raw.theme_2, R.raw.answer_true, R.raw.answer_false, R.raw.timer_count, R.raw.slide_back, R.raw.timer_ends, R.raw.timer_end)

    enum class SID {
        MUSIC, TRUE, FALSE, TIMER, SLIDE_BACK, TIMER_ENDS, TIMER_END
    }

    private val questionList = ArrayList<String>() //  Question List

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTrueFalseBinding.inflate(layoutInflater) // Inflate Layout
        setContentView(binding.root) // Set Activity Layout

        init() //  Get Setting from Previous Activity
        createViews() //  Setup Game Layout Views
        sound = SoundHelper(this, sIds) // Create Sounds
    }

    override fun onResume() {
        super.onResume()
        // Every resume draws a fresh question and restarts the full timer, because onPause removed
        // the old tick and animation.
        nextQuestion() // Next Question
        sound?.playMusic(SID.MUSIC.ordinal) // Play Music
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(timerRun) //  Remove Timer from Queue
        animation.cancel() //  Cancel Timer Animation
        sound?.pauseMusic(SID.MUSIC.ordinal) // Pause Music
    }

    override fun onStop() {
        // Covers leaving the game without reaching gameOver, so the score so far is still kept.
        if (!bestScoreSaved) //  Check Best Score
            saveBestScore()
        super.onStop()
    }

    override fun onDestroy() {
        sound?.release()
        super.onDestroy()
    }

    //  Get Setting from Previous Activity
    fun init() {
        val i = intent
        operationCount = 0 // Operations Count to Generate Random Question
        for (o in 0..3) {
            // An enabled operation gets the next slot number (0, 1, 2...); a disabled one gets -1.
            // nextQuestion draws from 0 until operationCount, so each enabled operation is equally
            // likely.
            if (i.getBooleanExtra("operationChecked$o", true)) { // Check Operation Status
                operations[o] = operationCount
                operationCount++
            } else
                operations[o] = -1 // If Not Checked Assign -1
            // Slots 0 and 1 (addition, subtraction) share addLevel; slots 2 and 3 (multiplication,
            // division) share mulLevel. Every generator draws nextInt(max - 1), so each limit must
            // be at least 2.
            if (o < 2)
                maxNumber[o] = i.getIntExtra("addLevel", 20) // Find Level Number
            else
                maxNumber[o] = i.getIntExtra("mulLevel", 9) // Find Level Number
        }
    }

    //  Setup Game Layout Views
    fun createViews() {
        val c = this

        green = ContextCompat.getColor(c, R.color.green) // Get Green Color Value
        red = ContextCompat.getColor(c, R.color.red) // Get Red Color Value
        gray = ContextCompat.getColor(c, R.color.gray_dark) // Get Gray Color Value
        white = ContextCompat.getColor(c, R.color.white_80) // Get White Color Value
        blue = ContextCompat.getColor(c, R.color.blue) // Get Blue Color Value

        val metrics: DisplayMetrics = DisplayMetricsHelper().getMetrics(this)
        val padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) // Get Default Padding Value
        val displayWidth = metrics.widthPixels - padding * 2 // Calculate Display Width
        val displayHeight = metrics.heightPixels - padding * 2 // Calculate Display Height
        // Two buttons share the width, so each is half of it. Example: 1080 px wide with 32 px
        // padding gives displayWidth 1016, column 508, row 254 and font 127 px.
        val column: Int = displayWidth / 2 // Calculate Column Width
        val row: Int = displayWidth / 4 // Calculate Row Height
        val fontSize = displayWidth / 8 // Calculate Question Text Font Size

        questionText = TextView(c) // Create Question Text View
        questionText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat()) // Set Question Text View Font Size in Pixels
        questionText?.gravity = Gravity.CENTER // Set Question Text View Position
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, //Question Text View Width
                ViewGroup.LayoutParams.WRAP_CONTENT) //Question Text View Height
        // Centers the question roughly one row above the middle of the screen.
        params.topMargin = displayHeight / 2 - row //  Top Margin to Question Text View
        binding.gameLayout.addView(questionText, params) //  Show Question Text View

        //  Create Button for Game
        for (b in 0..1) {
            btns[b] = ImageButton(c) //  Create Image Button
            btns[b]?.setSoundEffectsEnabled(false) // Disable Button Sound
            val buttonParams = RelativeLayout.LayoutParams(
                    column, //  Image Button Width
                    resources.getDimensionPixelSize(R.dimen.size_64))
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) //  Align Button to Bottom
            // b 0 sits at the left edge and b 1 starts one column in, side by side.
            buttonParams.leftMargin = ((b % 2) * column) // Align Button to Left
            binding.gameLayout.addView(btns[b], buttonParams) //  Show Button in Game Layout
        }

        btns[0]?.setBackgroundResource(R.drawable.rectangle_red) //  Set Red Background for False Button
        btns[0]?.setOnClickListener(btnClickFalse) //  Set False Button Click Listener
        btns[0]?.setImageResource(R.drawable.ic_close_white) // Set False Button Icon
        btns[1]?.setBackgroundResource(R.drawable.rectangle_green) //  Set Green Background for True Button
        btns[1]?.setOnClickListener(btnClickTrue) //  Set True Button Click Listener
        btns[1]?.setImageResource(R.drawable.ic_check_white) // Set True Button Icon

        binding.addText.visibility = View.INVISIBLE // Hide Commend Text View at Starting of Game

        binding.progressBar.max = 1000
        // Posted so the value is set after the bar has been laid out.
        binding.progressBar.post { binding.progressBar.progress = 1000 }
    }

    //  Generate Next Question
    private fun nextQuestion() {
        questionText?.setTextColor(blue) // Set Question Text Color to Blue
        binding.timerText.setTextColor(blue) // Set Timer Text View Color to Blue
        var slot: Int
        do { //  while the question is already used
            // operationCount must be at least 1; Random.nextInt throws IllegalArgumentException
            // for 0.
            slot = random.nextInt(operationCount) //  Random Question Generator
            val otherNumbers = ArrayList<Int>()
            if (!(operations[0] < 0) && slot == operations[0]) //  Addition
                levelPlus(otherNumbers)
            else if (!(operations[1] < 0) && slot == operations[1]) //  Subtraction
                levelMinus(otherNumbers)
            else if (!(operations[2] < 0) && slot == operations[2]) //  Multiplication
                levelMultiply(otherNumbers)
            else if (!(operations[3] < 0) && slot == operations[3]) //Division
                levelDivide(otherNumbers)
            else
                finish()
        } while (questionList.contains(questionString))
        questionList.add(questionString!!) //  Add Current Question into Question List
        // Only the last 10 questions are kept, so a question can come back after 10 others.
        if (questionList.size > 10) { //  if Question List Size is More then 10 then remove Top Question
            questionList.removeAt(0)
        }
        resetTimer() //  Reset Timer
        answered = false
    }

    //  Generate Question for Addition
    private fun levelPlus(otherNumbers: ArrayList<Int>) {
        // Range is 2..maxNumber[0], so i below is 1..answer-1 and j stays at least 1. With
        // addLevel 20, sums run from 2 to 20.
        answer = random.nextInt(maxNumber[0] - 1) + 2 // Random Answer Value
        val i = random.nextInt(answer - 1) + 1 // Random First Addition Number
        val j = answer - i // Random Second Addition Number
        questionString = "$i + $j = " //  Create Question String
        questionText?.text = questionString // Show Question String
        answer = i + j //  Find Answer
        // Each wrong candidate differs from answer and stays at least 1, so a false question never
        // shows the true sum or a value below 1.
        if (answer > 2)
            otherNumbers.add(answer - 2)
        otherNumbers.add(answer - 1)
        otherNumbers.add(answer + 1)
        otherNumbers.add(answer + 2)
        when {
            answer > 20 -> {
                otherNumbers.add(answer + 10)
                otherNumbers.add(answer - 10)
            }
            answer > 3 -> {
                otherNumbers.add(answer - 3)
                otherNumbers.add(answer + 3)
            }
            else -> otherNumbers.add(answer + 3)
        }
        val newAnswer = otherNumbers[random.nextInt(otherNumbers.size)] // Pick Wrong Answer
        if (random.nextBoolean()) { // it Randomly Decide Question is True Or False
            questionString += newAnswer // And Show It
            answerBool = false
        } else {
            questionString += answer // And Show It
            answerBool = true
        }
        questionText?.text = questionString
    }

    //  Generate Question for Subtraction
    private fun levelMinus(otherNumbers: ArrayList<Int>) {
        // x is 2..maxNumber[1] and i is 1..x-1, so the difference is always at least 1.
        val x = random.nextInt(maxNumber[1] - 1) + 2 // Random First Subtraction Number
        val i = random.nextInt(x - 1) + 1 // Random Second Subtraction Number
        answer = x - i // Find Answer by Subtracting Second Number from First Number
        questionString = "$x − $i = " //  Create String for Question
        questionText?.text = questionString
        if (answer > 2)
            otherNumbers.add(answer - 2)
        // Guards keep wrong candidates at 1 or more, because answer can be as low as 1.
        if (answer > 1)
            otherNumbers.add(answer - 1)
        otherNumbers.add(answer + 1)
        otherNumbers.add(answer + 2)
        when {
            answer > 20 -> {
                otherNumbers.add(answer + 10)
                otherNumbers.add(answer - 10)
            }
            answer > 3 -> {
                otherNumbers.add(answer - 3)
                otherNumbers.add(answer + 3)
            }
            else -> otherNumbers.add(answer + 3)
        }
        val newAnswer = otherNumbers[random.nextInt(otherNumbers.size)] // Pick Wrong Answer
        if (random.nextBoolean()) { // it Randomly Decide Question is True Or False
            questionString += newAnswer // And Show It
            answerBool = false
        } else {
            questionString += answer // And Show It
            answerBool = true
        }
        questionText?.text = questionString
    }

    //  Generate Question for Multiplication
    private fun levelMultiply(otherNumbers: ArrayList<Int>) {
        val i = random.nextInt(maxNumber[2] - 1) + 2 // Random First Multiplication Number
        val j = random.nextInt(maxNumber[2] - 1) + 2 // Random Second Multiplication Number
        questionString = "$i × $j = " // Create Question String
        questionText?.text = questionString
        answer = i * j // Find Answer
        // Every candidate differs from i*j; (i-1)*(j-1) = ij-i-j+1, and i+j is at least 4.
        otherNumbers.add((i - 1) * (j - 1)) // i - 1, j - 1
        otherNumbers.add(i * (j - 1)) // j - 1
        // (i+1)*(j-1) = ij - i + j - 1, which equals ij exactly when j - i = 1. Example: 3 × 4 and
        // 4 × 3 both give 12.
        if (j - i != 1)
            otherNumbers.add((i + 1) * (j - 1)) // i + 1, j - 1
        otherNumbers.add((i + 1) * j) // i + 1
        otherNumbers.add((i + 1) * (j + 1)) // i + 1, j + 1
        val newAnswer = otherNumbers[random.nextInt(otherNumbers.size)] // Pick Wrong Answer
        if (random.nextBoolean()) { // it Randomly Decide Question is True Or False
            questionString += newAnswer // And Show It
            answerBool = false
        } else {
            questionString += answer // And Show It
            answerBool = true
        }
        questionText?.text = questionString
    }

    //  Generate Question for Division
    private fun levelDivide(otherNumbers: ArrayList<Int>) {
        // The dividend is built as answer * i, so the division is always exact. Example: quotient
        // 7, divisor 3 shows "21 ÷ 3 = ".
        answer = random.nextInt(maxNumber[3] - 1) + 2 // Random Quotient
        val i = random.nextInt(maxNumber[3] - 1) + 2 // Random Divisor
        questionString = "${answer * i} ${getString(R.string.divide)} $i" + " = "
        questionText?.text = questionString
        otherNumbers.add(answer - 1)
        otherNumbers.add(answer + 1)
        if (answer > 2)
            otherNumbers.add(answer - 2)
        otherNumbers.add(answer + 2)
        val newAnswer = otherNumbers[random.nextInt(otherNumbers.size)] // Pick Wrong Answer
        if (random.nextBoolean()) { // it Randomly Decide Question is True Or False
            questionString += newAnswer // And Show It
            answerBool = false
        } else {
            questionString += answer // And Show It
            answerBool = true
        }
        questionText?.text = questionString
    }

    //  ****************************************   START OF TIMER  ****************************************

    lateinit var animation: ObjectAnimator

    private fun resetTimer() {
        // The bar has max 1000 and runs from 1000 to 0 over settingTime seconds, so it is full at
        // the start of each question.
        binding.progressBar.progress = 1000
        // timerRun reads the remaining seconds back from this text, so it must hold only an
        // integer.
        binding.timerText.text = settingTime.toString()

        animation = ObjectAnimator.ofInt(binding.progressBar, "progress", 0)
        animation.duration = settingTime * 1000L
        animation.interpolator = LinearInterpolator()
        animation.start()

        // Removing first leaves only one chain of ticks running, even when resetTimer is called
        // again before the last tick.
        handler.removeCallbacks(timerRun)
        handler.postDelayed(timerRun, timerDelay)
    }

    private val timerRun: Runnable = object : Runnable {
        override fun run() {     //  Timer function will repeat itself after every second
            var ts = binding.timerText.text.toString().toInt()
            if (ts > 0) {
                // Seconds 2, 1 and 0 turn red. With settingTime 10, the ticks at 1s to 10s show 9
                // down to 0, and the game ends with timeOver true at the 11th second.
                if (--ts < 3) {
                    binding.timerText.setTextColor(red)     //  Last 3 seconds
                    sound?.play(SID.TIMER_ENDS.ordinal)
                } else
                    sound?.play(SID.TIMER.ordinal)
                binding.timerText.text = ts.toString()        //  Update Timer
                handler.postDelayed(this, timerDelay)
            } else {
                gameOver(true)
                sound?.play(SID.TIMER_END.ordinal)
            }
        }
    }

    //  ****************************************   END OF TIMER  ****************************************

    //  GAME OVER

    var gameOver: Runnable = Runnable {
        gameOver(false)
    }

    open fun gameOver(timeOver: Boolean) {
        handler.removeCallbacks(timerRun) // Remove Timer Handler
        handler.removeCallbacks(gameOver) //  Remove Game Over Handler
        // Also sets bestScoreSaved, so onStop does not save a second time.
        var bestScore = saveBestScore()
        val scoreIntent = Intent(this, TrueFalseScoreActivity::class.java).apply {
            putExtra("questionString", questionString)
            putExtra("score", score)
            putExtra("bestScore", bestScore)
            putExtra("timeOver", timeOver)
            putExtra("answerBool", answerBool)
        }
        sound?.play(SID.SLIDE_BACK.ordinal)
        startActivity(scoreIntent)
        finish()
    }

    private fun saveBestScore(): Int {
        val preferences: SharedPreferences = getSharedPreferences("PREFERENCES_TRUE_FALSE", MODE_PRIVATE)
        // The stored value is only ever raised; a lower score returns the old best.
        var bestScore = preferences.getInt("bestScore", 0)
        if (score > bestScore) {
            bestScore = score
            // The first apply is Kotlin's scope function on the Editor; the second is
            // Editor.apply, which writes asynchronously.
            preferences.edit().apply() {
                putInt("bestScore", score)
            }.apply()
        }
        bestScoreSaved = true
        return bestScore
    }

    //  ****************************************  WHEN ANSWER TRUE  ****************************************

    private val btnClickTrue = View.OnClickListener { //  Ignore Clicks After Answering
        // answered blocks repeat taps until nextQuestion clears it for the next question.
        if (answered)
            return@OnClickListener
        //  If User Found Question True and Clicked on True Button
        animation.cancel()
        if (answerBool) {
            // Runs before nextQuestion is posted, so the new settingTime takes effect in the next
            // resetTimer.
            changeLevelCount() //  Increase Level and Increate Timer Speed
            handler.removeCallbacks(timerRun) // Remove Timer Handler
            handler.post(nextQuestion) // Generate Next Question
            progressVal++ //  Count Correct Answers
            sound?.play(SID.TRUE.ordinal)
            // The result code is the running count of correct answers, not a success flag.
            setResult(progressVal) //  Report Correct Answer Count as Activity Result
        } else {
            handler.removeCallbacks(timerRun) // Remove Timer Handler
            sound?.play(SID.FALSE.ordinal)
            handler.post(gameOver) //  Game Over
        }
        answered = true
    }

    //  ****************************************  WHEN ANSWER FALSE  ****************************************

    private val btnClickFalse = View.OnClickListener { //  Ignore Clicks After Answering
        if (answered)
            return@OnClickListener
        //  If User Found Question False and Clicked on False Button
        animation.cancel()
        if (!answerBool) {
            changeLevelCount() //  Increase Level and Increate Timer Speed
            handler.removeCallbacks(timerRun) // Remove Timer Handler
            handler.post(nextQuestion) // Generate Next Question
            progressVal++ //  Count Correct Answers
            sound?.play(SID.TRUE.ordinal)
            setResult(progressVal) //  Report Correct Answer Count as Activity Result
        } else {
            handler.removeCallbacks(timerRun) // Remove Timer Handler
            sound?.play(SID.FALSE.ordinal)
            handler.post(gameOver) //  Game Over
        }
        answered = true
    }

    private val nextQuestion = Runnable {
        nextQuestion()
    }

    //  ****************************************   START OF LEVEL  ****************************************

    fun changeLevelCount() {
        levelCount++
        val addScore : Int
        // Levels 1-9 give 10 s and 20 points, 10-19 give 8 s and 40, 20-29 give 6 s and 60, and 30
        // or more give 4 s and 80. Example: after 10 correct answers the score is 9 × 20 + 40 =
        // 220.
        if (levelCount >= 30) {
            settingTime = 4
            addScore = 80
        } else if (levelCount >= 20) {
            settingTime = 6
            addScore = 60
        } else if (levelCount >= 10) {
            settingTime = 8
            addScore = 40
        } else {
            settingTime = 10
            addScore = 20
        }
        score += addScore
        bestScoreSaved = false // a stop saves the new score again
        binding.scoreText.text = score.toString()   //  Update Score to Text View
        // Only bonuses above the base 20 are shown as "+N".
        if (addScore > 20) {
            binding.addText.visibility = View.VISIBLE
            binding.addText.text = getString(R.string.plus) + addScore
        }
    }

    //  ****************************************   END OF LEVEL  ****************************************


}
