/*
 * Holds one driver's profile as Gson reads it from JSON: identity, city, supplier, audit status
 * and failure reasons, the driver's vehicles, license states and reminder text. Each annotated
 * property is matched to its snake_case key, while trueUserInfo has no annotation and so binds by
 * its own field name. Page logic reads the audit status through StatusType.obtainPageType.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON is left as null rather than failing.
 * Several parameters lack defaults, so there is no no-arg constructor and Gson allocates the
 * object without running it; the null defaults then help only Kotlin callers.
 */
data class DriverInfo(
    @SerializedName("user_name")var userName: String? = null,
    @SerializedName("user_phone")var userPhone: String? = null,
    @SerializedName("user_id")val userId: String? = null,
    @SerializedName("city_code") val cityCode: String? = null,
    @SerializedName("create_ts") val createTs: String?,
    @SerializedName("supplier_id") val supplierId: String?,
    @SerializedName("supplier_name") val supplierName: String?,
    @SerializedName("id_card") val idCard: String? = null,
    @SerializedName("type") val type: DriverType?,
    @SerializedName("status") val status: StatusType?,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("upgrade_app_city_code") val upgradeAppCityCode: String?,
    @SerializedName("driver_info") val driverInfo: DriverBasicInfo?,
    @SerializedName("vans") val vans: ArrayList<VehicleInfo>?,
    @SerializedName("license_status") val license_status: LicenseStatus?,
    @SerializedName("license_status_text") val license_status_text: String?,
    @SerializedName("driver_license_status") val driver_license_status: String?,
    @SerializedName("van_license_status") val van_license_status: String?,
    @SerializedName("permanent_reminder_text") val permanent_reminder_text: String?,
    @SerializedName("permanent_reminder_url") val permanent_reminder_url: String?,
    @SerializedName("driver_audit_failed_reason") val driver_audit_failed_reason: List<String>?,
    @SerializedName("vans_audit_failed_reason") val vans_audit_failed_reason: List<String>?,
    @SerializedName("audit_time") val audit_time: List<String>?,
    var trueUserInfo: TrueUserInfo?,
    @SerializedName("receiver_status") val receiver_status: Int?,
    @SerializedName("is_show_wallet") val is_show_wallet: Boolean?
)
