/*
 * Holds one escort route as Gson builds it from JSON, with each property bound to its JSON key by
 * @SerializedName rather than by its Kotlin name. Many values come in pairs: a raw value and a
 * ready-made _str text, such as business_type with business_type_str or van_types with
 * van_types_str. Every property is nullable, so a key absent from the JSON leaves that property
 * null, and callers must check before use.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their JSON keys: contact_phone reads leader_contact_phone and
 * route_leader_phone reads route_leade_phone. Renaming a property keeps parsing intact, but
 * editing an annotation string changes which key is read. Gson takes the element types of kpi and
 * sop from their declared type arguments.
 */
data class EscortRouteModel(
        @SerializedName("vanTypeLabel")
        val vanTypeLabel: String?,
        @SerializedName("leader")
        val leader: String?,
        @SerializedName("remark")
        val remark: String?,
        @SerializedName("weight")
        val weight: Int?,
        @SerializedName("packing")
        val packing: String?,
        @SerializedName("kpi")
        val kpi: SopKpiModel<KpiDataModel>?,
        @SerializedName("sop")
        val sop: SopKpiModel<SopDataModel>?,

        @SerializedName("route_id")
        val route_id: String?,
        @SerializedName("route_name")
        val route_name: String?,
        @SerializedName("business_type")
        val business_type: Int?,
        @SerializedName("business_type_str")
        val business_type_str: String?,
        @SerializedName("goods_types")
        val goods_types: ArrayList<String>?,
        @SerializedName("goods_types_str")
        val goods_types_str: String?,
        @SerializedName("van_types")
        val van_types: ArrayList<CarModel>?,
        @SerializedName("van_types_str")
        val van_types_str: String?,
        @SerializedName("city_code")
        val city_code: String?,
        @SerializedName("city_name")
        val city_name: String?,
        @SerializedName("start_time")
        val start_time: String?,
        @SerializedName("start_time_str")
        val start_time_str: String?,

        @SerializedName("end_time")
        val end_time: String?,
        @SerializedName("end_time_str")
        val end_time_str: String?,
        @SerializedName("time_str")
        val time_str: String?,
        @SerializedName("leader_contact_phone")
        val contact_phone: String?,
        @SerializedName("route_leader")
        val route_leader: String?,
        @SerializedName("route_leade_phone")
        val route_leader_phone: String?,

        @SerializedName("expect_freight")
        val expect_freight: String?,
        @SerializedName("operate_require")
        val operate_require: String?,
        @SerializedName("vehicle_model_new_list")
        val vehicle_model_new_list: ArrayList<CarModel>?,
        @SerializedName("vehicle_model_new_str")
        val vehicle_model_new_str: String?,
        @SerializedName("vehicle_length_list")
        val vehicle_length_list: ArrayList<CarModel>?,
        @SerializedName("vehicle_length_str")
        val vehicle_length_str: String?
)
