package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * 路径信息
 */
data class OrderNote(
        // 城市
        @SerializedName("city")
        var city: String? = null,

        // 区域id
        @SerializedName("code")
        var code: String? = null,
        // 地址
        @SerializedName("name")
        var name: String? = null,

        //  持续时间
        @SerializedName("arrive_tsd")
        var arrive_tsd: String? = null,

        //  距离
        @SerializedName("distance")
        var distance: Long? = null,

        //  扩展
        @SerializedName("ext_info")
        var extInfo: OrderNoteExt? = null,

        // 到达时间
        @SerializedName("arrive_ts")
        var arriveTs: Long? = null,

        // 离开时间
        @SerializedName("leave_ts")
        var leaveTs: Long? = null

) : BaseModel()
