/*
 * Holds one order exception record parsed by Gson, mapping cate_id to taskCode; only
 * exception_type lacks a default, so Kotlin callers must pass it.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class ErrorOrderDetailModel(
    @SerializedName("cate_id")
    val taskCode:String? = null,
    @SerializedName("create_ts")
    val createTime:Long? = 0,
    @SerializedName("exception_info")
    val exceptionInfo:String? = null,
    @SerializedName("exception_image")
    val exceptionImage:ArrayList<String>? = null,
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("exception_type")
    val exception_type: String?
)
