/*
 * GET request task with no fields whose response carries one HomeSignModel from a fixed escort
 * path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeSignModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetSignProtocalTask :
    BaseTask<GetSignProtocalTask.Parameters, BaseResponseModel<HomeSignModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/escort/task/resigned/flag"
    }
}
