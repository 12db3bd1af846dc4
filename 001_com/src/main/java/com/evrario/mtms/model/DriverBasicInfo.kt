/*
 * Holds a driver's identity card, driving license, bank card and cargo certificate data as parsed
 * by Gson from snake_case JSON keys. It also reports whether the bank card details are complete.
 * Every field is nullable, so keys missing from the response come through as null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class DriverBasicInfo(
    //身份证信息
    @SerializedName("id_card_front_url")
    val idCardFrontUrl: String?,
    @SerializedName("id_card_back_url")
    val idCardBackUrl: String?,
    //驾驶资质证照
    @SerializedName("driver_license_urls")
    val driverLicenseUrls: ArrayList<String>?,
    @SerializedName("bankcard_number")
    val bankcardNumber: String?,
    @SerializedName("bankcard_name")
    val bankcardName: String?,
    @SerializedName("bankcard_address")
    val bankcardAddress: String?,
    @SerializedName("bankcard_phone")
    val bankcardPhone: String?,
    @SerializedName("bankcard_citizen_id")
    val bankcardCitizenId: String?,
    @SerializedName("driver_license_validity_end_time")
    val driver_license_validity_end_time: Int?,
    @SerializedName("driver_license_validity_start_time")
    val driver_license_validity_start_time: Int?,
    @SerializedName("driver_license_validity_status")
    val driver_license_validity_status: LicenseStatus?,
    @SerializedName("driver_license_validity_status_text")
    val driver_license_validity_status_text: String?,
    @SerializedName("driver_license_validity_total_time")
    val driver_license_validity_total_time: Int?,
    //过期时间戳
    @SerializedName("id_card_validity_end_time")
    val idcard_validity_end_time: Int?,
    //有效期开始时间戳
    @SerializedName("id_card_validity_start_time")
    val idcard_validity_start_time: Int?,
    @SerializedName("id_card_validity_status")
    val idcard_validity_status: LicenseStatus?,
    @SerializedName("id_card_validity_status_text")
    val idcard_validity_status_text: String?,
    @SerializedName("id_card_validity_total_time")
    val idcard_validity_total_time: Int?,
    @SerializedName("cargo_certificate_url")
    val cargo_certificate_url: String?,
    @SerializedName("cargo_certificate_validity_time")
    val cargo_certificate_validity_time: Int?
) {
    // Returns true only when all five bank card strings are non-null and non-empty; the other
    // fields are ignored.
    fun bankcardInfoIsCompleted(): Boolean {
        // isNullOrEmpty does not trim, so a phone of "  " counts as filled, while null or "" makes
        // the whole result false.
        return !bankcardCitizenId.isNullOrEmpty() && !bankcardAddress.isNullOrEmpty() && !bankcardName.isNullOrEmpty() && !bankcardNumber.isNullOrEmpty() && !bankcardPhone.isNullOrEmpty()
    }
}
