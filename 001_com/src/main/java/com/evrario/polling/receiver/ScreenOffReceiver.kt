/*
 * Sets PollingHelper's running flag to true on screen-on broadcasts and to false on screen-off
 * broadcasts. Every other action is ignored.
 */
package com.evrario.polling.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import lib.polling.core.PollingHelper

internal class ScreenOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_SCREEN_ON == intent?.action) {
            PollingHelper.setRunning(true)
        } else if (Intent.ACTION_SCREEN_OFF == intent?.action ?: return) {
            PollingHelper.setRunning(false)
        }
    }
}
