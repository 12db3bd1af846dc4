/*
 * Describes a POST that submits a driver's name, identity card, city, licence images and vehicles,
 * along with validity start and total times. Parameters extends BaseJsonRequestData, not
 * BaseRequestData as the GET tasks here do.
 */
package com.evrario.mtms.network.task

import com.evrario.mtms.model.UploadVehicleInfo
import com.evrario.network.anno.RequestMethod
import com.evrario.network.anno.RequestMethodEnum
import java.util.ArrayList

@RequestMethod(requestMethod = RequestMethodEnum.POST)
class VerifyInfoSubmitTask : BaseTask<VerifyInfoSubmitTask.Parameters, BaseResponseModel<Any>>() {
    /**
     * Only the cargo certificate URL and its validity time are optional and default to null; every
     * other field must be given when the parameters are built.
     */
    data class Parameters(
        val name: String,
        val id_card: String,
        val city: String,
        val id_card_front_url: String,
        val id_card_back_url: String,
        val driver_license_urls: ArrayList<String>,
        val type: String,
        val vans: ArrayList<UploadVehicleInfo>,
        val driver_license_validity_start_time: Int,
        val driver_license_validity_total_time: Int,
        val id_card_validity_start_time: Int,
        val id_card_validity_total_time: Int,
        val cargo_certificate_url: String? = null,
        val cargo_certificate_validity_time: Int? = null
    ): BaseJsonRequestData() {
        override fun getPath(): String = "/j-driver/driver/app-basic-info/v3"
    }
}
