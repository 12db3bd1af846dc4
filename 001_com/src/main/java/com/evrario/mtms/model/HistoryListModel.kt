/*
 * Holds one page of OrderModel history with paging figures and per-status counts; defaults start
 * at page 1 with 20 per page and zero counts.
 */
package com.evrario.mtms.model

data class HistoryListModel (
    val list: ArrayList<OrderModel>? = null,
    val page: Int = 1,
    val per_page: Int = 20,
    val total: Int = 0,
    val total_page :Int = 0,
    val total_num :Int = 0,
    val finish_num :Int = 0,
    val pending_num :Int = 0,
    val executing_num :Int = 0
)
