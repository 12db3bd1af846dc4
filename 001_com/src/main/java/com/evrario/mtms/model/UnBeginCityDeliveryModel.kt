/*
 * Holds one city-delivery task parsed from JSON by Gson, each property reading the key named in
 * its @SerializedName annotation, so a Kotlin property can be renamed without touching parsing but
 * the annotation strings must match the server keys. Stops arrive as a list of
 * CityDeliveryNodeModel, alongside totals, flags and nested CityShuttle, SwitchGroup and
 * OrderCurrentPointState objects.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName

/**
 * Some properties differ from their keys: weight, volume and piece_count read the total_ keys, and
 * city_Shuttle reads sub_task_type. Since several parameters lack defaults, Kotlin generates no
 * no-argument constructor, so Gson creates the object without running one; defaults like
 * current_point_type = 1 then hold only for instances built in Kotlin code, and an absent JSON key
 * leaves its property null.
 */
data class UnBeginCityDeliveryModel (
        @SerializedName("task_id")
        val task_id: String? = "",
        @SerializedName("route_id")
        val route_id: String? = "",
        @SerializedName("project_id")
        val project_id: String? = "",
        @SerializedName("task_date")
        val task_date: String? = "",
        @SerializedName("task_date_str")
        val task_date_str : String? = "",
        @SerializedName("route_contact_phone")
        val route_contact_phone: String? = "",
        @SerializedName("next_stop_index")
        val next_stop_index: Int? =0,
        @SerializedName("stops")
        val stops :ArrayList<CityDeliveryNodeModel>? = null,
        @SerializedName("need_upload_materiel")
        val need_upload_materiel :Boolean? ,
        @SerializedName("need_upload_sign_receipt")
        val need_upload_sign_receipt :Boolean?,
        @SerializedName("total_weight")
        val weight :String?,
        @SerializedName("total_volume")
        val volume :String?,
        @SerializedName("total_piece_count")
        val piece_count :String?,
        @SerializedName("pick_up_type")
        val pick_up_type :Int?,
        @SerializedName("sub_task_type")
        val city_Shuttle :CityShuttle?  =  null,
        @SerializedName("switch_group")
        val switchGroup :SwitchGroup? = null,
        @SerializedName("good_handover_type")
        val good_handover_type :Int? = 0,
        @SerializedName("current_point_type")
        val current_point_type :Int? = 1,
        @SerializedName("current_point_cancel_status")
        val current_point_cancel_status : OrderCurrentPointState? = null,
        @SerializedName("need_sync_net_goods")
        val need_sync_net_goods :Int? = 0,
        @SerializedName("wh_confirm_signed")
        val wh_confirm_signed :Int? = 0,
        @SerializedName("agreement_status")
        val agreement_status :Int? = 0,
        @SerializedName("switch_task_sign_contract_now")
        val switch_task_sign_contract_now :Int? = 0
) {
}
