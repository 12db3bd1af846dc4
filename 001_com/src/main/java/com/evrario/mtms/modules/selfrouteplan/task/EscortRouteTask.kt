/*
 * Declares a GET request for one escort route, returning an EscortRouteModel wrapped in
 * BaseResponseModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.EscortRouteModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortRouteTask :
        BaseTask<EscortRouteTask.Parameters, BaseResponseModel<EscortRouteModel>>() {

    data class Parameters(val id: String) : BaseRequestData() {

        /**
         * The id is inserted into the path as is: id "42" gives /j-driver/escort/route/42.
         */
        override fun getPath(): String = "/j-driver/escort/route/$id"

    }
}
