package com.drarelin.mathgames

import android.app.Activity
import android.util.DisplayMetrics

/** Screen sizes in px, which the games use to size their grids and buttons. */
class DisplayMetricsHelper {
    fun getMetrics(activity: Activity): DisplayMetrics = activity.resources.displayMetrics

    /** The height of the status bar, from the system's status_bar_height dimen; 0 where there is none. */
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
