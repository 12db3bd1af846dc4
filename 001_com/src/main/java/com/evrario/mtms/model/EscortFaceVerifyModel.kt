/*
 * A face verification result parsed by Gson: a checkFirst flag plus an optional FaceIdResVo.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class EscortFaceVerifyModel(
    @SerializedName("checkFirst")
    val checkFirst:Boolean? =false,
    @SerializedName("getFaceIdResVo")
    val getFaceIdResVo:FaceIdResVo?=null
)
