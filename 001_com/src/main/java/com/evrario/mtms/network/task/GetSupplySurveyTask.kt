/*
 * GET request task with no fields that fetches one HomeSupplySurveyModel from the arrears check
 * path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeSupplySurveyModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetSupplySurveyTask :
    BaseTask<GetSupplySurveyTask.Parameters, BaseResponseModel<HomeSupplySurveyModel>>() {
    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/investigation/checkArrears"
    }
}
