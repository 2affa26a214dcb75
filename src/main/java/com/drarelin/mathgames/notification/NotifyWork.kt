/*
 * Background job that NotificationWorkBuilder schedules: when it runs, it posts the reminder if
 * the notificationPref flag is still on and then calls build to schedule the next one. Tapping the
 * notification opens, in a fresh task, the activity whose class name is stored in a string
 * resource.
 */
package com.drarelin.mathgames.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.drarelin.mathgames.R

class NotifyWork(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    companion object{
        /**
         * A fixed ID, so a new reminder replaces one that is still shown.
         */
        const val NOTIFICATION_ID = 1010
        const val NOTIFICATION_CHANNEL = "math_games_channel_01"
        const val NOTIFICATION_NAME = "Math Games"
    }
    override fun doWork(): Result {
        val mContext = applicationContext
        val appClass = mContext.getString(R.string.main_activity_name)
        // Throws ClassNotFoundException if the resource does not name a class, and the work then
        // fails.
        val activity = Class.forName(appClass)
        val intent = Intent(mContext, activity)
        val notSharedPref = mContext.getSharedPreferences("notificationPref",
            Context.MODE_PRIVATE)
        if (notSharedPref.getBoolean("notification", true)) { // в настройках разрешены уведовлени
            sendNotification(intent) //отправим уведомление
        }
        // Rescheduling runs even when reminders are off; build then returns early, so turning them
        // off ends the chain.
        val builder = NotificationWorkBuilder(mContext)
        builder.build()
        return Result.success()
    }

    private fun sendNotification(intent: Intent) {
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK drops
        // any existing task first.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val mContext = applicationContext
        val title = mContext.getString(R.string.notification_title)
        val message = mContext.getString(R.string.notification_text)
        val pendingIntent = PendingIntent.getActivity(mContext,
            0, intent, 0)

        val builder = NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.timer)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(mContext)
        // Channels exist only from API 26, so the channel is created here before notify on every
        // send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_CHANNEL)
            val channel = NotificationChannel(NOTIFICATION_CHANNEL,
                NOTIFICATION_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableLights(true)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }
}
