/*
 * Declares a paged GET request for escort supply listings filtered by city code, signed state and
 * an optional van type.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.EscortSupplyListModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortSupplyListTask :
        BaseTask<EscortSupplyListTask.Parameters, BaseResponseModel<EscortSupplyListModel>>() {

    data class Parameters(
            @UrlParam
            val city_code: String,
            @UrlParam
            val signed: Boolean,
            @UrlParam
            val van_type: String?,
            @UrlParam
            val page: Int = 1,
            @UrlParam
            val page_limit: Int = 20
    ) : BaseRequestData() {

        override fun getPath(): String = "/j-driver/escort/supply/v2"

    }
}
