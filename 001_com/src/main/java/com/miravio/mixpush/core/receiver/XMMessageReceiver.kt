/*
 * Forwards Xiaomi push callbacks to PushDispatcher on the Mi channel. Pass-through content goes to
 * receiveMessage. Notification arrivals and clicks dispatch the sf_data extra on the main thread,
 * after one 500 ms wait if no app context is set. Only the register command result is used; its
 * first argument is taken as the token.
 */
package com.miravio.mixpush.core.receiver

import android.content.Context
import android.text.TextUtils
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.manager.PushDispatcher
import com.miravio.push.core.util.LogUtil
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 接收小米系统推送的消息类
 */
class XMMessageReceiver : PushMessageReceiver() {
    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        message.content?.let {
            // 将透传消息放到全局的通道里
            PushDispatcher.receiveMessage(it, AppContextHolder.PushChannel.Mi.value())
        }
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        // If the message has no sf_data extra, nothing is dispatched.
        getSfData(message)?.let {
            CoroutineScope(Dispatchers.Main).launch {
                if (AppContextHolder.context() == null) {
                    delay(500)
                }
                PushDispatcher.notificationArrived(it, AppContextHolder.PushChannel.Mi.value())
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        getSfData(message)?.let {
            CoroutineScope(Dispatchers.Main).launch {
                if (AppContextHolder.context() == null) {
                    delay(500)
                }
                PushDispatcher.notificationClicked(it, AppContextHolder.PushChannel.Mi.value())
            }
        }
    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        // Commands other than COMMAND_REGISTER fall through with no effect.
        when (message.command) {
            // 返回token
            MiPushClient.COMMAND_REGISTER ->
                message.commandArguments?.get(0)?.let {
                    // A null or empty first argument is not reported as a token.
                    if (!TextUtils.isEmpty(it)) {
                        LogUtil.log("send token $it")
                        PushDispatcher.registerToken(AppContextHolder.PushChannel.Mi, it)
                    }
                }
        }
    }

    /**
     * The token is taken in onCommandResult instead, so this callback does nothing.
     */
    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {

    }

    /**
     * Returns null when the extra map has no sf_data entry, which makes both notification handlers
     * skip dispatch.
     */
    private fun getSfData(message: MiPushMessage): String? = message.extra.get("sf_data")
}
