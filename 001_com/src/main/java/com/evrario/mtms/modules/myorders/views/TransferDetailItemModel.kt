package com.evrario.mtms.modules.myorders.views

import com.evrario.mtms.base.BaseModel

/**
 * 运输详情信息的ItemModel
 */
data class TransferDetailItemModel(
        /**
         * 内容，如4月16日，18:30
         */
        val title: String?,

        /**
         * 描述，如配送日期、到达时间
         */
        val subTitle: String?) : BaseModel()
