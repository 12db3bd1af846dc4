package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * @Description 通用弹窗
 */
data class HomeCommonDialogModel(

    @SerializedName("alertType") val alertType: String?,

    @SerializedName("closeAble") val closeAble: Int?,

    @SerializedName("content") val content: String?,

    @SerializedName("title") val title: String?,

    @SerializedName("btns") val btns: List<ButtonModel>?
) : BaseModel()
