/*
 * Holds one delivery stop as Gson reads it from JSON: the planned coordinates and expected time
 * beside the actual coordinates, time and offset recorded at the stop, plus its contacts and
 * status codes.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Most fields are nullable with defaults, but current_point_cancel_status has none and must always
 * be passed. Java serialization of a node succeeds only if StopContactListModel and
 * OrderCurrentPointState are Serializable too.
 */
data class CityDeliveryNodeModel(
    @SerializedName("node") val node: String? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("execute_time") val execute_time: Long? = null,
    @SerializedName("expect_time_str") val expect_time_str: String? = null,
    @SerializedName("expect_date_str") val expect_date_str: String? = null,
    @SerializedName("actual_time") val actual_time: Long? = 0L,
    @SerializedName("actual_time_str") val actual_time_str: String? = "",
    @SerializedName("actual_lng") val actual_lng: Double? = null,
    @SerializedName("actual_lat") val actual_lat: Double? = null,
    @SerializedName("offset_distance") val offset_distance: Long? = null,
    @SerializedName("stop_contact_list") val stop_contact_list:ArrayList<StopContactListModel>? = null,
    @SerializedName("good_handover_type") val good_handover_type: Int? = 0,
    @SerializedName("current_point_type") val current_point_type: Int? = 1,
    @SerializedName("current_point_cancel_status") val current_point_cancel_status: OrderCurrentPointState?
) :Serializable {

}
