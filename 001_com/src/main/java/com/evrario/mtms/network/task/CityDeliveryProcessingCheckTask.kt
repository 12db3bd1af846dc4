/*
 * GET check before finishing a processing escort task; the result parses as SuccessModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CityDeliveryProcessingCheckTask: BaseTask<CityDeliveryProcessingCheckTask.Parameters, BaseResponseModel<SuccessModel>>() {

    class Parameters(val taskId: String): BaseRequestData() {

        /**
         * taskId goes into the path as is; for example abc gives
         * /j-driver/escort/task/processing/abc/finish/check.
         */
        override fun getPath(): String  = "/j-driver/escort/task/processing/$taskId/finish/check"
    }

}
