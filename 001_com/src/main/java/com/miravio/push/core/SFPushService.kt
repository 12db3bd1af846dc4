/*
 * Keeps the push connection running inside a sticky service. Each start command may carry a
 * PushConfig, which is stored in PushManager before a connection is attempted. A receiver
 * registered in onCreate listens for receipt broadcasts: message feedback is queued in
 * MessageQueue and tracked, and websocket pushes go to PushManager. The notification and its id
 * come from the stored config, with a low-importance channel and id 11 as fallbacks. On destroy
 * the receiver is dropped and the service asks to be started again.
 */
package com.miravio.push.core

import android.app.Notification
import android.content.Intent
import android.os.Parcelable
import com.miravio.push.core.modle.PushConfig
import com.miravio.push.core.util.LogUtil
import com.miravio.service.ServiceCompat
import com.miravio.service.startServiceCompat

internal class SFPushService : ServiceCompat() {

    companion object {
        /**
         * Idle means PushManager reports no live connection, and onStartCommand connects only in
         * that state.
         */
        fun isIdle(): Boolean {
            return !com.miravio.push.core.manager.PushManager.instance.isConnected()
        }
    }

    override fun createNotification(): Notification {
        val config = com.miravio.push.core.manager.PushManager.instance.config()
        // A notification from the config wins; otherwise the channel is created on demand and an
        // empty notification is built on it.
        return config?.notification ?: run {
            val channelId = "sf_push_service"
            androidx.core.app.NotificationManagerCompat.from(this).createNotificationChannel(
                    androidx.core.app.NotificationChannelCompat.Builder(channelId,
                            androidx.core.app.NotificationManagerCompat.IMPORTANCE_LOW).setName("Push").build())
            androidx.core.app.NotificationCompat.Builder(this, channelId).build()
        }
    }

    override fun getNotificationId(): Int {
        val config = com.miravio.push.core.manager.PushManager.instance.config()
        return config?.notificationId ?: 11
    }

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private var receiver: android.content.BroadcastReceiver? = null


    override fun onCreate() {
        super.onCreate()
        receiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: android.content.Intent) {
                val data = intent.getStringExtra("SF_PUSH_EXTRA_DATA")  //这个是上报的 mid
                // A value of -1 marks a broadcast that has no create time.
                val push_create_time = intent.getIntExtra("SF_PUSH_EXTRA_DATA_CREATE_TIME", -1)  //这个是服务端推送的 createtime
                val push_ext = intent.getStringExtra("SF_PUSH_EXTRA_EXT")
                // A missing command defaults to message feedback, so broadcasts without
                // SF_PUSH_CMD are treated as receipts.
                val cmd = intent.getStringExtra("SF_PUSH_CMD") ?: "msgfeedback"
                val channel = intent.getStringExtra("SF_PUSH_EXTRA_PLATFORM") ?: ""
                val feedbackchannel = intent.getStringExtra("feedback_action") ?: ""
                // Both commands need this payload, so a broadcast without it is dropped before
                // dispatch.
                if (data == null) return

                // Commands other than these two are ignored.
                when (cmd) {
                    "msgfeedback" -> {
                        val extProvider = com.miravio.push.core.manager.AppContextHolder.getExtProvider()
                        // The receive time is in whole seconds; for example, 12345678 ms becomes
                        // 12345.
                        val message = com.miravio.push.core.modle.PushMessage(data, System.currentTimeMillis() / 1000,
                                feedbackchannel, channel, push_create_time, push_ext, extProvider?.invoke())
                        com.miravio.push.core.manager.MessageQueue.instance.push(message)
                        com.miravio.push.core.manager.AppContextHolder.trackEvent("receive_message",
                                mapOf("mid" to data, "channel" to channel, "action" to feedbackchannel))
                    }
                    "websocketpush" -> {
                        com.miravio.push.core.manager.PushManager.instance.onWebsocketPush(data)
                    }
                }
            }
        }
        val filter = android.content.IntentFilter("com.solrodor.push.message.receipt.action")
        // From API 33 a runtime receiver must state whether it is exported; on older versions,
        // senders must instead hold the app's PUSH_RECEIPT permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter, "$packageName.permission.PUSH_RECEIPT", null)
        }
    }

    override fun onDestroy() {
        try {
            unregisterReceiver(receiver)
        } catch (e: Throwable) {
        }
        // Requests a fresh start of this service before its teardown finishes.
        startServiceCompat(this, SFPushService::class.java) { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        super.onDestroy()
    }

    /**
     * Serialises connect calls made from this service instance.
     */
    private val lock = Object()

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        // A null intent reaches a sticky service when the system restarts it; nothing is
        // reconfigured or connected in that case.
        if (intent == null) return android.app.Service.START_STICKY
        val data = intent.getParcelableExtra<Parcelable>("SF_PUSH_MODEL")
        (data as? PushConfig)?.let { com.miravio.push.core.manager.PushManager.instance.setConfig(it) }
        val config = com.miravio.push.core.manager.PushManager.instance.config()
        // Debug logging follows the current config and is off when no config is stored.
        com.miravio.push.core.util.LogUtil.setDebugEnabled(config?.debugMode ?: false)
        LogUtil.log("SFPushService onStartCommand ")
        if (com.miravio.push.core.util.NetworkTypeResolver.isNetworkAvailable(this) && isIdle()) {
            synchronized(lock) {
                com.miravio.push.core.util.LogUtil.log("Start connect to push server with data !")
                com.miravio.push.core.manager.PushManager.instance.connect()
            }
        }
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks the system to recreate the service after it is killed.
        return android.app.Service.START_STICKY
    }
}
