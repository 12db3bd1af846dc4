/*
 * Waybill scan result that pairs a success flag and a ScanErrorCode with reason text and list
 * data.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class ScanResultModel(
    val success: Boolean?,
    val code: ScanErrorCode?,
    val reason: String?,
    val data: WayBillListModel?
)
