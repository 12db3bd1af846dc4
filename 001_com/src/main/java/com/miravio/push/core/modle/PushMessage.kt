package com.miravio.push.core.modle

import androidx.annotation.Keep

/**
 * A feedback for the push server: message [mid] arrived or was clicked ([feedbackchannel]) on a
 * vendor [channel]. Times are in seconds; [push_create_time] is -1 when the sender gave none.
 */
@Keep
internal data class PushMessage(
    val mid: String,
    val receive_time: Long,
    val feedbackchannel: String,
    val channel: String,
    val push_create_time: Int,
    val push_ext: String?,
    val ext: String?,
    val cmd: String = "msgfeedback"
)
