/*
 * Declares a GET request for one escort project, returning an EscortProjectModel wrapped in
 * BaseResponseModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.EscortProjectModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class EscortProjectTask :
        BaseTask<EscortProjectTask.Parameters, BaseResponseModel<EscortProjectModel>>() {

    data class Parameters(val id: String) : BaseRequestData() {

        /**
         * The id is inserted into the path as is: id "42" gives /j-driver/escort/project/42.
         */
        override fun getPath(): String = "/j-driver/escort/project/$id"

    }
}
