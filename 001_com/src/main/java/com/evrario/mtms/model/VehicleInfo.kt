/*
 * Holds one vehicle's record as decoded from JSON. Gson's SerializedName annotations bind each
 * Kotlin property to its wire key, so a property name can differ from its key.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

import java.util.ArrayList

/**
 * Every field is nullable, so a key missing from the payload gives null instead of a parse
 * failure. The last property is read from the key vehicle_license_validity_time, even though its
 * own name adds total, so search by the key when tracing it.
 */
data class VehicleInfo(
    @SerializedName(value = "vehicle_tonnage")
    val tonnage: String?,
    @SerializedName(value = "tailboard")
    val tailboard: Int? = 0,
    @SerializedName(value = "status")
    val status: StatusType?,
    @SerializedName(value = "van_id")
    val vanId: String?,
    @SerializedName(value = "vehicle_number")
    val vehicleNumber: String?,
    @SerializedName(value = "vehicle_license_urls")
    val vehicleLicenseUrls: ArrayList<String>?,
    @SerializedName(value = "vehicle_urls")
    val vehicleUrls: ArrayList<String>?,
    @SerializedName(value = "vehicle_insurance_policy_url")
    val vehicleInsurancePolicyUrl: String?,
    @SerializedName(value = "supplier_id")
    val supplierId: String?,
    @SerializedName(value = "vehicle_model_new")
    val vehicleModelNew: String?,
    @SerializedName(value = "vehicle_length")
    val vehicleLength: String?,
    @SerializedName(value = "forehead")
    val forehead: String?,
    @SerializedName(value = "vehicle_insurance_policy_validity_end_time")
    val vehicle_insurance_policy_validity_end_time: Int?,
    @SerializedName(value = "vehicle_license_validity_time")
    val vehicle_license_validity_total_time: Int?
) : BaseModel()
