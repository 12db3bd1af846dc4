/*
 * Sets the push library's message handler, then starts the push service with a config built from
 * developer settings, app metadata, the device id and the pass SDK's version. Each incoming
 * message goes through show, which turns it into a Message and posts a notification whose tap
 * opens HomeActivity. builder makes sure the channel exists first. That channel is shared with the
 * ongoing notification handed to the service in the config.
 */
package com.evrario.mtms.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evrario.mtms.HomeActivity
import com.evrario.mtms.R
import com.evrario.mtms.model.Ext
import com.evrario.mtms.model.Message
import com.miravio.push.core.SFPushService
import com.miravio.push.core.manager.PushManager
import com.miravio.push.core.modle.PushConfig
import com.miravio.push.core.modle.SFMessage
import com.miravio.push.core.util.MetaDataUtils
import com.miravio.service.startServiceCompat
import com.miravio.smart.gson.Gsons
import dev.center.config.mode.core.DeveloperMode
import lib.developer.env.host.core.DeveloperHelper
import lib.device.common.util.id.DeviceIdUtils
import lib.pass.sdk.core.PassCore

/**
 * Starts the push service on the push server of the "pushUrl" setting, and shows each message it
 * receives as a notification whose tap opens HomeActivity with the message ("messageData").
 */
object PushNotifier {

    fun start(context: Context) {
        val app = context.applicationContext
        // Set before the service starts and bound to the application context, so the handler never
        // holds an activity.
        PushManager.instance.messageHandler = { show(app, it) }
        // The app id is "" when the manifest metadata is missing. The last argument is an ongoing
        // notification titled with the app name, built on the same channel as the message
        // notifications.
        val config = PushConfig(
            DeveloperHelper.getUrl("pushUrl", "https://lcstc.logistics.example"),
            MetaDataUtils.getMetaData(app, "com.miravio.push.app_id") ?: "",
            DeviceIdUtils.getCUID(app),
            PassCore.versionName(),
            DeveloperMode.isEnabled(),
            1002,
            builder(app).setContentTitle(app.getString(R.string.app_name)).setOngoing(true).build()
        )
        startServiceCompat(app, SFPushService::class.java) { putExtra("SF_PUSH_MODEL", config) }
    }

    /**
     * The message's ext is the JSON of its Ext (the URL it opens).
     */
    internal fun show(context: Context, sfMessage: SFMessage) {
        val message = Message().apply {
            title = sfMessage.title
            content = sfMessage.content
            sound = sfMessage.sound
            // A malformed ext gives a message without ext rather than an exception.
            ext = sfMessage.ext?.let { runCatching { Gsons.fromJson(it, Ext::class.java) }.getOrNull() }
        }
        // The same mid gives the same id, so a repeated message replaces its notification. The id
        // is also the PendingIntent's request code, so each message keeps its own extras and
        // FLAG_UPDATE_CURRENT refreshes them for a repeat.
        val id = sfMessage.mid.hashCode()
        // NEW_TASK is set because the context here may be the application context and not an
        // activity.
        val open = Intent(context, HomeActivity::class.java)
            .putExtra("messageData", message)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE is needed from Android 12, where every PendingIntent must state its
        // mutability.
        val notification = builder(context)
            .setContentTitle(message.title)
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
    }

    private fun builder(context: Context): NotificationCompat.Builder {
        val channelId = context.getString(R.string.channel_push)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating a channel that already exists does not
            // add a second one, so this is safe to repeat on every call.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT))
        }
        // A small icon is required for the notification to be posted.
        return NotificationCompat.Builder(context, channelId).setSmallIcon(R.mipmap.ic_launcher)
    }
}
