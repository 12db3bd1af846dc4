/*
 * Declares a GET request without parameter fields for the materiel-return count path, whose reply
 * is wrapped as BaseResponseModel around SuccessModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class MaterielReturnCountTask : BaseTask<MaterielReturnCountTask.Parameters, BaseResponseModel<SuccessModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath() = "/j-driver/escort/history-task/materiel-return/count"
    }
}
