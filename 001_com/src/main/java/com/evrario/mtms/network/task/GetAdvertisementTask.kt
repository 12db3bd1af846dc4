/*
 * GET request task with no parameters that fetches a list of AdvertisementModel entries from a
 * fixed path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.AdvertisementModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetAdvertisementTask :
    BaseTask<GetAdvertisementTask.Parameters, BaseResponseModel<List<AdvertisementModel>>>() {

    /**
     * Carries no fields, so the path is all this request supplies.
     */
    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/slideshow/queryPhoneType"
    }
}
