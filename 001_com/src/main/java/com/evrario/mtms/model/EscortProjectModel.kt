/*
 * Holds one project record that Gson parses from JSON, with each property bound by its
 * SerializedName key; the sop and kpi entries reuse the generic SopKpiModel with different data
 * types.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every property is nullable because Gson leaves a field null when its key is absent. Signed is
 * the only var, so it can change after parsing. The keys project_id and project_name fill item_id
 * and item_name. Many values come in pairs, such as business_type with business_type_str.
 */
data class EscortProjectModel(
    @SerializedName("remark") val remark: String?,
    @SerializedName("leader") val leader: String?,
    @SerializedName("sop") val sop: SopKpiModel<SopDataModel>?,
    @SerializedName("kpi") val kpi: SopKpiModel<KpiDataModel>?,
    @SerializedName("signed") var signed: Boolean?,
    @SerializedName("project_id") val item_id: String?,
    @SerializedName("project_name") val item_name: String?,
    @SerializedName("city_code") val city_code: String?,
    @SerializedName("city_name") val city_name: String?,
    @SerializedName("business_type") val business_type: Int?,
    @SerializedName("business_type_str") val business_type_str: String?,
    @SerializedName("start_time") val start_time: String?,
    @SerializedName("start_time_str") val start_time_str: String?,
    @SerializedName("end_time") val end_time: String?,
    @SerializedName("end_time_str") val end_time_str: String?,
    @SerializedName("time_str") val time_str: String?,
    @SerializedName("goods_types") val goods_types: ArrayList<String>?,
    @SerializedName("goods_types_str") val goods_types_str: String?,
    @SerializedName("van_types") val van_types: ArrayList<CarModel>?,
    @SerializedName("van_types_str") val van_types_str: String?,
    @SerializedName("expect_freight") val expect_freight: String?,
    @SerializedName("operate_require") val operate_require: String?,
    @SerializedName("contact_phone") val contact_phone: String?,
    @SerializedName("vehicle_model_new_list") val vehicle_model_new_list: ArrayList<CarModel>?,
    @SerializedName("vehicle_model_new_str") val vehicle_model_new_str: String?,
    @SerializedName("vehicle_length_list") val vehicle_length_list: ArrayList<CarModel>?,
    @SerializedName("vehicle_length_str") val vehicle_length_str: String?
)
