/*
 * Declares a request to join an escort supply project by id; the response data is typed Any, so
 * callers get no structured result.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.network.task.BaseJsonRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask

class JoinProjectByPhoneTask :
        BaseTask<JoinProjectByPhoneTask.Parameters, BaseResponseModel<Any>>() {

    data class Parameters(
            val project_id: String
    ) : BaseJsonRequestData() {

        override fun getPath(): String = "/j-driver/escort/supply/${project_id}/join"

    }
}
