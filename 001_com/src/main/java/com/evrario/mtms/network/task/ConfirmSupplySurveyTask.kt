/*
 * Declares a GET call to the arrears-recording endpoint that sends an integer type and receives a
 * HomeSupplySurveyModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeSupplySurveyModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class ConfirmSupplySurveyTask :
    BaseTask<ConfirmSupplySurveyTask.Parameters, BaseResponseModel<HomeSupplySurveyModel>>() {

    /**
     * type is nullable, so a caller may build these parameters without a value.
     */
    data class Parameters(
        @UrlParam val type: Int?
    ) :
        BaseRequestData() {
        override fun getPath(): String = "/j-driver/investigation/recordArrears"
    }
}
