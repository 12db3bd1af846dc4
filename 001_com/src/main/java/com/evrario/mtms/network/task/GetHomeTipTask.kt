/*
 * GET request task with no fields that fetches one HomeTipDataModel from a fixed path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeTipDataModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetHomeTipTask :
    BaseTask<GetHomeTipTask.Parameters, BaseResponseModel<HomeTipDataModel>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/tip"
    }
}
