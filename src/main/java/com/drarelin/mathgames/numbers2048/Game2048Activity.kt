/*
 * Runs a 4x4 game of 2048 on top of Board2048. onCreate builds one TextView per board cell; a
 * touch on the layout then becomes a swipe direction, the board moves, a new tile is added and
 * showBoard copies the cells onto the views. When canMove finds nothing left, gameOver stores the
 * best score under SCORE_PREF, where Menu2048Activity reads it, and shows the game-over text until
 * restart2048 starts a new board. Sounds are played by the SID ordinal that indexes sIds.
 */
package com.drarelin.mathgames.numbers2048

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R
import com.drarelin.mathgames.databinding.ActivityGame2048Binding
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random
import kotlin.math.abs
import kotlin.math.max

/**
 * The classic 2048 on a 4x4 board. The game ends when no move is left: the best score is
 * saved and restart2048 starts a new board.
 */
class Game2048Activity : AppCompatActivity() {
    private lateinit var binding: ActivityGame2048Binding
    val board = Board2048()
    private val random = Random()
    /**
     * tiles[i] is drawn for board.cells[i]; both run row by row, so index i sits in row i / 4 and
     * column i % 4.
     */
    val tiles = ArrayList<TextView>()
    private var downX = 0f
    private var downY = 0f
    /**
     * Shortest swipe in pixels, read from size_32 in createViews; shorter drags are ignored.
     */
    private var minSwipe = 0

    var sound: SoundHelper? = null
    /**
     * Order must match SID.
     */
    var sIds = arrayOf(
        R.raw.theme_2,
        R.raw.tap_standart,
        R.raw.slide_back,
        R.raw.block_slide_horiz,
        R.raw.block_slide_vert,
        R.raw.blocks_merge
    )

    enum class SID { MUSIC, TAP, SLIDE_BACK, SLIDE_HORIZ, SLIDE_VERT, MERGE }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGame2048Binding.inflate(layoutInflater)
        setContentView(binding.root)
        createViews()
        newGame()

        // A swipe is read from where the finger goes down to where it lifts.
        binding.activityGame2048Layout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_UP -> swipe(event.x - downX, event.y - downY)
            }
            // Returning true consumes ACTION_DOWN, which Android needs before it sends the
            // ACTION_UP of the same gesture to this listener.
            true
        }
        binding.restart2048.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            newGame()
        }
        binding.btnExit.setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        sound = SoundHelper(this, sIds)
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
        sound?.release()
        super.onDestroy()
    }

    private fun createViews() {
        val metrics = DisplayMetricsHelper().getMetrics(this)
        val margin = resources.getDimensionPixelSize(R.dimen.size_8)
        minSwipe = resources.getDimensionPixelSize(R.dimen.size_32)
        // Each cell is a square with side (shorter screen side − 2 margins) / 4, and left centres
        // the board. For example, 1080 x 1920 with a 16 px margin gives a cell of (1080 − 32) / 4
        // = 262 and left 16, and each tile is 246 px, set 8 px inside its cell.
        val cell = (minOf(metrics.widthPixels, metrics.heightPixels) - 2 * margin) / Board2048.SIZE
        val left = (metrics.widthPixels - cell * Board2048.SIZE) / 2
        val top = resources.getDimensionPixelSize(R.dimen.size_80)
        for (i in 0 until Board2048.CELLS) {
            val tile = TextView(this).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, cell / 3.5f)
            }
            val params = RelativeLayout.LayoutParams(cell - margin, cell - margin).apply {
                leftMargin = left + (i % Board2048.SIZE) * cell + margin / 2
                topMargin = top + (i / Board2048.SIZE) * cell + margin / 2
            }
            binding.activityGame2048Layout.addView(tile, params)
            tiles.add(tile)
        }
        // The tiles are added after gameOverText, so without this they would be drawn over it.
        binding.gameOverText.bringToFront()
    }

    private fun newGame() {
        board.reset(random)
        binding.gameOverText.visibility = View.INVISIBLE
        showBoard()
    }

    private fun swipe(dx: Float, dy: Float) {
        if (max(abs(dx), abs(dy)) < minSwipe) return
        // The longer axis picks the direction: dx = −120 and dy = 40 give LEFT, and a tie where
        // abs(dx) equals abs(dy) falls to the vertical branch.
        val dir = if (abs(dx) > abs(dy)) {
            if (dx > 0) Board2048.Direction.RIGHT else Board2048.Direction.LEFT
        } else {
            if (dy > 0) Board2048.Direction.DOWN else Board2048.Direction.UP
        }
        // A score that rose means at least one merge, and that picks the merge sound over the
        // slide sounds.
        val oldScore = board.score
        // A move that changes no cell adds no tile and plays nothing.
        if (!board.move(dir)) return
        sound?.play(
            when {
                board.score > oldScore -> SID.MERGE.ordinal
                abs(dx) > abs(dy) -> SID.SLIDE_HORIZ.ordinal
                else -> SID.SLIDE_VERT.ordinal
            }
        )
        board.addTile(random)
        showBoard()
        // Checked after the new tile, because that tile may fill the last empty cell.
        if (!board.canMove()) gameOver()
    }

    private fun showBoard() {
        for (i in tiles.indices) {
            val value = board.cells[i]
            tiles[i].text = if (value == 0) "" else value.toString()
            // Each doubling takes the next colour; the last one stays for every tile past 2048.
            val step = if (value == 0) 0 else minOf(Integer.numberOfTrailingZeros(value), COLORS.size - 1)
            // step is log2 of the value. For example, 64 gives 6, COLORS[6] is blue_dark, and the
            // text is white; 8 gives 3, which is in DARK_TEXT, so its text is black.
            tiles[i].setBackgroundColor(ContextCompat.getColor(this, COLORS[step]))
            tiles[i].setTextColor(ContextCompat.getColor(this, if (step in DARK_TEXT) R.color.black else R.color.white))
        }
        binding.scoreText2048.text = board.score.toString()
    }

    fun gameOver() {
        // The board stays as it is. Swipes still reach move, but none changes a cell, because
        // canMove found no empty cell and no equal neighbours.
        val best = saveBestScore()
        binding.gameOverText.text = getString(R.string.game_over) + "\n" + getString(R.string.best_score_d, best)
        binding.gameOverText.visibility = View.VISIBLE
    }

    fun saveBestScore(): Int {
        val pref = getSharedPreferences(SCORE_PREF, MODE_PRIVATE)
        // The stored best is replaced only by a larger score but is written back every time; apply
        // saves it without blocking the UI thread.
        val best = max(pref.getInt("bestScore", 0), board.score)
        pref.edit().putInt("bestScore", best).apply()
        return best
    }

    companion object {
        /** Read by Menu2048Activity. */
        const val SCORE_PREF = "NUMBERS2048_SCORE"

        /** Tile colour by log2 of the value; index 0 is the empty cell. */
        private val COLORS = intArrayOf(
            R.color.gray_light, R.color.white_blue, R.color.white_blue2, R.color.blue_light,
            R.color.blue2, R.color.blue, R.color.blue_dark, R.color.green_light, R.color.green,
            R.color.amber, R.color.yellow_dark, R.color.red
        )
        /** Steps whose light colour needs dark text. */
        private val DARK_TEXT = setOf(1, 2, 3, 7, 9, 10)
    }
}
