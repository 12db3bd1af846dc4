/*
 * Two broadcast receivers that react to any delivered intent by logging and starting the class
 * from ServiceStarter.getServiceClass, if it is non-null. The service is started through the
 * application context.
 */
package com.evrario.lib_android_shadow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * 对应的广播接收器，接收到广播动作并调用守护者以保证守护活动的自动持续性
 */
class WakeUpReceiver : BroadcastReceiver() {
    /**
     * Same start path as the outer receiver but without logging the intent's action.
     */
    class WakeUpAutoStartReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("WakeupReceiver", "CoreServiceStart:WakeUpReceiver")
            ServiceStarter.getServiceClass()?.also {
                ServiceStarter.startService(context.applicationContext, it)
            }
        }

    }

    override fun onReceive(context: Context, it: Intent?) {
        // Logs the action, or an empty string for a null intent or action.
        Log.e("WakeupReceiver", it?.action ?: "")
        Log.e("WakeupReceiver", "CoreServiceStart:WakeUpReceiver")
        ServiceStarter.getServiceClass()?.also {
            ServiceStarter.startService(context.applicationContext, it)
        }
    }
}
