/*
 * Gson-mapped record of a change to one driver, giving the type and supplier before and after the
 * change, plus the operator's id, name, mobile and a numeric time.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * All fields are nullable, so a JSON key missing from the response leaves its property null.
 */
data class HomeTipDataModel(
    @SerializedName("operator_id") val operator_id: String?,
    @SerializedName("operator_name") val operator_name: String?,
    @SerializedName("operator_mobile") val operator_mobile: String?,
    @SerializedName("driver_id") val driver_id: String?,
    @SerializedName("before_type") val before_type: DriverType?,
    @SerializedName("after_type") val after_type: DriverType?,
    @SerializedName("before_supplier_id") val before_supplier_id: String?,
    @SerializedName("before_supplier_name") val before_supplier_name: String?,
    @SerializedName("after_supplier_id") val after_supplier_id: String?,
    @SerializedName("after_supplier_name") val after_supplier_name: String?,
    @SerializedName("time") val time: Long?
) : BaseModel()
