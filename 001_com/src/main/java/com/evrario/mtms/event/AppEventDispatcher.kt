/*
 * Each call goes to the default EventBus, so posts reach any subscriber registered with it, here
 * or elsewhere.
 */
package com.evrario.mtms.event

import org.greenrobot.eventbus.EventBus

/**
 * Posts the app's [BusEvent]s and (un)registers their subscribers.
 */
object AppEventDispatcher {
    fun post(code: Int, id: String? = null, value: Any? = null) {
        EventBus.getDefault().post(BusEvent(code, id, value))
    }

    fun register(subscriber: Any) {
        // EventBus throws on a second registration of the same subscriber, so this check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
