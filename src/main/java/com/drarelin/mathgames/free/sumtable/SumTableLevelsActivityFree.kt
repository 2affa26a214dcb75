/*
 * Level picker for the free sum table game: a tapped button's text is parsed as an integer, mapped
 * to a game code and sent to Levels2ActivityFree.
 */
package com.drarelin.mathgames.free.sumtable

import android.content.Intent
import android.view.View
import android.widget.Button
import com.drarelin.mathgames.free.Levels2ActivityFree
import com.drarelin.mathgames.sumtable.SumTableLevelsActivity

class SumTableLevelsActivityFree : SumTableLevelsActivity() {

    override val btnClick: View.OnClickListener = View.OnClickListener{ view ->
        val tag = (view as Button).text.toString().toInt()
        val intent = Intent(this, Levels2ActivityFree::class.java)
        // Labels 4, 6 and 8 give GAME 6, 7 and 8; any other number starts the activity with no
        // GAME extra.
        when (tag) {
            4 -> intent.putExtra("GAME", 6)
            6 -> intent.putExtra("GAME", 7)
            8 -> intent.putExtra("GAME", 8)
        }
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
    }
}
