/*
 * Declares a GET call that completes a scan-order task, pairing a taskId parameter with a
 * SuccessModel response through BaseTask's generic types.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.SuccessModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CityFinishedGoodsShortDistanceTask : BaseTask<CityFinishedGoodsShortDistanceTask.Parameters, BaseResponseModel<SuccessModel>>() {
    /**
     * @param taskId 任务id
     */
    data class Parameters(@UrlParam val taskId: String?) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/scanOrder/complete"
    }
}
