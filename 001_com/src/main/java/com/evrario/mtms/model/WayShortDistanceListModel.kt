/*
 * Holds the same counts and contact fields as WayPillListModel, but its orderList carries
 * ScanOrderShortDistanceItemModel entries.
 */
package com.evrario.mtms.model

import androidx.annotation.Keep

@Keep
data class WayShortDistanceListModel (val totalCount: Int?, val scanningCount: Int?, val contact_name: String?, val contact_phone: String?, val easy_shuttle: Boolean?= false, val orderList: ArrayList<ScanOrderShortDistanceItemModel>?)
