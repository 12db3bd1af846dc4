package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * @Description 协议签署详情
 */
data class HomeProtocalModel(

    @SerializedName("content") val content: String?,

    @SerializedName("sign") val sign: Boolean?
) : BaseModel()
