/*
 * GET request task that fetches the WayBillListModel for one heavy-cargo task, with the task id
 * placed in the path.
 */
package com.evrario.mtms.network.task

import androidx.annotation.Keep
import com.evrario.mtms.model.WayBillListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetWaybillListTask :
        BaseTask<GetWaybillListTask.Parameters, BaseResponseModel<WayBillListModel>>() {
    @Keep
    data class Parameters(
            val task_id: String
    ) : BaseRequestData() {
        /**
         * task_id is interpolated as is, so a task_id of 42 gives
         * /j-driver/heavycargo/task/waybill/list/42.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/list/${task_id}"
    }
}
