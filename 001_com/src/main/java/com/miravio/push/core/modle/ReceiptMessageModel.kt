/*
 * Receipt payload that identifies a message by app, cuid, mid and version; cmd defaults to
 * websocketpush.
 */
package com.miravio.push.core.modle

import androidx.annotation.Keep

@Keep
internal data class ReceiptMessageModel(
    @Keep
    val appid: String?,
    @Keep
    val cuid: String?,
    @Keep
    val mid: String?,
    @Keep
    val version: String?,
    @Keep
    val cmd: String = "websocketpush",
    @Keep
    val timestamp: Long,
    @Keep
    val feedbackchannel: String
)
