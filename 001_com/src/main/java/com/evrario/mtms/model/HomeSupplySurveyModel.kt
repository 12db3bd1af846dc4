package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * @Description 问卷调查弹框消息
 */
data class HomeSupplySurveyModel(

    @SerializedName("title") val title: String?,

    @SerializedName("content") val content: String?,

    @SerializedName("isShow") val isShow: Int?
) : BaseModel()
