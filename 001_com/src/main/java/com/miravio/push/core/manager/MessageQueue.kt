package com.miravio.push.core.manager

import com.miravio.push.core.modle.PushMessage
import com.miravio.smart.gson.Gsons
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Feedbacks waiting for the push connection: each is sent as JSON once the connection is up.
 */
internal class MessageQueue private constructor() {

    companion object {
        val instance by lazy { MessageQueue() }
    }

    private val pending = ConcurrentLinkedQueue<PushMessage>()

    fun push(message: PushMessage) {
        pending.add(message)
        flush()
    }

    /**
     * Sends what waits, in order; stops at the first that the connection does not take.
     */
    fun flush() {
        while (true) {
            val message = pending.peek() ?: return
            if (!PushManager.instance.send(Gsons.toJson(message))) return
            pending.remove(message)
        }
    }
}
