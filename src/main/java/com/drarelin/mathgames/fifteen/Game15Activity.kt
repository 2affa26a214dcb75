/*
 * Plays one level of the fifteen puzzle. onCreate scrambles a Board15 with five slides per level,
 * repeating until the board is not solved, and then builds one Button per tile at pixel positions
 * derived from the screen size. Each tile click finds its cell from the button's number and slides
 * the tile into the gap when Board15 allows it. It then moves the view and finishes with result 1
 * once the board is solved. Board15 holds the game state, and the views only mirror it through
 * place.
 */
package com.drarelin.mathgames.fifteen

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drarelin.mathgames.DisplayMetricsHelper
import com.drarelin.mathgames.R
import com.drarelin.mathgames.sound.SoundHelper
import java.util.Random

/**
 * One level of the fifteen puzzle. A solved board reports setResult(1), which Levels15Activity
 * counts as a win; leaving by game15_finish reports nothing.
 */
class Game15Activity : AppCompatActivity() {

    val board = Board15()
    private var tileSize = 0
    private var left = 0
    private var top = 0
    private var spacing = 0

    var sound: SoundHelper? = null
    /**
     * Order must match SID.
     */
    var sIds = arrayOf(
        R.raw.theme_1,
        R.raw.tap_standart,
        R.raw.slide_back,
        R.raw.block_slide_horiz,
        R.raw.block_slide_vert
    )

    enum class SID { MUSIC, TAP, SLIDE_BACK, SLIDE_HORIZ, SLIDE_VERT }

    private val tileClick = View.OnClickListener { view ->
        val i = board.cells.indexOf((view as Button).text.toString().toInt())
        if (!board.canMove(i)) return@OnClickListener
        val g = board.gap
        // Same row as the gap means a sideways slide; otherwise canMove only allowed a vertical
        // one.
        sound?.play(if (i / Board15.SIZE == g / Board15.SIZE) SID.SLIDE_HORIZ.ordinal else SID.SLIDE_VERT.ordinal)
        board.move(i)
        // The gap index is read before move, because afterwards the gap sits where the tile was.
        place(view, g)
        if (board.isSolved()) {
            setResult(1)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game15)
        // Levels run 1..15; each level adds five more random slides to the scramble.
        val level = intent.getIntExtra("LEVEL", 1)
        // Random slides can return to the solved order, which would show a finished puzzle, so the
        // scramble repeats until the board differs.
        do {
            board.scramble(level * 5, Random())
        } while (board.isSolved())
        createViews()
        findViewById<View>(R.id.game15_finish).setOnClickListener {
            sound?.play(SID.TAP.ordinal)
            sound?.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
        // Until this line sound is null, so any earlier play call is skipped by the ?. operator.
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
        // Four tiles span the shorter screen side less a margin on each side. For example, 1080 px
        // with a 24 px margin gives (1080 − 48) / 4 = 258 px tiles, and left centres the 1032 px
        // grid.
        tileSize = (minOf(metrics.widthPixels, metrics.heightPixels) - 2 * margin) / Board15.SIZE
        left = (metrics.widthPixels - tileSize * Board15.SIZE) / 2
        top = resources.getDimensionPixelSize(R.dimen.size_80)
        spacing = resources.getDimensionPixelSize(R.dimen.size_2)
        val group = findViewById<RelativeLayout>(R.id.game15_layout)
        for (i in board.cells.indices) {
            val value = board.cells[i]
            // The gap gets no view, so exactly fifteen buttons are made.
            if (value == 0) continue
            val tile = Button(this).apply {
                text = value.toString()
                setTextColor(ContextCompat.getColor(context, R.color.white))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, tileSize / 3f)
                setBackgroundResource(R.drawable.rectangle_blue_small)
                setOnClickListener(tileClick)
            }
            // The view is added with its size first, since place reads and edits these same layout
            // params.
            group.addView(tile, RelativeLayout.LayoutParams(tileSize - spacing, tileSize - spacing))
            place(tile, i)
        }
    }

    /** Puts a tile view on cell i of the board. */
    private fun place(tile: View, i: Int) {
        // Half the spacing on each side centres the smaller tile in its cell, which leaves equal
        // gaps between tiles.
        val params = tile.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = left + (i % Board15.SIZE) * tileSize + spacing / 2
        params.topMargin = top + (i / Board15.SIZE) * tileSize + spacing / 2
        tile.layoutParams = params
    }
}
