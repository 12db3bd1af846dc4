/*
 * Maps a nullable audit status to the PageType a page opens in.
 */
@file:JvmName("DriverInfoKt")

package com.evrario.mtms.model

import com.evrario.mtms.modules.userCenter.PageType

fun StatusType?.obtainPageType() = when (this) {
    StatusType.Pending -> PageType.READONLY
    // Any other value, null included, falls through to INPUT.
    StatusType.Failed, StatusType.Passed -> PageType.READANDEDIT
    else -> PageType.INPUT
}
