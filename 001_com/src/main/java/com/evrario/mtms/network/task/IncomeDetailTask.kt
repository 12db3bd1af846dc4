/*
 * Declares a GET request for a driver bill's details at a fixed path, identifying the task only
 * through the nullable @UrlParam field task_id.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.IncomeDetailsModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class IncomeDetailTask : BaseTask<IncomeDetailTask.Parameters, BaseResponseModel<IncomeDetailsModel>>() {
    data class Parameters(@UrlParam val task_id: String?) : BaseRequestData() {
        override fun getPath(): String {
            return "/j-driver/driver-bill/detail"
        }
    }
}
