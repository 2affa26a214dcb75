/*
 * Runs a memory game on an 8-by-8 grid of WhichNewBtn cells. Each round, the cells found so far
 * are hidden, then shown again together with one newly chosen cell, and the player must tap the
 * new one. btnClick judges each tap, nextLevel schedules the hide-and-reveal steps on mHandler,
 * and selectNewButton draws the next cell from emptyBtns. filledBtns holds the found cells, and
 * block gates taps until a round's reveal finishes. Three wrong taps end the game and pass the
 * score to GameScoreActivity.
 */
package com.drarelin.mathgames.whichnew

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
import com.drarelin.mathgames.databinding.ActivityWhichNewBinding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

open class WhichNewActivity() : AppCompatActivity() {
    protected lateinit var binding: ActivityWhichNewBinding

    private var score = 0
    lateinit var table: WhichNewTable
    var level = 1
    private val mHandler = Handler(Looper.getMainLooper())
    private var lastButton: WhichNewBtn? = null
    /**
     * Flat indices (row * columns + column) of cells not yet picked; selectNewButton removes one
     * per round, and a missed target is put back.
     */
    private val emptyBtns: MutableList<Int> = ArrayList()
    val rand = Random()
    /**
     * Cells found in earlier rounds, which nextLevel hides and then reveals again; the current
     * target joins only after a correct tap.
     */
    private val filledBtns: MutableList<WhichNewBtn?> = ArrayList()
    /**
     * Starts true, so no tap counts before the first reveal finishes.
     */
    private var block = true // to block clicks in certain situations
    private var lifes = 3

    var sound: SoundHelper? = null
    /**
     * The activity passes SID ordinals to the sound helper, so the order of these entries must
     * match the enum order.
     */
    var sIds = arrayOf(
        R.raw.theme_1,
        R.raw.tap_standart,
        R.raw.answer_true,
        R.raw.answer_false,
        R.raw.slide_forward,
        R.raw.tiles_hide_appearance,
    )

    enum class SID {
        MUSIC, TAP, TRUE, FALSE, SLIDE_FORWARD, HIDE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWhichNewBinding.inflate(layoutInflater)
        val view = binding.root

        setContentView(view)

        sound = SoundHelper(this, sIds)

        createViews()
        initGames()
    }

    override fun onResume() {
        super.onResume()
        sound?.playMusic(SID.MUSIC.ordinal)
    }

    override fun onPause() {
        super.onPause()
        sound?.pauseMusic(SID.MUSIC.ordinal)
    }

    override fun onDestroy() {
        // Drops pending nextLevel, gameOver and state-reset callbacks so they don't touch views or
        // sound after destroy.
        mHandler.removeCallbacksAndMessages(null)
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {

        val displayMetrics = DisplayMetricsHelper().getMetrics(this)

        val viewWidth = displayMetrics.widthPixels
        // The grid gets the screen height minus twice the size_96 dimension and the width minus
        // size_8; WhichNewTable fits square cells within both.
        val viewHeight =
            displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.size_96) * 2

        val paddingBy = resources.getDimensionPixelSize(R.dimen.size_8)

        table = WhichNewTable(this, viewWidth - paddingBy, viewHeight, btnClick)

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        binding.whichNewLayout.addView(table, layoutParams)
    }

    private fun initGames() {
        for (i in 0 until table.rows * table.columns) {
            emptyBtns.add(i)
        }
        selectNewButton()
        // The first target counts as found at once, so the first nextLevel hides it and then
        // reveals it together with a second cell.
        filledBtns.add(lastButton)
        nextLevel()
        binding.instruction.visibility = View.INVISIBLE
    }

    val btnClick = View.OnClickListener { btn ->
        if (block) // avoid double taps
            return@OnClickListener
        val btnClicked = btn as WhichNewBtn
        // Taps on cells not shown as FILLED are ignored and leave block unchanged.
        if (btnClicked.state == WhichNewBtn.FILLED) {
            block = true
            if (btnClicked == lastButton) {
                sound?.play(SID.TRUE.ordinal)
                lastButton?.state = WhichNewBtn.RIGHT
                filledBtns.add(lastButton)
                // Score grows by the level before the level increments, so correct taps at levels
                // 1, 2 and 3 give totals of 1, 3 and 6.
                score += level
                binding.scoreText.text = "$score"
                binding.level.text = "LEVEL " + ++level
                nextLevel()
            } else {
                sound?.play(SID.FALSE.ordinal)
                lastButton?.state = WhichNewBtn.EMPTY2
                btnClicked.state = WhichNewBtn.WRONG
                binding.hearts.decreaseStars()
                lifes--
                if (lifes <= 0) {
                    mHandler.postDelayed({ gameOver() }, 1000)
                } else {
                    // return button that was hidden to the emptyBtns group
                    if (lastButton != null) {
                        // Turns the cell back into its flat index, so it can be drawn again; for
                        // example, i=2, j=3 with 8 columns gives 19.
                        val index = lastButton!!.i * table.columns + lastButton!!.j
                        emptyBtns.add(index)
                    }
                    // block stays true through both delays, and the next round adds its own 2 s
                    // wait before the reveal, so taps resume about 4 s after the miss.
                    mHandler.postDelayed({ nextLevel() }, 2000)
                    mHandler.postDelayed({
                        lastButton?.state = WhichNewBtn.EMPTY
                        btnClicked.state = WhichNewBtn.FILLED
                    }, 1000)
                }
            }
        }
    }

    private fun nextLevel() {
        // After 1 s, hides the found cells. After 2 s, it either refills the pool once all 64
        // cells are used (starting over with no found cells) or reveals the found cells again;
        // either way it then picks a new target and re-enables taps.
        mHandler.postDelayed({ setStates(WhichNewBtn.EMPTY) }, 1000)
        mHandler.postDelayed({
            if (emptyBtns.isEmpty()) {
                for (i in 0 until table.rows * table.columns) {
                    emptyBtns.add(i)
                }
                filledBtns.clear()
            } else {
                setStates(WhichNewBtn.FILLED)
                sound?.play(SID.HIDE.ordinal)
            }
            selectNewButton()
            block = false
        }, 2000)
    }

    private fun selectNewButton() { // choose and highlight new filled button
        // emptyBtns must not be empty here; initGames fills it first and nextLevel refills it when
        // it runs out. Index 19 with 8 columns maps to row 2, column 3.
        val randomBtn = emptyBtns.removeAt(rand.nextInt(emptyBtns.size))
        val i = randomBtn / table.columns
        val j = randomBtn % table.columns
        table.btns[i][j]?.state = WhichNewBtn.FILLED
        lastButton = table.btns[i][j]
        val btnsUppAnim = ObjectAnimator.ofFloat(table.btns[i][j], "alpha", 0.5f, 1f)
        btnsUppAnim.duration = 500
        btnsUppAnim.start()
        // initGames hides the instruction right after its own call, so it first appears with the
        // first reveal, while level is still 1.
        if (level == 1) binding.instruction.visibility = View.VISIBLE
    }

    private fun setStates(state: Int) {
        // With FILLED, each found cell also fades in from half opacity over 500 ms.
        for (btn in filledBtns) {
            if (btn != null) {
                btn.state = state
            }
            if (state == WhichNewBtn.FILLED) {
                val btnsUppAnim = ObjectAnimator.ofFloat(btn, "alpha", 0.5f, 1f)
                btnsUppAnim.duration = 500
                btnsUppAnim.start()
            }
        }
    }

    open fun gameOver() {

        // Stops further taps while the score screen starts.
        block = true
        val bestScore = saveBestScore()

        val intent = Intent(this, GameScoreActivity::class.java)

        intent.putExtra("score", score)
        intent.putExtra("bestScore", bestScore)

        sound?.play(SID.SLIDE_FORWARD.ordinal)

        startActivity(intent)

        finish()
    }

    private fun saveBestScore(): Int {

        // Keeps the best score across launches under the key bestScore, defaulting to 0; a tie or
        // a lower score leaves it unchanged.
        val menuStorage = getSharedPreferences("WHICH_NEW_SCORE", MODE_PRIVATE)

        var bestScore = menuStorage.getInt("bestScore", 0)

        if (score > bestScore) {
            val editor = menuStorage.edit()
            editor.putInt("bestScore", score)
            editor.apply()
            bestScore = score
        }
        return bestScore
    }
}
