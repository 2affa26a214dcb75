/*
 * Free pyramid level picker that replaces the button listener, so a chosen pyramid size opens the
 * free level screen with a matching GAME extra.
 */
package com.drarelin.mathgames.free.pyramid

import android.content.Intent
import android.view.View
import android.widget.Button
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.pyramid.PyramidLevelsActivity

class PyramidLevelsActivityFree : PyramidLevelsActivity() {

    override val btnClick: View.OnClickListener = View.OnClickListener { v ->
        val button = v as Button
        // The button's label must be a whole number, since it is parsed with toInt.
        val count = button.text.toString().toInt()

        // Переходим к выбору уровня
        val it = Intent(this@PyramidLevelsActivityFree, Levels2ActivityFree::class.java)

        // Sizes map to GAME values as 3 to 2, 5 to 3 and 7 to 4. Any other label starts the screen
        // with no GAME extra.
        when (count) {
            3 ->
                it.putExtra("GAME", 2)
            5 ->
                it.putExtra("GAME", 3)
            7 ->
                it.putExtra("GAME", 4)
        }

        // The tap and slide sounds play before the new screen starts. Nothing plays if sound is
        // null.
        sound?.play(PyramidLevelsActivity.SID.TAP.ordinal)
        sound?.play(PyramidLevelsActivity.SID.SLIDE_FORWARD.ordinal)
        startActivity(it)
    }

}
