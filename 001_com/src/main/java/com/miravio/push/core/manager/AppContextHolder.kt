package com.miravio.push.core.manager

import android.content.Context
import android.content.Intent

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

    fun init(context: Context, logger: PushLogger? = null) {
        this.context = context.applicationContext
        this.logger = logger
    }

    fun context(): Context? = context

    fun pushLogger(): PushLogger? = logger
}
