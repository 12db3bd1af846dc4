/*
 * GET request task that fetches a list of HomeCommonDialogModel for a page whose id is placed in
 * the path.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.HomeCommonDialogModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetBackGroundDialogTask :
    BaseTask<GetBackGroundDialogTask.Parameters, BaseResponseModel<List<HomeCommonDialogModel>>>() {

    class Parameters(private val pageId: String?) : BaseRequestData() {
        /**
         * A null pageId is rendered as the text null, giving /j-driver/page/getBounced/null.
         */
        override fun getPath(): String = "/j-driver/page/getBounced/${pageId}"
    }
}
