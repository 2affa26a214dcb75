/*
 * Robolectric tests for the screens around the games: settings, the rate prompt counter, the free
 * edition's premium prompt and dialog, store links, the daily reminder through WorkManager, and
 * the ad wrappers. The tests and the app share state through preferences files looked up by name
 * through prefs. The network is switched with the shadow ConnectivityManager, and time moves only
 * when idle advances the main looper. Each test builds the activities it needs and checks the
 * intent each one started next, its toasts, or whether it is finishing.
 */
package com.drarelin.mathgames

import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.drarelin.mathgames.databinding.ActivityGameSettingsBinding
import com.drarelin.mathgames.free.AdMobRewardedAd
import com.drarelin.mathgames.free.AdmobInterstitial
import com.drarelin.mathgames.free.GameSettingsActivityFree
import com.drarelin.mathgames.free.MainActivityFree
import com.drarelin.mathgames.free.PremiumDialogActivity
import com.ironsource.mediationsdk.IronSource
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    /**
     * The application of the current sandbox; preferences written through it are the ones the
     * activities read.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** Robolectric's device is online; this takes its network away. */
    private fun offline() = shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)

    /**
     * A sandbox of its own: the night mode is static and recreates every AppCompat activity still
     * registered, including other tests' activities in a shared sandbox.
     */
    @Test
    @Config(instrumentedPackages = ["com.drarelin.mathgames.GameSettingsActivity"])
    fun settingsAreSavedWhereTheirReadersLook() {
        val activity = Robolectric.buildActivity(GameSettingsActivity::class.java).setup().get()
        val binding = ActivityGameSettingsBinding.bind(activity.findViewById(R.id.activity_game_settings))
        // Each click toggles its switch off. Reading back with a default of true means a key that
        // was never written also fails.
        binding.switchMusic.performClick()
        binding.switchNotification.performClick()
        assertFalse(prefs("soundPreferences").getBoolean("music", true))
        assertFalse(prefs("notificationPref").getBoolean("notification", true))

        binding.notificationTime.performClick()
        // Tapping the time opens a TimePickerDialog, taken as the latest dialog shown.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(7, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The defaults 18 and 0 differ from 7 and 30, so only values the positive button saved can
        // pass.
        assertEquals(7, prefs("notificationPref").getInt("hour", 18))
        assertEquals(30, prefs("notificationPref").getInt("minute", 0))
        // The label shows the hour and the minute as two digits each.
        assertEquals("07:30", binding.notificationTime.text.toString())

        // Spinner index 1 is saved as darkTheme 1 and turns on night mode. The short idle lets the
        // selection callback run.
        binding.spinnerDark.setSelection(1)
        idle(Duration.ofMillis(100))
        assertEquals(1, prefs("darkThemePref").getInt("darkTheme", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        binding.settingsBtnExit.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateOpensTheStorePageAndStopsAsking() {
        val activity = Robolectric.buildActivity(DialogActivity::class.java).setup().get()
        // Rate opens the store listing through ACTION_VIEW and saves −1 as the count.
        activity.findViewById<View>(R.id.btn_rate).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.drarelin.mathgames", intent.dataString)
        assertEquals(-1, prefs(MainActivity.RATE_PREF).getInt("rateCount", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateCounterCountsShowsWhenOnlineAndStopsAtMinusOne() {
        // commit writes synchronously, so the count is stored before the new menu reads it. The
        // helper returns whatever activity the menu started, or null.
        fun resumeMenuWith(count: Int): Intent? {
            prefs(MainActivity.RATE_PREF).edit().putInt("rateCount", count).commit()
            val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            return shadowOf(menu).nextStartedActivity
        }
        // Below the prompt point, each menu visit adds one: 5 becomes 6 and nothing is started.
        assertNull(resumeMenuWith(5))
        assertEquals(6, prefs(MainActivity.RATE_PREF).getInt("rateCount", 0))
        // −1 is left as it is and never prompts.
        assertNull(resumeMenuWith(-1))
        assertEquals(-1, prefs(MainActivity.RATE_PREF).getInt("rateCount", 0))
        // At 31 while online, the menu opens DialogActivity and resets the count to 0.
        assertEquals(DialogActivity::class.java.name, resumeMenuWith(31)!!.component!!.className)
        assertEquals(0, prefs(MainActivity.RATE_PREF).getInt("rateCount", -1))
        offline()
        // Offline, the same count of 31 neither prompts nor changes.
        assertNull(resumeMenuWith(31))
        assertEquals(31, prefs(MainActivity.RATE_PREF).getInt("rateCount", 0))
    }

    @Test
    fun premiumPromptComesOnTheLaterVisitsWhenOnline() {
        // The premium counter uses the key rateCount in its own PREMIUM_COUNT_PREF file.
        prefs("PREMIUM_COUNT_PREF").edit().putInt("rateCount", 26).commit()
        offline()
        val controller = Robolectric.buildActivity(MainActivityFree::class.java).setup()
        assertEquals(26, prefs("PREMIUM_COUNT_PREF").getInt("rateCount", 0)) // the first resume is not counted
        controller.pause().resume()
        assertEquals(26, prefs("PREMIUM_COUNT_PREF").getInt("rateCount", 0)) // offline: kept
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // Back online, the next resume starts the prompt in mode 1 and resets the counter to 0;
        // the resume after that counts it up to 1.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(true)
        controller.pause().resume()
        val prompt = shadowOf(controller.get()).nextStartedActivity
        assertEquals(PremiumDialogActivity::class.java.name, prompt.component!!.className)
        assertEquals(1, prompt.getIntExtra("mode", 0))
        assertEquals(0, prefs("PREMIUM_COUNT_PREF").getInt("rateCount", -1))
        controller.pause().resume()
        assertEquals(1, prefs("PREMIUM_COUNT_PREF").getInt("rateCount", -1))
    }

    @Test
    fun premiumDialogLinksToTheProEditionAndToTheSettings() {
        // Each check builds a fresh dialog from this mode-1 intent, since a tap can finish the
        // activity.
        val intent = Intent(context, PremiumDialogActivity::class.java).putExtra("mode", 1)
        val dialog = Robolectric.buildActivity(PremiumDialogActivity::class.java, intent).setup().get()
        dialog.findViewById<View>(R.id.premim_dialog_button2).performClick()
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.drarelin.mathgames.pro",
            shadowOf(dialog).nextStartedActivity.dataString
        )
        val other = Robolectric.buildActivity(PremiumDialogActivity::class.java, intent).setup().get()
        other.findViewById<View>(R.id.premium_dialog_ads_btn).performClick()
        // The ads button leads to the free edition's settings and closes the dialog.
        assertEquals(GameSettingsActivityFree::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
        assertTrue(other.isFinishing)
        // Offline, the pro-edition button shows the connect toast instead of opening the store.
        offline()
        Robolectric.buildActivity(PremiumDialogActivity::class.java, intent).setup().get()
            .findViewById<View>(R.id.premim_dialog_button2).performClick()
        assertEquals(context.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun moreAppsOpenTheStoreOnlyWhenOnlineAndStayWithoutAStore() {
        val activity = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.more_apps_text).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // on a device without a store. The second tap must still leave the screen open.
        shadowOf(activity.application).checkActivities(true)
        activity.findViewById<View>(R.id.more_apps_text).performClick()
        assertFalse(activity.isFinishing)
        offline()
        // Offline, the image tap only shows the toast and starts nothing.
        activity.findViewById<View>(R.id.more_apps_image).performClick()
        assertEquals(context.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun blockPuzzlesOpenTheirStoreListing() {
        val activity = Robolectric.buildActivity(BlockPuzzlesActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.imageBlockPuzzles).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    /** WorkManager is instrumented so that its clock is the one the looper advances. */
    @Test
    @Config(instrumentedPackages = ["androidx.work"])
    fun reminderIsPostedAtTheSavedTimeAndScheduledAgain() {
        // Runs each task on the calling thread, so WorkManager's work happens inside the looper
        // idles.
        val sync = Executor { it.run() }
        val cfg = Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build()
        // Replaces the WorkManager singleton with one built on this synchronous configuration.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, cfg, WorkManagerTaskExecutor(cfg.taskExecutor), true))
        // The reminder is set two hours ahead, so it falls on the next day near midnight.
        val now = Calendar.getInstance()
        // The hour is two hours ahead, wrapped at 24, with the current minute: at 14:05 the
        // reminder is 16:05.
        prefs("notificationPref").edit()
            .putInt("hour", (now[Calendar.HOUR_OF_DAY] + 2) % 24).putInt("minute", now[Calendar.MINUTE]).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // 118 minutes is still short of the 120-minute mark, however many seconds into the minute
        // the test started. Three more minutes pass it, so exactly one notification is posted.
        idle(Duration.ofMinutes(118))
        assertEquals(0, notifications.allNotifications.size)
        idle(Duration.ofMinutes(3))
        val posted = notifications.allNotifications.single()
        assertEquals(context.getString(R.string.notification_title), shadowOf(posted).contentTitle)
        // After posting, the unique NotifyWork is queued again for the next reminder.
        val next = WorkManager.getInstance(context).getWorkInfosForUniqueWork("NotifyWork").get()
        assertTrue(next.any { it.state == androidx.work.WorkInfo.State.ENQUEUED })
    }

    @Test
    fun interstitialIsShownAtMostOncePerNinetySeconds() {
        // Other tests' ads may have left the static block on in this sandbox.
        AdmobInterstitial::class.java.getDeclaredField("adBlock").apply { isAccessible = true }.setBoolean(null, false)
        val ad = AdmobInterstitial(context, "test")
        ad.showAd()
        // showAd before loadAd leaves nothing loaded.
        assertFalse(ad.isLoaded)
        ad.loadAd()
        ad.showAd()
        // Within ninety seconds of the first showAd, the loaded ad is kept rather than shown.
        assertTrue(ad.isLoaded) // blocked
        idle(Duration.ofSeconds(90))
        ad.showAd()
        // Once the ninety seconds have passed, showAd uses up the loaded ad.
        assertFalse(ad.isLoaded)
    }

    @Test
    fun rewardedVideoGrantsItsRewardOnce() {
        val activity = Robolectric.buildActivity(MainActivityFree::class.java).setup().get()
        // The rewarded ad wrapper is built on a running MainActivityFree.
        val ad = AdMobRewardedAd(activity, "test")
        ad.loadAd()
        var rewards = 0
        ad.showAd { rewards++ }
        // Plays the rewarded video through the SDK's static call. The short idle lets the posted
        // callback run, and the reward must be counted exactly once.
        IronSource.showRewardedVideo()
        idle(Duration.ofMillis(10))
        assertEquals(1, rewards)
    }
}
