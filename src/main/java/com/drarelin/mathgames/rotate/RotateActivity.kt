/*
 * Runs a memory game: a grid shows some filled cells, hides them, spins by random quarter turns,
 * and the player then taps the cells that were filled. initGame builds a RotateTable sized by
 * LevelArray and marks random cells. Delayed handler callbacks chain hideButtons, then
 * rotateTable, then unlock the taps. btnClick checks each tap against filledButtons and leads to
 * nextLevel or errorState, which both rebuild the table. When the lives run out, gameOver stores
 * the best score and opens the score screen.
 */
package com.drarelin.mathgames.rotate

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.GameScoreActivity
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityRotateBinding
import com.drarelin.mathgames.sound.SoundHelper
import com.drarelin.mathgames.whichnew.WhichNewActivity
import java.util.Random

open class RotateActivity: AppCompatActivity() {

    protected lateinit var binding: ActivityRotateBinding
    private lateinit var table: RotateTable
    var sound: SoundHelper? = null
    var level = 0
    protected var score = 0
    var tableWidth = 0
    var tableHeight = 0
    var topMargin = 0
    /**
     * Every timed step is posted here, and onDestroy clears the pending ones so none run after the
     * activity is gone.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the cells still to be found; correct taps remove entries, and an empty list means the
     * level is cleared.
     */
    protected var filledButtons: MutableList<RotateButton?> = ArrayList()
    private val rightButtons: MutableList<RotateButton?> = ArrayList()
    /**
     * Stays true from table creation until the rotation ends, and is set again on an error, a
     * cleared level or game over.
     */
    protected var block = true // for user clicks
    private var lifes = 3
    enum class SID { MUSIC, TAP, TRUE, FALSE, SLIDE_FORWARD, HIDE }
    val rand = Random()
    /**
     * The order must match the SID ordinals, because sounds are played by ordinal index.
     */
    var sIds = arrayOf(R.raw.theme_1, R.raw.tap_standart, R.raw.answer_true, R.raw.answer_false, R.raw.slide_forward, R.raw.tiles_hide_appearance)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRotateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)
        // Must run before initGame, since the table dimensions come from it.
        createViews()
        initGame()
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(WhichNewActivity.SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(WhichNewActivity.SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {
        val dm = DisplayMetricsHelper().getMetrics(this)
        val screenWidth = dm.widthPixels
        topMargin = resources.getDimensionPixelSize(R.dimen.size_96)
        // Leaves topMargin free above and below the table.
        tableHeight = dm.heightPixels - topMargin * 2
        tableWidth = screenWidth - resources.getDimensionPixelSize(R.dimen.size_8)
    }

    open fun initLevelArray(): LevelArray = LevelArray(level)

    private fun initGame() {
        val levelArray = initLevelArray() // first to know size what to increase from level
        val allButtonCnt = levelArray.size * levelArray.size
        var i = 0
        val allButtonsInOrder: MutableList<Int> = ArrayList()
        // Lists the cell indices 0 to size*size-1; removing a random entry in the loop below means
        // no cell is picked twice.
        while (i in 0 until allButtonCnt) {
            allButtonsInOrder.add(i)
            i++
        }
        // The lists are reused across rounds, so entries from the previous table are dropped here.
        filledButtons.clear()
        rightButtons.clear()
        // create new table
        table = RotateTable(this, tableWidth, tableHeight, levelArray.size, btnClick)
        // color some buttons
        for (j in 0 until levelArray.count) {
            val randomButtonIndex = allButtonsInOrder.removeAt(rand.nextInt(allButtonsInOrder.size))
            // With size 3, index 7 gives 7/3 = 2 and 7%3 = 1, so btns[2][1] is filled.
            val randomButtonCol = randomButtonIndex / levelArray.size
            val randomButtonRow = randomButtonIndex % levelArray.size
            table.btns[randomButtonCol][randomButtonRow]?.state = RotateButton.FILLED
            filledButtons.add(table.btns[randomButtonCol][randomButtonRow])
        }

        // animation of table
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val anim = ObjectAnimator.ofFloat(table, "alpha", 0f, 1f)
        anim.setDuration(1000)
        anim.start()

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.rotateLayout.addView(table, layoutParams)
        // hiding procedure after 2.5 seconds
        mHandler.postDelayed({ hideButtons() }, 2500)
        binding.instruction.visibility = View.GONE
        sound?.play(SID.HIDE.ordinal)
    }

    private fun errorState() {
        // Recolours the cells not yet found, showing where they were.
        for (btn in filledButtons) btn?.state = RotateButton.EMPTY2
        block = true
        binding.hearts.decreaseStars()

        // Starting from 3 lives, the first two misses rebuild the same level after 2 s, because
        // level is unchanged; the third miss ends the game.
        if(--lifes > 0) {
            mHandler.postDelayed({
                binding.rotateLayout.removeView(table)
                initGame()
            }, 2000)
        }
        else mHandler.postDelayed({gameOver()}, 2000)
    }

    private fun nextLevel() {
        block = true
        // colore rightattempted buttons in green
        for (btn in rightButtons) btn?.state = RotateButton.RIGHT
        // increase score and level
        level++
        binding.level.text = "LEVEL: " + (level + 1)
        // Level is raised first, so clearing level index 0 adds 1 point and index 1 adds 2.
        score += level
        binding.scoreText.text = score.toString()
        // The fade starts at 500 ms and lasts 500 ms, so it ends when the table is removed at 1000
        // ms.
        mHandler.postDelayed({ // table disappear animation
            val anim = ObjectAnimator.ofFloat(table, "alpha", 1f, 0f)
            anim.setDuration(500)
            anim.start()
        }, 500)
        // remove table before next level
        mHandler.postDelayed({
            binding.rotateLayout.removeView(table)
            initGame()
        }, 1000)// (time for anim) + (500)
    }

    open fun hideButtons() {    // hide procedure and rotation of table
        sound?.play(SID.HIDE.ordinal)
        for (btn in filledButtons) btn?.state = RotateButton.EMPTY
        rotateTable()
    }

    private fun rotateTable() { // in terms of quarter turns
        // motion : clockwise = + / counter-clockwise = -
        val rot: Int = if (level > 7) rand.nextInt(3) + 1 // 1 or 2 or 3
        else if (level <= 3) 1 else rand.nextInt(2) + 1 // 1 or 2
        // When nextInt(2) returns 0 this gives rot; when it returns 1 it gives rot - 2*rot = -rot,
        // a counter-clockwise turn.
        val turns = rot - rot * 2 * rand.nextInt(2) // rot or -rot
        // Each quarter turn takes 1500 ms, so 2 turns take 3000 ms; taps unlock after the same
        // delay.
        val rotationDuration: Long = (1500 * rot).toLong()
        // rotation animation
        val rotateUp = ObjectAnimator.ofFloat(
            table, View.ROTATION, (0 * 90).toFloat(), (turns * 90).toFloat())
        rotateUp.setDuration(rotationDuration)
        rotateUp.start()
        // wait until rotation is ended then unlock table
        mHandler.postDelayed({
            block = false
            // The instruction is shown only on the first level.
            if (level == 0) binding.instruction.visibility = View.VISIBLE
        }, rotationDuration)
    }

    private val btnClick = View.OnClickListener { view: View ->
        val btn = view as RotateButton
        // Taps on FILLED cells are ignored, so a cell already found cannot count twice.
        if (!block && btn.state != RotateButton.FILLED) {
            // remove returns true only when the cell was still waiting to be found.
            if (filledButtons.remove(btn)) { //correct select
                sound?.play(SID.TAP.ordinal)
                btn.state = RotateButton.FILLED
                rightButtons.add(btn)
            } else { // incorrect select
                sound?.play(SID.FALSE.ordinal)
                btn.state = RotateButton.WRONG
                errorState()
            }
            // Runs after both branches, so finding the last cell moves on to the next level.
            if (filledButtons.isEmpty()) {
                sound?.play(SID.TRUE.ordinal)
                nextLevel()
            }
        }
    }

    open fun gameOver() {
        block = true
        val bestScore = saveBestScore()
        val intent = Intent(this@RotateActivity, GameScoreActivity::class.java)
        intent.putExtra("score", score)
        intent.putExtra("bestScore", bestScore)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
        finish()
    }

    /**
     * Returns the larger of the stored best and the current score, and writes only when the score
     * beats the stored value.
     */
    open fun saveBestScore(): Int {
        val prefs = getSharedPreferences("ROTATE_SCORE", MODE_PRIVATE)
        var bestScore = prefs.getInt("bestScore", 0)
        if (score > bestScore) {
            val editor = prefs.edit()
            editor.putInt("bestScore", score)
            editor.apply()
            bestScore = score
        }
        return bestScore
    }
}
