/*
 * Short-distance scan result; code stays null when Gson meets a value outside
 * ScanShortDistanceErrorCode.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class ScanShortDistanceResultModel(
    val success: Boolean?,
    val code: ScanShortDistanceErrorCode?,
    val reason: String?,
    val data: WayShortDistanceListModel?
)
