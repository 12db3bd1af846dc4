/*
 * Declares a GET request with no parameters to the city group endpoint, whose response wraps a
 * list of CityGroupModel entries.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.CityGroupModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class CityInfoGroupListTask :
        BaseTask<CityInfoGroupListTask.Parameters, BaseResponseModel<ArrayList<CityGroupModel>>>() {
    /**
     * Parameters carries no fields, so only the fixed path defines the request.
     */
    class Parameters : BaseRequestData() {

        override fun getPath(): String = "/j-driver/city/group"

    }
}
