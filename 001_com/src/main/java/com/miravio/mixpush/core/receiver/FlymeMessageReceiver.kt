/*
 * Forwards Meizu Flyme push callbacks to PushDispatcher, tagging each with the Mz channel.
 * Pass-through messages go straight to receiveMessage. For notification arrivals and clicks, the
 * selfDefineContentString is dispatched on the main thread, after one 500 ms wait if
 * AppContextHolder has no context yet. The registration pushId becomes the channel token, and the
 * tag, alias, switch and unregister callbacks do nothing.
 */
package com.miravio.mixpush.core.receiver

import android.content.Context
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.manager.PushDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 接收Flyme通道推送的消息
 */
class FlymeMessageReceiver : MzPushMessageReceiver() {

    override fun onMessage(context: Context?, content: String?, platformExtra: String?) {
        content?.let {
            // 将透传消息放到全局的通道里
            PushDispatcher.receiveMessage(it, AppContextHolder.PushChannel.Mz.value())
        }
    }

    override fun onNotificationArrived(context: Context?, event: MzPushMessage?) {
        event?.selfDefineContentString?.let {
            // A new scope is created for each event and is not tied to any lifecycle, so the
            // launch is never cancelled.
            CoroutineScope(Dispatchers.Main).launch {
                // The wait happens once with no recheck, so dispatch goes ahead even if the
                // context is still null after 500 ms.
                if (AppContextHolder.context() == null) {
                    delay(500)
                }
                PushDispatcher.notificationArrived(it, AppContextHolder.PushChannel.Mz.value())
            }
        }
    }

    override fun onNotificationClicked(context: Context?, event: MzPushMessage?) {
        event?.selfDefineContentString?.let {
            CoroutineScope(Dispatchers.Main).launch {
                if (AppContextHolder.context() == null) {
                    delay(500)
                }
                PushDispatcher.notificationClicked(it, AppContextHolder.PushChannel.Mz.value())
            }
        }
    }

    override fun onRegisterStatus(context: Context?, newStatus: RegisterStatus?) {
        newStatus?.pushId?.let {
            // registerToken takes the channel enum itself, while the message calls take its
            // value().
            PushDispatcher.registerToken(AppContextHolder.PushChannel.Mz, it)
        }
    }

    /**
     * Tag, alias, switch and unregister results are ignored.
     */
    override fun onSubTagsStatus(context: Context?, subTagsStatus: SubTagsStatus?) {
    }

    override fun onSubAliasStatus(context: Context?, subAliasStatus: SubAliasStatus?) {
    }

    override fun onPushStatus(context: Context?, pushSwitchStatus: PushSwitchStatus?) {
    }

    override fun onUnRegisterStatus(context: Context?, newStatus: UnRegisterStatus?) {
    }
}
