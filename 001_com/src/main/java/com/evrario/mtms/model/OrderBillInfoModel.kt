/*
 * Holds one bill record parsed by Gson; each JSON key maps through @SerializedName onto a nullable
 * field, so a key missing from the JSON leaves that field null. The status and origin fields are
 * read as enum types.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class OrderBillInfoModel(
    @SerializedName("status_str")
    val status_str: String?,
    @SerializedName("amount")
    val amount: Long?,
    @SerializedName("status")
    val status: BillDetailStatus?,
    @SerializedName("is_adjusted")
    val is_adjusted: Boolean?,
    @SerializedName("bill_id")
    val bill_id: String?,
    @SerializedName("month")
    val month: String?,
    @SerializedName("pay_method")
    val pay_method: String?,
    @SerializedName("origin")
    val origin: TaskType?,
    @SerializedName("related_id")
    val related_id: String?,
    @SerializedName("project_name")
    val project_name: String?,
    @SerializedName("route_name")
    val route_name: String?,
    @SerializedName("end_time")
    val end_time: Long?,
    @SerializedName("end_time_str")
    val end_time_str: String?,

    var isEnd: Boolean = false
)
