package com.miravio.push.core.manager

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.miravio.push.core.modle.SFMessage
import com.miravio.push.core.util.LogUtil

/**
 * Where the vendor channels hand on what they receive. Messages and notices go to SFPushService as
 * its receipt broadcast: a pass-through message as "websocketpush", the same path as a message
 * from the push server; an arrived or clicked notification as "msgfeedback" for the mid of its
 * sf_data (the message as JSON).
 */
object PushDispatcher {

    private const val RECEIPT_ACTION = "com.solrodor.push.message.receipt.action"

    fun receiveMessage(content: String, channel: String) {
        sendReceipt(channel) {
            putExtra("SF_PUSH_CMD", "websocketpush")
            putExtra("SF_PUSH_EXTRA_DATA", content)
        }
    }

    fun notificationArrived(sfData: String, channel: String) {
        sendFeedback(sfData, channel, "arrive")
    }

    fun notificationClicked(sfData: String, channel: String) {
        sendFeedback(sfData, channel, "click")
    }

    fun registerToken(channel: AppContextHolder.PushChannel, token: String) {
        AppContextHolder.tokens[channel] = token
    }

    private fun sendFeedback(sfData: String, channel: String, action: String) {
        val message = try {
            Gson().fromJson(sfData, SFMessage::class.java)
        } catch (e: JsonSyntaxException) {
            LogUtil.log("bad sf_data $sfData")
            null
        } ?: return
        sendReceipt(channel) {
            putExtra("SF_PUSH_CMD", "msgfeedback")
            putExtra("SF_PUSH_EXTRA_DATA", message.mid)
            putExtra("SF_PUSH_EXTRA_DATA_CREATE_TIME", message.push_create_time ?: -1)
            putExtra("SF_PUSH_EXTRA_EXT", message.push_ext)
            putExtra("feedback_action", action)
        }
    }

    /**
     * The receipt stays inside the app: SFPushService registers its receiver as not exported.
     */
    private fun sendReceipt(channel: String, extras: Intent.() -> Unit) {
        val context = AppContextHolder.context() ?: return
        context.sendBroadcast(Intent(RECEIPT_ACTION)
            .setPackage(context.packageName)
            .putExtra("SF_PUSH_EXTRA_PLATFORM", channel)
            .apply(extras))
    }
}
