/*
 * Scanned order item with nullable fields, and names that mix camelCase with is_new, kept as
 * written.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class ScanOrderPillItemModel(
    val outOrderId: String?,
    val isScanning: Boolean?,
    val is_new: Boolean?,
    val isSingle: Boolean?,
    val isCancelled: Boolean?
)
