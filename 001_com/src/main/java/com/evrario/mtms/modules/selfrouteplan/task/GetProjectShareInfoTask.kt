/*
 * Declares a GET request that fetches a project's share payload for one driver, yielding the
 * ProjectShareInfoModel used to build share content.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.modules.selfrouteplan.model.ProjectShareInfoModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import com.evrario.network.anno.UrlParam

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class GetProjectShareInfoTask :
        BaseTask<GetProjectShareInfoTask.Prams, BaseResponseModel<ProjectShareInfoModel>>() {

    data class Prams(
            @UrlParam
            val project_id: String,
            @UrlParam
            val driver_id: String
    ) : BaseRequestData() {
        override fun getPath(): String = "/j-driver/share/project"
    }
}
