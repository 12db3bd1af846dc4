/*
 * Holds one supply item as Gson maps it from the JSON keys named in each @SerializedName
 * annotation. Every field is nullable, so a key missing from the payload leaves that field null.
 * Times, freight and the three vehicle lists arrive both raw and as ready-made _str display text.
 */
package com.evrario.mtms.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * signed is the only var, so it alone can change after parsing. As a data class, equality,
 * hashCode and copy() cover all seventeen properties.
 */
data class EscortSupplyModel(
    @SerializedName("signed")
    var signed:Boolean?,
    @SerializedName("item_id")
    val item_id:String?,
    @SerializedName("item_name")
    val item_name:String?,
    @SerializedName("item_type")
    val item_type: ItemType?,
    @SerializedName("start_time")
    val start_time:String?,
    @SerializedName("start_time_str")
    val start_time_str:String?,
    @SerializedName("end_time")
    val end_time:String?,
    @SerializedName("end_time_str")
    val end_time_str:String?,
    @SerializedName("time_str")
    val time_str:String?,
    @SerializedName("expect_freight")
    val expect_freight:String?,
    @SerializedName("contact_phone")
    val contact_phone:String?,
    @SerializedName("van_types")
    val van_types:ArrayList<CarModel>?,
    @SerializedName("van_types_str")
    val van_types_str:String?,
    @SerializedName("vehicle_model_new_list")
    val vehicle_model_new_list: ArrayList<CarModel>?,
    @SerializedName("vehicle_model_new_str")
    val vehicle_model_new_str:String?,
    @SerializedName("vehicle_length_list")
    val vehicle_length_list:ArrayList<CarModel>?,
    @SerializedName("vehicle_length_str")
    val vehicle_length_str:String?
)
