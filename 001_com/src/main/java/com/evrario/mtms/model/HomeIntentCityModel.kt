package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * @Description 意愿城市
 */
data class HomeIntentCityModel(

    @SerializedName("code") val code: String?,

    @SerializedName("tp_code") val tp_code: String?,

    @SerializedName("name") val name: String?
) : BaseModel()
