package com.miravio.push.core.manager

import android.content.Context
import android.content.Intent
import com.evrario.mtms.lifecycle.TrackerHelper

/**
 * What the push library holds from the app: its context, its hooks and the token each vendor
 * channel registered.
 */
object AppContextHolder {

    /**
     * The app's hook for a push deep link that carries no sf_data.
     */
    interface PushLogger {
        fun operateCallback(): ((Intent?) -> Unit)?
    }

    /**
     * The vendor push channels; value() names the channel in receipts.
     */
    enum class PushChannel(private val value: String) {
        HuaWei("huawei"), Mi("xiaomi"), Mz("meizu"), Vivo("vivo");

        fun value(): String = value
    }

    @Volatile
    private var context: Context? = null

    @Volatile
    private var logger: PushLogger? = null

    val tokens = HashMap<PushChannel, String>()

    /**
     * The app's extra for each feedback to the push server; null sends none.
     */
    @Volatile
    private var extProvider: (() -> String?)? = null

    fun init(context: Context, logger: PushLogger? = null, extProvider: (() -> String?)? = null) {
        this.context = context.applicationContext
        this.logger = logger
        this.extProvider = extProvider
    }

    fun context(): Context? = context

    fun pushLogger(): PushLogger? = logger

    fun getExtProvider(): (() -> String?)? = extProvider

    /**
     * Reports a push event to the app's analytics.
     */
    fun trackEvent(event: String, params: Map<String, Any>) {
        context?.let { TrackerHelper.trackEvent(it, event, params) }
    }
}
