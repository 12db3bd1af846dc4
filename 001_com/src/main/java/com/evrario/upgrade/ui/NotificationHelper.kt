/*
 * A single shared instance posts every download state under one id, so each update replaces the
 * previous notification rather than adding another. update() builds the notification from scratch
 * each time, with progress out of 100, and uses the channel it (re)creates on Android O and later.
 */
package com.evrario.upgrade.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.evrario.upgrade.UpgradeManager
import com.evrario.upgrade.util.AppUtils

/** The download's one notification: progress, then a tap to retry or to install. */
class NotificationHelper private constructor() {

    companion object {
        /**
         * All states share this id. This is what makes update() replace the notification and
         * cancel() remove whichever one is shown.
         */
        const val NOTIFICATION_ID = 0x5501
        private const val CHANNEL_ID = "lib_upgrade_download"
        val instance = NotificationHelper()
    }

    /**
     * The manager is looked up from UpgradeManager.context on each access, so UpgradeManager.init
     * must already have run.
     */
    private val manager: NotificationManager
        get() = UpgradeManager.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun update(progress: Int, title: String, content: String?, intent: PendingIntent?) {
        val context = UpgradeManager.context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id adds no second one, so calling
            // this on every update is harmless.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, AppUtils.getAppName(context), NotificationManager.IMPORTANCE_LOW))
        }
        // Only the first post alerts the user. A tap removes the notification, and a null intent
        // leaves the tap with no action.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(content)
            .setProgress(100, progress, false)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setContentIntent(intent)
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    fun cancel() {
        manager.cancel(NOTIFICATION_ID)
    }
}
