/*
 * Runs as a sticky background service that holds a partial wake lock from onCreate until
 * onDestroy. Through its ServiceCompat overrides it supplies a low-priority, ongoing notification
 * that opens HomeActivity when tapped, and a fixed notification id. onStartCommand swallows any
 * exception from the base class.
 */
package com.evrario.mtms.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.evrario.mtms.HomeActivity
import com.evrario.mtms.R
import com.miravio.service.ServiceCompat

class ReceptionService : ServiceCompat() {

    override fun createNotification(): Notification {
        val channelId = applicationContext.getString(R.string.channel_push)
        // Notification channels exist only from Android O; on older versions the builder ignores
        // channelId. Creating a channel whose id already exists leaves it as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW))
        }
        val builder = NotificationCompat.Builder(this, channelId)
        val ico = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.mipmap.ic_launcher else R.mipmap.ic_launcher
        builder.setSmallIcon(ico)
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0,
                Intent(applicationContext, HomeActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)
        builder.setContentTitle("示例司机 - 正在运行中")
        builder.setContentText("为保证您能正常使用，请不要关闭")
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.priority = NotificationCompat.PRIORITY_LOW
        return builder.build()
    }

     private var wakeLock: PowerManager.WakeLock? = null

     @SuppressLint("WakelockTimeout")
     override fun onCreate() {
         super.onCreate()

         val pm = baseContext.getSystemService(Context.POWER_SERVICE) as PowerManager
         wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"wake: ReceptionService")
         // Without reference counting, the single release in onDestroy frees the lock however many
         // times it was acquired.
         wakeLock?.setReferenceCounted(false)
         // Acquired with no timeout, so the CPU stays awake until onDestroy releases the lock.
         wakeLock?.acquire()
     }

     override fun onDestroy() {
         // The isHeld check means release runs only on a lock that is currently held.
         wakeLock?.let { if (it.isHeld) it.release() }
         wakeLock = null
         super.onDestroy()
     }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Any exception from the base class is swallowed, so a failure there does not crash
            // the service and START_STICKY is still returned.
            super.onStartCommand(intent, flags, startId)
        } catch (ignore: Exception) {
        }
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    override fun getNotificationId(): Int {
        return 1001
    }
}
