/*
 * Declares a GET request with no parameter fields, whose path alone selects the materiel-return
 * history list, parsed into an EscortHistoryListModel inside BaseResponseModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.EscortHistoryListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class MaterialReturnListTask: BaseTask<MaterialReturnListTask.Parameters, BaseResponseModel<EscortHistoryListModel>>(){
    class Parameters : BaseRequestData() {
        override fun getPath() = "/j-driver/escort/history-task/materiel-return"
    }
}
