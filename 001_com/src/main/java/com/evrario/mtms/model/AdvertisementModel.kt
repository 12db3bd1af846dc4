/*
 * Gson-mapped advertisement entry with nullable string fields; the image index is a string, not a
 * number.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

data class AdvertisementModel(
    @SerializedName("id")
    val id: String?,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("imageIndex")
    val imageIndex: String?,
    @SerializedName("imageJumpUrl")
    val imageJumpUrl: String?
) : BaseModel()
