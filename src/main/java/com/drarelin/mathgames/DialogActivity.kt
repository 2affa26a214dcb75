/*
 * Runs the rate dialog. The rate button opens the app's store page and, only if that launch
 * succeeds, records the choice and closes. The thumbs-down button just closes. The SoundHelper is
 * built in onCreate before any listener can fire and released in onDestroy.
 */
package com.drarelin.mathgames

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityDialogBinding
import com.drarelin.mathgames.sound.SoundHelper

/** The rate dialog, opened from the menu's rate button and by MainActivity.countRateDialog. */
class DialogActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDialogBinding
    private lateinit var sound: SoundHelper

    /**
     * Order must match SID: SID.TAP.ordinal picks tap_standart and SID.SLIDE_BACK.ordinal picks
     * slide_back.
     */
    private val sIds = arrayOf(R.raw.tap_standart, R.raw.slide_back)

    enum class SID { TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        binding.btnRate.setOnClickListener {
            sound.play(SID.TAP.ordinal)
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                // With no app able to open the link, the dialog stays open and rateCount keeps its
                // old value.
                return@setOnClickListener
            }
            // A negative count tells countRateDialog never to ask again.
            getSharedPreferences(MainActivity.RATE_PREF, 0).edit().putInt("rateCount", -1).apply()
            finish()
        }
        binding.btnThumbDown.setOnClickListener {
            sound.play(SID.TAP.ordinal)
            sound.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    override fun onDestroy() {
        sound.release()
        super.onDestroy()
    }
}
