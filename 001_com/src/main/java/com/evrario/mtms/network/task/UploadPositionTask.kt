/*
 * Uploads position points with an optional driver id and reads the response data as an
 * UploadPositionModel.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UploadPositionModel

class UploadPositionTask :
    BaseTask<UploadPositionTask.Parameter, BaseResponseModel<UploadPositionModel>>() {
    /**
     * point_data is a list of Double lists, and login_driver_id may be null.
     */
    data class Parameter(val point_data: List<List<Double>>, val login_driver_id: String?) : BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/common/uploadposition"
    }
}
