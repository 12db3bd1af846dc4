package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * @Description 主页待签署查询
 */
data class HomeSignModel(

    @SerializedName("content") val content: String?,

    @SerializedName("taskIdList") val taskIdList: List<Any?>?
) : BaseModel()
