package com.miravio.mixpush.core.services

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.miravio.push.core.manager.AppContextHolder.PushChannel
import com.miravio.push.core.manager.PushDispatcher
import com.miravio.push.core.util.LogUtil

/**
 * @Describe 华为 messageService
 **/
class HuaWeiMessageService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        message ?: return
        // Only the data is dispatched, tagged with the HuaWei channel; a null message or null data is
        // dropped.
        val data = message.data ?: return
        PushDispatcher.receiveMessage(data, PushChannel.HuaWei.value())
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // Null or empty tokens are never forwarded.
        if (token?.isNotEmpty() == true) {
            LogUtil.log("send token")
            PushDispatcher.registerToken(PushChannel.HuaWei, token)
        }
    }

}
