/*
 * Gson-mapped, Serializable summary of uncollected items, with an overall count, a recipient's
 * name and phone, and a list of UnFetchedModel groups.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Counts are kept as strings, so callers parse them before any arithmetic.
 */
data class UnFetchedListModel(
    /**
     * 总未揽收数量
     */
    @SerializedName("not_get_total_count") val not_get_total_count: String?,

    /**
     * 收件人名称
     */
    @SerializedName("contact_name") val contact_name: String?,
    /**
     * 收件人电话
     */
    @SerializedName("contact_phone") val contact_phone: String?,
    @SerializedName("list") val list: List<UnFetchedModel>?
) : Serializable
