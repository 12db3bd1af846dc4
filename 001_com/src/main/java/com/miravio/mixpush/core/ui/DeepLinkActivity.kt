/*
 * Handles a push deep link by reading the "sf_data" query parameter from the launching or
 * re-delivered intent. A main-thread coroutine either reports a notification click under the
 * HuaWei channel or, if the parameter is missing or empty, hands the whole intent to the push
 * logger's callback, then finishes. MainScope backs the coroutines and onDestroy cancels it.
 */
package com.miravio.mixpush.core.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.miravio.push.core.manager.AppContextHolder
import com.miravio.push.core.manager.AppContextHolder.PushChannel
import com.miravio.push.core.manager.PushDispatcher
import com.miravio.push.core.util.LogUtil
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Describe 远程推送 deeplink 处理页面
 **/
class DeepLinkActivity : AppCompatActivity(), CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private fun operateIntent(intent: Intent?) {
        val key = intent?.data?.getQueryParameter("sf_data")
        launch {
            // 尚未设置时稍等片刻
            if (AppContextHolder.pushLogger() == null) {
                // It waits only once; if the logger is still null after 500 ms, the ?. chain below
                // skips the callback.
                delay(500)
            }
            if (key.isNullOrEmpty()) {
                AppContextHolder.pushLogger()?.operateCallback()?.invoke(intent)
            } else {
                LogUtil.log("link -> $key")
                PushDispatcher.notificationClicked(key, PushChannel.HuaWei.value())
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        operateIntent(intent)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        operateIntent(intent)
    }
}
