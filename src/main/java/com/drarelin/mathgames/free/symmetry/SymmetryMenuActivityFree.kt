/*
 * Symmetry menu for the free build: startGame plays tap and slide sounds, skipped when sound is
 * null, then opens SymmetryActivityFree.
 */
package com.drarelin.mathgames.free.symmetry

import android.content.Intent
import com.drarelin.mathgames.symmetry.SymmetryMenuActivity

class SymmetryMenuActivityFree : SymmetryMenuActivity() {

    override fun startGame() {
        val intent = Intent(this, SymmetryActivityFree::class.java)
        sound?.play(SID.TAP.ordinal)
        sound?.play(SID.SLIDE_FORWARD.ordinal)
        startActivity(intent)
    }
}
