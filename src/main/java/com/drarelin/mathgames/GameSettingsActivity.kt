/*
 * Loads each switch, the reminder time and the theme from their preferences files before attaching
 * listeners, so setting the starting states writes nothing. Each change is saved at once with
 * apply(). After the switch or the picked time is saved, the two reminder controls call
 * NotificationWorkBuilder.build(). The theme spinner stores its position and applies the matching
 * mode through AppCompatDelegate. The sound helper is released in onDestroy.
 */
package com.drarelin.mathgames

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.drarelin.mathgames.databinding.ActivityGameSettingsBinding
import com.drarelin.mathgames.notification.NotificationWorkBuilder
import com.drarelin.mathgames.sound.SoundHelper

/**
 * Music and sound switches, the daily reminder and the dark theme. Each setting is written to the
 * preferences file its reader uses: SoundHelper, NotificationWorkBuilder and MainActivity.
 */
open class GameSettingsActivity : AppCompatActivity() {
    protected lateinit var binding: ActivityGameSettingsBinding
    protected lateinit var sound: SoundHelper

    // The order must match SID, whose ordinals index this array.
    private val sIds = arrayOf(R.raw.tap_preferences, R.raw.slide_back)

    enum class SID { TAP, SLIDE_BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sound = SoundHelper(this, sIds)

        val soundPref = getSharedPreferences("soundPreferences", MODE_PRIVATE)
        // Both switches default to on when nothing is stored.
        binding.switchMusic.isChecked = soundPref.getBoolean("music", true)
        binding.switchSound.isChecked = soundPref.getBoolean("sound", true)
        binding.switchMusic.setOnCheckedChangeListener { _, checked ->
            soundPref.edit().putBoolean("music", checked).apply()
            sound.play(SID.TAP.ordinal)
        }
        binding.switchSound.setOnCheckedChangeListener { _, checked ->
            soundPref.edit().putBoolean("sound", checked).apply()
            sound.play(SID.TAP.ordinal)
        }

        val notificationPref = getSharedPreferences("notificationPref", MODE_PRIVATE)
        binding.switchNotification.isChecked = notificationPref.getBoolean("notification", true)
        // The defaults 18 and 0 show 18:00 when nothing is stored; the picker below opens on the
        // same defaults, so the two agree.
        showTime(notificationPref.getInt("hour", 18), notificationPref.getInt("minute", 0))
        binding.switchNotification.setOnCheckedChangeListener { _, checked ->
            sound.play(SID.TAP.ordinal)
            notificationPref.edit().putBoolean("notification", checked).apply()
            // build() runs after the edit, so the new value is already stored when it is called.
            NotificationWorkBuilder(applicationContext).build()
        }
        binding.notificationTime.setOnClickListener {
            sound.play(SID.TAP.ordinal)
            // The final true opens the picker in 24-hour mode, matching the format that showTime
            // uses.
            TimePickerDialog(this, { _, hour, minute ->
                notificationPref.edit().putInt("hour", hour).putInt("minute", minute).apply()
                showTime(hour, minute)
                NotificationWorkBuilder(applicationContext).build()
            }, notificationPref.getInt("hour", 18), notificationPref.getInt("minute", 0), true).show()
        }

        initDarkTheme()

        binding.settingsBtnExit.setOnClickListener {
            sound.play(SID.TAP.ordinal)
            sound.play(SID.SLIDE_BACK.ordinal)
            finish()
        }
    }

    private fun showTime(hour: Int, minute: Int) {
        // Example: hour 9 and minute 5 show as 09:05.
        binding.notificationTime.text = String.format("%02d:%02d", hour, minute)
    }

    /** Spinner positions are the stored values: 0 follows the system, 1 dark, 2 light. */
    private fun initDarkTheme() {
        val darkPref = getSharedPreferences("darkThemePref", MODE_PRIVATE)
        val adapter = ArrayAdapter.createFromResource(this, R.array.dark_theme_array, R.layout.spinner_dark_theme)
        binding.spinnerDark.adapter = adapter
        // A position that was never stored opens on 0, following the system.
        binding.spinnerDark.setSelection(darkPref.getInt("darkTheme", 0))
        binding.spinnerDark.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // setSelection above also fires this callback for the stored position; returning
                // early keeps it from saving the same value and setting the mode already in force.
                if (position == darkPref.getInt("darkTheme", 0)) return
                darkPref.edit().putInt("darkTheme", position).apply()
                // Example: position 1 gives MODE_NIGHT_YES, 2 gives MODE_NIGHT_NO, and 0 or any
                // other value follows the system.
                AppCompatDelegate.setDefaultNightMode(
                    when (position) {
                        1 -> AppCompatDelegate.MODE_NIGHT_YES
                        2 -> AppCompatDelegate.MODE_NIGHT_NO
                        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    }
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onDestroy() {
        sound.release()
        super.onDestroy()
    }
}
