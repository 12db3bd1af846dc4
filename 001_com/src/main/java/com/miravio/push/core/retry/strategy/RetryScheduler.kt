package com.miravio.push.core.retry.strategy

/**
 * When the push connection is tried again after it went down.
 */
interface RetryScheduler {
    /** Forgets the attempts made, so the next retry waits the shortest time. */
    fun reset()

    /** Plans one reconnect, unless one is already planned. */
    fun retry()
}
