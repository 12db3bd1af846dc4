/*
 * POST request task that completes pickup for one heavy-cargo task, and its response carries an
 * UnFetchedListModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UnFetchedListModel
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

//完成取货
@RequestMethod(requestMethod = RequestMethodEnum.POST)
class HeavyCargoCompleteFetchTask :
    BaseTask<HeavyCargoCompleteFetchTask.Parameters, BaseResponseModel<UnFetchedListModel>>() {

    data class Parameters(val task_id: String) : BaseJsonRequestData() {
        /**
         * task_id is the only field and is placed at the end of the path, as in
         * .../waybill/complete/42.
         */
        override fun getPath(): String = "/j-driver/heavycargo/task/waybill/complete/${task_id}"
    }
}
