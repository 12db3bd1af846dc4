/*
 * Gson-mapped task record holding its code, type, provider, plan, run time, stops, load, operation
 * and step progress. provider is decoded through ProviderType's SerializedName values, so a
 * provider string matching neither constant comes back null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class ProgressOrderDetailModel(
        @SerializedName("task_code")
        var taskCode: String? = null,
        @SerializedName("task_type")
        var taskype: Int? = null,
        @SerializedName("provider")
        val provider: ProviderType? = null,
        @SerializedName("plan_id")
        val plan_id: String? = "",
        @SerializedName("run_dt")
        var runDt: Long? = null,
        @SerializedName("stops")
        var stops: ArrayList<Stop>? = null,
        @SerializedName("load")
        var load: ArrayList<String>? = null,
        @SerializedName("operation")
        var operation: String? = null,
        @SerializedName("process_info")
        var processInfo: ProcessInfo? = null
): BaseModel()
