/*
 * Handles the "polling-action" broadcast. It reads the int "polling_tag" extra (0 when it is
 * absent), looks up the stored task, and then looks up that task's method in PollingHelper. It
 * runs the method and passes it back to addTask together with the task's request code. A missing
 * task or method ends the broadcast with no effect.
 */
package com.evrario.polling.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import lib.polling.core.PollingHelper

internal class PollingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) {
            return
        }
        when (intent.action) {
            "polling-action" -> {
                val tag = intent.getIntExtra("polling_tag", 0)
                Log.d("PollingHelper", "onReceive tag -> $tag")
                // The method runs before addTask, so if the method throws, addTask is never
                // reached for this tag.
                PollingHelper.getTask(tag)?.let { task ->
                    PollingHelper.getMethod(task.methodTag)?.let { method ->
                        method()
                        PollingHelper.addTask(
                            method,
                            task.requestCode
                        )
                    }
                }
            }
            else -> return
        }
    }


}
