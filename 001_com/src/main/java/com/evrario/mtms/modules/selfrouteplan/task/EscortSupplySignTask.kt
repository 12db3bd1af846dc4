/*
 * Declares a request that sets the signed flag on one escort supply project and returns an
 * IntentionResModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.IntentionResModel
import com.evrario.mtms.network.task.BaseJsonRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask

class EscortSupplySignTask :
        BaseTask<EscortSupplySignTask.Parameters, BaseResponseModel<IntentionResModel>>() {

    data class Parameters(
            val project_id: String,
            val signed: Boolean
    ) : BaseJsonRequestData() {

        override fun getPath(): String = "/j-driver/escort/supply/${project_id}/sign"

    }
}
