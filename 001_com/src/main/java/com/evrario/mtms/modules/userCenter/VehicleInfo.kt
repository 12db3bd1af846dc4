package com.evrario.mtms.modules.userCenter

import com.evrario.mtms.model.StatusType

/**
 * One vehicle of the vehicle form. A photo has its stored address (ImgPath once uploaded here)
 * and the address it came with or shows from (ImgUrl). Dates are yyyyMMdd numbers.
 */
data class VehicleInfo(
    var vanId: String? = null,
    var status: StatusType? = null,
    var plateNumber: String = "",
    var vehicleTypeCode: String = "",
    var vehicleTypeName: String = "",
    var vehicleLength: String = "",
    var vehicleLengthCode: String = "",
    var tonnage: String = "",
    var tonnageCode: String = "",
    var tailboard: Int? = null,
    var xsValidPeriod: Int? = null,
    var insuranceValidPeriod: Int? = null,
    var insuranceAmount: String = "",
    var vehicleFrontImgPath: String = "",
    var vehicleFrontImgUrl: String = "",
    var vehicleBackImgPath: String = "",
    var vehicleBackImgUrl: String = "",
    var vehicleLeftImgPath: String = "",
    var vehicleLeftImgUrl: String = "",
    var vehicleRightImgPath: String = "",
    var vehicleRightImgUrl: String = "",
    var insuranceImgPath: String = "",
    var insuranceImgUrl: String = "",
    var xsFrontImgPath: String = "",
    var xsFrontImgUrl: String = "",
    var xsBackImgPath: String = "",
    var xsBackImgUrl: String = ""
) {
    /** Every item the vehicle form requires is filled. */
    val isCompleted: Boolean
        get() = listOf(plateNumber, vehicleTypeCode, vehicleLengthCode, tonnageCode, xsFrontImgUrl, xsBackImgUrl,
            vehicleFrontImgUrl, vehicleBackImgUrl, vehicleLeftImgUrl, vehicleRightImgUrl, insuranceImgUrl, insuranceAmount)
            .all { it.isNotEmpty() } && (xsValidPeriod ?: 0) != 0 && (insuranceValidPeriod ?: 0) != 0

    fun clone(): VehicleInfo = copy()
}
