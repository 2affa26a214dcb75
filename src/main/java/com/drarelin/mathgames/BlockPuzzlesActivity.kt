/*
 * A screen whose picture and text both pass STORE_LISTING to MoreAppsActivity.openStore, and whose
 * exit button plays the tap and slide-back sounds before finishing; the sound helper lives from
 * onCreate to onDestroy.
 */
package com.drarelin.mathgames

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityBlockPuzzlesBinding
import com.drarelin.mathgames.sound.SoundHelper

/** The block puzzles banner's screen: its picture and text open the store listing. */
class BlockPuzzlesActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBlockPuzzlesBinding
    private lateinit var sound: SoundHelper

    // The order must match SID, whose ordinals index this array.
    private val sIds = arrayOf(R.raw.tap_standart, R.raw.slide_back)

    enum class SID { TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlockPuzzlesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The helper is made before the listeners below are attached, so any tap finds it ready.
        sound = SoundHelper(this, sIds)

        // Both views pass the same constant, so changing STORE_LISTING changes where both of them
        // lead.
        binding.imageBlockPuzzles.setOnClickListener { MoreAppsActivity.openStore(this, STORE_LISTING) }
        binding.textBlockPuzzles.setOnClickListener { MoreAppsActivity.openStore(this, STORE_LISTING) }
        binding.exit.setOnClickListener {
            sound.play(SID.TAP.ordinal)
            sound.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    /**
     * Releases the helper made in onCreate before the activity itself is torn down.
     */
    override fun onDestroy() {
        sound.release()
        super.onDestroy()
    }

    companion object {
        const val STORE_LISTING = "https://play.google.com/store/search?q=com.drarelin%20block%20puzzle&c=apps"
    }
}
