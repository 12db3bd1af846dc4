/*
 * Declares a GET request for the city group list at a fixed path. Its Parameters class has no
 * fields, and the reply is a BaseResponseModel holding an ArrayList of CityGroupModel.
 */
package com.evrario.mtms.modules.selfrouteplan.task

import com.evrario.mtms.model.CityGroupModel
import com.evrario.mtms.network.task.BaseRequestData
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class NewCityInfoGroupListTask : BaseTask<NewCityInfoGroupListTask.Parameters, BaseResponseModel<ArrayList<CityGroupModel>>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/city/base/group"
    }
}
