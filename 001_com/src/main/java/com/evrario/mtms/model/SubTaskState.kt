/*
 * Sub-task states that Gson reads from the string codes "0" to "6", so JSON "3" becomes Arrived.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Declaration order follows code order, so each ordinal equals its numeric code.
 */
enum class SubTaskState {
    @SerializedName("0")
    UnFetched,
    @SerializedName("1")
    Fetched,
    @SerializedName("2")
    InTransit,
    @SerializedName("3")
    Arrived,
    @SerializedName("4")
    Unloaded,
    @SerializedName("5")
    Flowed,
    @SerializedName("6")
    Cancelled //已撤销状态
}
