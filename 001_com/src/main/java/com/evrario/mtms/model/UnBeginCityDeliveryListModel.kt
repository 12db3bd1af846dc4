package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every property is nullable and defaults to 0, an empty string or null, so readers must
 * null-check each one; per_page alone is typed as a string, unlike the other counts.
 */
data class UnBeginCityDeliveryListModel(
        /**
         * 当前页码
         */
        @SerializedName("page")
        val page: Int? = 0,
        /**
         * 返回数量
         */
        @SerializedName("per_page")
        val per_page: String? = "",
        /**
         * 全部数量
         */
        @SerializedName("total")
        val total: Int? = 0,
        /**
         * 进行中数量
         */
        @SerializedName("doing_num")
        val doing_num: Int? = 0,
        /**
         * 未完成数量
         */
        @SerializedName("todo_num")
        val todo_num: Int? = 0,
        /**
         * 页数
         */
        @SerializedName("total_page")
        val total_page: Int? = 0,
        @SerializedName("list")
        val list: ArrayList<UnBeginCityDeliveryModel>? = null
)
