/*
 * A stop read by Gson; all six fields are mutable, nullable and default to null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * Property arriveTime reads key arrive_ts, so the annotation strings, not the property names, tie
 * fields to JSON.
 */
data class Stop(@SerializedName("arrive_ts") var arriveTime: Long? = null,
                @SerializedName("leave_ts") var leave_ts: Long? = null,
                @SerializedName("load") var load: ArrayList<String>? = null,
                @SerializedName("contact") var contact: String? = null,
                @SerializedName("phone") var phone: String? = null,
                @SerializedName("node") var node: OrderNote? = null) : BaseModel()
