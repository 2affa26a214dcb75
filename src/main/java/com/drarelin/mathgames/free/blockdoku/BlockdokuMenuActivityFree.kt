/*
 * Menu for the free Blockdoku that starts BlockdokuActivityFree and passes the chosen mode as the
 * "gameMode" extra.
 */
package com.drarelin.mathgames.free.blockdoku

import android.content.Intent
import com.drarelin.mathgames.blockdoku.BlockdokuMenuActivity

class BlockdokuMenuActivityFree : BlockdokuMenuActivity() {

    override fun startGame(mode: Int) {
        val intent = Intent(this, BlockdokuActivityFree::class.java)
        intent.putExtra("gameMode", mode)
        startActivity(intent)
    }
}
