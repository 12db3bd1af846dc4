package com.evrario.mtms.modules.myorders.cache

import com.evrario.mtms.event.AppEventDispatcher

/**
 * A task list the tasks tab shows. A task of it that changes state on the server makes it stale:
 * [clear] tells the tab (event [CHANGED]) to list it again.
 */
open class OrderCache {
    fun clear() = AppEventDispatcher.post(CHANGED)

    companion object {
        const val CHANGED = 113
    }
}

/** The heavy-cargo tasks. */
object HeavyCargoOrderCache : OrderCache()

/** The tasks in progress. */
object ProgressOrderCache : OrderCache()
