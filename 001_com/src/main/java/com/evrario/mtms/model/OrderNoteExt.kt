package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * 路径信息 相信扩展位置
 */
data class OrderNoteExt(
        // 纬度
        @SerializedName("lat")
        var lat: Double? = null,
        // 经度
        @SerializedName("lng")
        var lng: Double? = null,
        // 地址
        @SerializedName("address")
        var address: String? = ""

) : BaseModel()
