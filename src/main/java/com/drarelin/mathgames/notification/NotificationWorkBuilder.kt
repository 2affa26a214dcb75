/*
 * Schedules the next daily reminder: reads the on/off flag and the time (default 18:00) from
 * notificationPref, works out the delay to the next such time and enqueues NotifyWork under the
 * unique name NotifyWork with REPLACE, so each call supersedes any pending request. NotifyWork
 * calls build again after it runs, which keeps the chain going.
 */
package com.drarelin.mathgames.notification

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

class NotificationWorkBuilder(private var context: Context) {

    fun build(){
        val notSharedPref = context.getSharedPreferences("notificationPref", Context.MODE_PRIVATE)

        if(!notSharedPref.getBoolean("notification", true)) //проверка разрешения
            return

        val hour = notSharedPref.getInt("hour", 18) //получим время из настроек
        val minute = notSharedPref.getInt("minute", 0)

        val currentTime = Calendar.getInstance()
        val notificationTime = Calendar.getInstance()
        notificationTime[Calendar.HOUR_OF_DAY] = hour
        notificationTime[Calendar.MINUTE] = minute
        notificationTime[Calendar.SECOND] = 0

        //Если время уже истекло, то установим на завтра
        if (notificationTime.before(currentTime))
            notificationTime.add(Calendar.HOUR_OF_DAY, 24)

        // Example: at 19:30 with an 18:00 setting, the target moves to 18:00 tomorrow and the
        // delay is 22.5 h, or 81,000,000 ms.
        val delayTime = notificationTime.timeInMillis - currentTime.timeInMillis

        val work = //создаем работу
            OneTimeWorkRequest.Builder(NotifyWork::class.java)
                .setInitialDelay(delayTime,
                    TimeUnit.MILLISECONDS).addTag("TAG_OUTPUT").build()
        // If WorkManager is not initialized, getInstance throws, the exception is swallowed and
        // nothing is scheduled.
        try {
            WorkManager //проверим уже запущеные работы
                .getInstance(context)
                .enqueueUniqueWork("NotifyWork",
                    ExistingWorkPolicy.REPLACE, work)
        } catch (e: IllegalStateException){ }
    }
}
