/*
 * Same shape as the in-list model, but list reads the van_out_list key.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class VanOutListModel(
        @SerializedName("success")
        var success: Boolean? = null,
        @SerializedName("van_out_list")
        var list: ArrayList<String>? = null)
