package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

// 未开始的任务
data class UnBeginOrder(
    @SerializedName(value = "task_code")    var taskId: String? = null,
    @SerializedName(value = "run_dt")  var runDt: Long? = null,
    @SerializedName(value = "distance")    var distance: Long? = null,
    @SerializedName(value = "start_distance")   var locationDistance: Double? = null,
    @SerializedName(value = "estimate_time")  var estimateTime: Int? = null,
    @SerializedName(value = "load")   var load: ArrayList<String>? = null,
    @SerializedName(value = "arrive_ts")   var arriveTime: Long? = null,
    @SerializedName(value = "departure_ts")   var departureTime: Long? = null,
    @SerializedName(value = "nodes")   var nodes: ArrayList<OrderNote>? = null,
    @SerializedName(value = "provider")   val provider: ProviderType? = null,
    @SerializedName(value = "plan_id")   val plan_id: String? = "",
    @SerializedName(value = "sop")   val sop: SopKpiModel<SopDataModel>?,
    @SerializedName(value = "kpi")   val kpi: SopKpiModel<KpiDataModel>?
)
