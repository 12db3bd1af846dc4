package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * 按钮应用层信息
 */
data class ButtonModel(
    @SerializedName("buttonType")
    val buttonType: Int?,
    @SerializedName("buttonTitle")
    val buttonTitle: String,
    @SerializedName("buttonAction")
    val buttonAction: String?,
    @SerializedName("jumpUrl")
    val jumpUrl: String?
) : BaseModel()
