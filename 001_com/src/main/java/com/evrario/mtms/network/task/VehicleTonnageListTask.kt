/*
 * Describes a GET request to the vehicle-tonnage path. It returns the same list of VehicleModel
 * entries as VehicleListTask, and only the path differs.
 */
package com.evrario.mtms.network.task

import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import java.util.ArrayList

@RequestMethod(requestMethod = RequestMethodEnum.GET)
class VehicleTonnageListTask: BaseTask<VehicleTonnageListTask.Parameters, BaseResponseModel<ArrayList<VehicleModel>>>() {

    class Parameters : BaseRequestData() {
        override fun getPath(): String = "/j-driver/app/vehicle-tonnage"
    }
}
