/*
 * Declares a request that records an intention flag for one self route plan. plan_id goes into the
 * path, Parameters extends BaseJsonRequestData, and the reply holds an IntentionResModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.IntentionResModel
import com.evrario.mtms.network.task.BaseJsonRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask

class PlanIntentionTask :
        BaseTask<PlanIntentionTask.Parameters,
                BaseResponseModel<IntentionResModel>>() {

    data class Parameters(val plan_id: String, val intention: Boolean) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/self-route-plan/$plan_id/intention"
    }
}
