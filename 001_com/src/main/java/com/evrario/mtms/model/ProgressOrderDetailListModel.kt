package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import com.evrario.mtms.base.BaseModel

/**
 * Same counts as the city delivery list but without page or per_page. Missing keys fall back to 0
 * or a null list.
 */
data class ProgressOrderDetailListModel(
        @SerializedName("total")
        val total: Int? = 0,
        @SerializedName("doing_num")
        val doing_num: Int? = 0,
        @SerializedName("todo_num")
        val todo_num: Int? = 0,
        @SerializedName("total_page")
        val total_page: Int? = 0,
        @SerializedName("list")
        val list: ArrayList<ProgressOrderDetailModel>? = null
): BaseModel()
