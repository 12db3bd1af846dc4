package com.evrario.mtms.lifecycle

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Reports the app's tracking events to the analytics SDK.
 */
object TrackerHelper {
    fun trackNoArg(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }

    fun trackEvent(context: Context, event: String, params: Map<String, Any>) {
        MobclickAgent.onEventObject(context, event, params)
    }
}
