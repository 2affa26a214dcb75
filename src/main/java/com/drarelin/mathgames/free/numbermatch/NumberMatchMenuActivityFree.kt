/*
 * Free number-match menu whose only change is that starting a game opens the free game screen with
 * its ads and hint limit.
 */
package com.drarelin.mathgames.free.numbermatch

import android.content.Intent
import com.drarelin.mathgames.numbermatch.NumberMatchMenuActivity

class NumberMatchMenuActivityFree : NumberMatchMenuActivity() {

    override fun startGame() {
        startActivity(Intent(this, NumberMatchActivityFree::class.java))
    }

}
