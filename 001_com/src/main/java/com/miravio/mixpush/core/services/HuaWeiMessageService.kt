package com.miravio.mixpush.core.services

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.miravio.push.core.dispatch.AppContextHolder.PushChannel
import com.miravio.push.core.dispatch.PushDispatcher
import com.miravio.push.core.log.LogUtil

/**
 * @Describe 华为 messageService
 **/
class HuaWeiMessageService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        message ?: return
        // Only the data map is dispatched, tagged with the HuaWei channel id; a null message or a
        // null data map is dropped.
        val data = message.data ?: return
        PushDispatcher.dispatchMessage(data, PushChannel.HuaWei.channelId())
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Null or empty tokens are never forwarded.
        if (token?.isNotEmpty() == true) {
            LogUtil.log("send token")
            PushDispatcher.sendToken(PushChannel.HuaWei, token)
        }
    }

}
