package com.drarelin.mathgames

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.databinding.ActivityMoreAppsBinding
import com.drarelin.mathgames.sound.SoundHelper

/** The maker's other apps: the picture and the text open their store listing. */
open class MoreAppsActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityMoreAppsBinding
    protected lateinit var sound: SoundHelper

    // The order must match SID, whose ordinals index this array.
    private val sIds = arrayOf(R.raw.tap_standart, R.raw.slide_back)

    enum class SID { TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoreAppsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        binding.moreAppsImage.setOnClickListener { openStore(this, STORE_LISTING) }
        binding.moreAppsText.setOnClickListener { openStore(this, STORE_LISTING) }
        binding.exit.setOnClickListener {
            sound.play(SID.TAP.ordinal)
            sound.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    override fun onDestroy() {
        sound.release()
        super.onDestroy()
    }

    companion object {
        const val STORE_LISTING = "https://play.google.com/store/search?q=com.drarelin&c=apps"

        /**
         * Opens a store page when online, else asks for a connection. With no app able to open
         * the link, nothing happens and the screen stays open.
         */
        fun openStore(activity: AppCompatActivity, url: String) {
            if (NetworkState().getConnectionType(activity) == 0) {
                Toast.makeText(activity, R.string.connect_to_internet, Toast.LENGTH_SHORT).show()
                return
            }
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}
