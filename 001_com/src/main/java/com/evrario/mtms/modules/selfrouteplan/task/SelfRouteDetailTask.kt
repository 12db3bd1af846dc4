/*
 * Declares a GET request for one self route plan's detail, returned as a SelfRoutePlanModel inside
 * BaseResponseModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.SelfRoutePlanModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class SelfRouteDetailTask : BaseTask<SelfRouteDetailTask.Parameters, BaseResponseModel<SelfRoutePlanModel>>() {
    data class Parameters(@UrlParam val plan_id: String) : BaseRequestData() {
        /**
         * plan_id is inserted as given, so a plan_id of 42 yields /j-driver/self-route-plan/42.
         */
        override fun getPath(): String = "/j-driver/self-route-plan/${plan_id}"
    }
}
