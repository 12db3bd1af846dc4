/*
 * Holds one self route plan decoded from JSON by Gson, with each property bound to its snake_case
 * key; an absent string key leaves that field null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * sop and kpi share the generic SopKpiModel wrapper, told apart by type argument, which Gson reads
 * from each field's declared type.
 */
data class SelfPlanInfo(
        @SerializedName("id")
        val id : String?,
        @SerializedName("project_name")
        val project_name: String?,
        @SerializedName("route_start_point")
        val route_start_point: String?,
        @SerializedName("route_end_point")
        val route_end_point: String?,
        @SerializedName("vehicle_requirements")
        val vehicle_requirements : String?,
        @SerializedName("goods_name")
        val goods_name : String?,
        @SerializedName("weight")
        val weight : Int = 0,
        @SerializedName("package_info")
        val package_info: String?,
        @SerializedName("handling_requirements")
        val handling_requirements : String?,
        @SerializedName("remark")
        val remark: String?,
        @SerializedName("contact_person_name")
        val contact_person_name: String?,
        @SerializedName("contact_person_phone")
        val contact_person_phone: String?,
        @SerializedName("sop")
        val sop : SopKpiModel<SopDataModel>?,
        @SerializedName("kpi")
        val kpi : SopKpiModel<KpiDataModel>?
)
