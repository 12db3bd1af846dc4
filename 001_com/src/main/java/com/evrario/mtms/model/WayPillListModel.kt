/*
 * Carries one pill order list with its counts, contact fields and orders; easy_shuttle defaults to
 * false.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class WayPillListModel (val totalCount: Int?, val scanningCount: Int?, val contact_name: String?, val contact_phone: String?, val easy_shuttle: Boolean?= false, val orderList: ArrayList<ScanOrderPillItemModel>?)
