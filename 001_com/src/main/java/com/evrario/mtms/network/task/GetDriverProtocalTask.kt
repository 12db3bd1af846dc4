/*
 * GET request task with no fields whose response carries a single HomeProtocalModel from the
 * protocol check path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeProtocalModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetDriverProtocalTask :
    BaseTask<GetDriverProtocalTask.Parameters, BaseResponseModel<HomeProtocalModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/protocol/check/sign"
    }
}
