/*
 * Base Service whose subclasses supply a notification id and a notification. Start intents carry
 * two extras: "show_notification" enters the foreground once, on Android O and later, and
 * "stop_service" leaves the foreground and stops the service. The foregroundStarted flag prevents
 * a repeated promotion.
 */
package com.miravio.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

abstract class ServiceCompat: Service() {

    private val binder = ServiceBinder()

    private var foregroundStarted = false

    abstract fun getNotificationId(): Int
    abstract fun createNotification(): Notification

    private fun startForegroundIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(getNotificationId(), createNotification())
        }
    }

    /**
     * The single binder is attached to this service on every bind.
     */
    override fun onBind(intent: Intent?): IBinder {
        Log.d("ServiceCompat", "onBind -> $this")
        binder.attach(this)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("ServiceCompat", "onCreate -> $this")
    }

    override fun onDestroy() {
        super.onDestroy()
        foregroundStarted = false
        stopForeground(true)
        stopSelf()
        Log.d("ServiceCompat", "onDestroy")
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Log.d("ServiceCompat", "onRebind")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("ServiceCompat", "onStartCommand")
        intent?.let {
            val showNotification = it.getBooleanExtra("show_notification", false)
            val stopService = it.getBooleanExtra("stop_service", false)
            // With both extras true before promotion, only the show branch runs; after promotion,
            // the same intent stops the service.
            if (showNotification && !foregroundStarted) {
                foregroundStarted = true
                // Below O the flag is still set, but no startForeground call is made.
                startForegroundIfNeeded()
            } else if (stopService) {
                foregroundStarted = false
                stopForeground(true)
                stopSelf()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.d("ServiceCompat", "onUnbind")
        // Returning false means the system will not call onRebind for later binds.
        return false
    }
}
