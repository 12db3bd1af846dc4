/*
 * Four on/off switches read by Gson; each is a nullable Boolean defaulting to false, so checks
 * must handle null as well as true and false.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class SwitchGroup(
    @SerializedName("dian_zi_wei_lan") val dian_zi_wei_lan: Boolean? = false,//是否上传电子围栏 默认false
    @SerializedName("dian_zi_wei_lan_start") val dian_zi_wei_lan_start: Boolean? = false,//是否上传起点接边时候用的电子围栏 默认为false
    @SerializedName("shui_yin_xiang_ji") val shui_yin_xiang_ji: Boolean? = false,//是否使用物流照相机 默认为false
    @SerializedName("zhuang_xie_huo_zhao_pian") val zhuang_xie_huo_zhao_pian: Boolean? = false//是否需要拍装卸货照片 默认为false
)
