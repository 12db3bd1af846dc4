/*
 * Forwards VIVO push registration ids and notification clicks to PushDispatcher on the Vivo
 * channel.
 */
package com.miravio.mixpush.core.receiver

import android.content.Context
import android.net.Uri
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.manager.PushDispatcher
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 接收VIVO通道推送的消息
 */
class VIVOMessageReceiver : OpenClientPushMessageReceiver() {
    /**
     * 接收 clientId
     */
    override fun onReceiveRegId(context: Context?, regId: String?) {
        // 推送id不能为空
        if (regId.isNullOrEmpty()) {
            // Null or empty ids are dropped without calling registerToken.
            return
        }
        PushDispatcher.registerToken(AppContextHolder.PushChannel.Vivo, regId)
    }

    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        val skipContent = msg?.skipContent
        if (skipContent.isNullOrEmpty()) {
            return
        }
        val sfData = Uri.parse(skipContent).getQueryParameter("sf_data")
        if (sfData.isNullOrEmpty()) {
            return
        }
        // The click is dispatched on the main thread, with one 500 ms wait if no app context is
        // set yet.
        CoroutineScope(Dispatchers.Main).launch {
            if (AppContextHolder.context() == null) {
                delay(500)
            }
            PushDispatcher.notificationClicked(sfData, AppContextHolder.PushChannel.Vivo.value())
        }
    }
}
