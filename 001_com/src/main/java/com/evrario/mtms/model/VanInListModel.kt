/*
 * Gson maps JSON keys success and van_in_list here; missing keys leave null.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class VanInListModel(
        @SerializedName("success")
        var success: Boolean? = null,
        @SerializedName("van_in_list")
        var list: ArrayList<String>? = null)
