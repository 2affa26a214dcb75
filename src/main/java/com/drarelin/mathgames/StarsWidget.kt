package com.drarelin.mathgames

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * The lives of a grid game (binding.hearts): three marks in a row. Each decreaseStars() dims the
 * last full one, so the games' three lives match the three marks.
 */
class StarsWidget(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val stars = Array(3) { ImageView(context) }
    private var full = stars.size

    init {
        orientation = HORIZONTAL
        val side = resources.getDimensionPixelSize(R.dimen.size_24)
        for (star in stars) {
            star.setImageResource(R.drawable.ic_favorite_24)
            addView(star, LayoutParams(side, side))
        }
    }

    fun decreaseStars() {
        if (full > 0) stars[--full].alpha = LOST_ALPHA
    }

    companion object {
        const val LOST_ALPHA = 0.2f
    }
}
