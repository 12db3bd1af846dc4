package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Groups SopDataListModel entries under a scene string, as read from JSON by Gson.
 */
data class SopDataModel(
        @SerializedName("scene") val scene: String?,
        @SerializedName("list") val list: ArrayList<SopDataListModel>?
)
