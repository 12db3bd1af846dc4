/*
 * Same shape as the pill-order item, plus a nullable orderNum, for short-distance scans.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class ScanOrderShortDistanceItemModel(
    val outOrderId: String?,
    val isScanning: Boolean?,
    val is_new: Boolean?,
    val isSingle: Boolean?,
    val isCancelled: Boolean?,
    val orderNum: Int?
)
