package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * 订单实体
 *
 */
data class OrderModel(
        val task_code: String,

        /**
         * 订单状态
         */
        val state: OrderState?,

        /**
         * 操作时间
         */
        val operate_time: String = "",

        /**
         * 订单总里程
         */
        val distance: Int = 0,

        /**
         * 子状态
         */
        val is_error: Int = 0,

        /**
         * 订单类型
         */
        val provider: ProviderType? = null,

        /**
         * 价格
         */
        val price: Long?,

        /**
         * 计划ID
         */
        val plan_id: String? = "",

        /**
         * 当前路线里的所有点
         */
        val nodes: ArrayList<OrderNote>? = null,

        /**
         * 已经完成的点的数量
         */
        val pass_node_num: Int = 0,

        @SerializedName("supplement")
        val supplement: Boolean?,

        @SerializedName("supplier_name")
        val supplier_name: String?
)
