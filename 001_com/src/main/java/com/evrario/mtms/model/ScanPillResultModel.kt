/*
 * Result of a pill scan: a success flag, a typed code, reason text and a nullable payload.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class ScanPillResultModel(
    val success: Boolean?,
    val code: ScanPillErrorCode?,
    val reason: String?,
    val data: WayPillListModel?
)
