package com.miravio.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Starts a ServiceCompat. From API 26 it starts as a foreground service, with "show_notification"
 * set so that ServiceCompat.onStartCommand calls startForeground as the platform requires.
 */
fun startServiceCompat(context: Context, clazz: Class<out Service>, block: Intent.() -> Unit = {}) {
    val intent = Intent(context, clazz).apply(block)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.putExtra("show_notification", true)
        context.startForegroundService(intent)
    } else {
        context.startService(intent)
    }
}
