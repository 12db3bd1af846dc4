package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 自有资源计划
 */

data class SelfRoutePlanModel(
        @SerializedName("id") val id: String?,
        @SerializedName("intention") var intention: Boolean?, //意向
        @SerializedName("plan_id") val plan_id: String?,
        @SerializedName("provider") val provider: ProviderType? = ProviderType.Artery,
        @SerializedName("work_days") val work_days: String?,
        @SerializedName("workdays_str") val workdays_str: String?,
        @SerializedName("workdays_list") val workdays_list: ArrayList<Int>?,
        @SerializedName("workdays_list_str") val workdays_list_str: ArrayList<String>?,
        @SerializedName("from_dt") val from_dt: String?,
        @SerializedName("from_dt_str") val from_dt_str: String?,
        @SerializedName("to_dt") val to_dt: String?,
        @SerializedName("to_dt_str") val to_dt_str: String?,
        @SerializedName("price") val price: Long = 0,
        @SerializedName("distance") val distance: Int = 0,
        @SerializedName("stop_node_size") val stop_node_size: Int = 1,
        @SerializedName("self_plan_info") val self_plan_info: SelfPlanInfo?,
        @SerializedName("tp_plan_id") val tp_plan_id: String?,
        @SerializedName("is_schedule") val is_schedule: Int = 1,
        @SerializedName("sync_state") val sync_state: Int = 0,
        @SerializedName("sync_ts") val sync_ts: Int = 0,
        @SerializedName("verify_time") val verify_time: String?,
        @SerializedName("ext_info") val ext_info: String?,
        @SerializedName("city_code") val city_code: String?,
        @SerializedName("type") val type: Int = 1,
        @SerializedName("line_type") val line_type: Int = 2,
        @SerializedName("nodes") val nodes: ArrayList<OrderNote>? = null
)
