/*
 * GET request task that returns a WayPillListModel of loading entries for one task id.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.WayPillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetWayPillListTask :
        BaseTask<GetWayPillListTask.Parameters, BaseResponseModel<WayPillListModel>>() {
    @Keep
    data class Parameters(
            @UrlParam val taskId: String
    ) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/loading/getLoadingList"
    }
}
