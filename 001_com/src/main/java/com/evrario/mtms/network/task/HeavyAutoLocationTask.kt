/*
 * GET request task with no fields that calls the position upload path, and its response type
 * allows a null UploadPositionModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UploadPositionModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class HeavyAutoLocationTask :
    BaseTask<HeavyAutoLocationTask.Parameter, BaseResponseModel<UploadPositionModel?>>() {

    class Parameter : BaseRequestData() {
        override fun getPath(): String = "/j-driver/common/uploadPositionNew"
    }
}
