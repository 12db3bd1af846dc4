package com.solrodor.mapsdk.location

/**
 * Times of the map SDKs' locations.
 */
object TimeUtil {
    /**
     * [time] in milliseconds since the epoch: a time under 10^11 counts seconds (10^11 ms would be
     * 1973) and is scaled up; one in milliseconds stays.
     */
    fun toMillis(time: Long): Long = if (time in 1 until 100_000_000_000L) time * 1000 else time
}
