/*
 * Holds a face ID, an order number and an open-API user ID, signature and nonce. Every field
 * defaults to null, so the no-argument constructor yields an all-null instance.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class FaceIdResVo(
    @SerializedName("faceId")
    val faceId: String? = null,
    @SerializedName("orderNo")
    val orderNo: String? = null,
    @SerializedName("openApiUserId")
    val openApiUserId: String? = null,
    @SerializedName("openApiSign")
    val openApiSign: String? = null,
    @SerializedName("openApiNonce")
    val openApiNonce: String? = null
)
