/*
 * Describes one scanned waybill with a nullable id and three nullable flags.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class ScanOrderItemModel(
    val waybill_id: String?,
    val is_scanning: Boolean?,
    val is_new: Boolean?,
    val is_single: Boolean?
)
