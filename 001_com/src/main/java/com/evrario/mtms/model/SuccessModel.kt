/*
 * A response body read by Gson; only success has a Kotlin default, so building it in code needs
 * every other field passed.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class SuccessModel(
    @SerializedName("success") var success: Boolean? = null,
    @SerializedName("need_upload_materiel") val need_upload_materiel: Boolean?,//允许上传物料包回传照片
    @SerializedName("count") val count: Int?,//物料包件数
    @SerializedName("code") val code: Int?,//0表示成功
    @SerializedName("reason") val reason: String?,//描述
    @SerializedName("data") val data: String?//图片信息
)
