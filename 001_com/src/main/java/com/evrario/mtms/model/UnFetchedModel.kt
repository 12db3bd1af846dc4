/*
 * Gson-mapped, Serializable group that pairs a total and an uncollected count with the waybill ids
 * they belong to.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both counts are strings, and each field is nullable.
 */
data class UnFetchedModel(
    /**
     * 总数量
     */
    @SerializedName("total_count") val total_count: String?,

    /**
     * 未揽收数量
     */
    @SerializedName("not_get_count") val not_get_count: String?,
    /**
     * 对应的运单号
     */
    @SerializedName("waybill_id_list") val waybill_id_list: List<String>?
) : Serializable
