/*
 * Carries a list of scan order items with their counts and contact details.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * No field maps a key explicitly, so these exact property names must survive code shrinking.
 */
@Keep
data class WayBillListModel(
    val total_count: Int?,
    val scanning_count:Int?,
    val contact_name:String?,
    val contact_phone:String?,
    val easy_shuttle:Boolean? = false,
    val list:ArrayList<ScanOrderItemModel>?
)
