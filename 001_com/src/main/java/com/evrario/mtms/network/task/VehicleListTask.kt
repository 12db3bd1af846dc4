/*
 * Describes a GET request, with no query fields, whose response wraps a list of VehicleModel
 * entries.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import java.util.ArrayList

/**
 * The annotation picks GET as the HTTP method.
 */
@RequestMethod(requestMethod = RequestMethodEnum.GET)
class VehicleListTask : BaseTask<VehicleListTask.Parameters, BaseResponseModel<ArrayList<VehicleModel>>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/app/vehicle-model"
    }
}
