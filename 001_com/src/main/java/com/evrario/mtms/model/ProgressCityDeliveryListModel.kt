package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

data class ProgressCityDeliveryListModel(
        @SerializedName("page")
        val page: Int? = 0,
        @SerializedName("per_page")
        val per_page: String? = "",
        @SerializedName("total")
        val total: Int? = 0,
        @SerializedName("doing_num")
        val doing_num: Int? = 0,
        @SerializedName("todo_num")
        val todo_num: Int? = 0,
        @SerializedName("total_page")
        val total_page: Int? = 0,
        @SerializedName("list")
        val list: ArrayList<ProgressCityDeliveryModel>? = null
)
