/*
 * Holds one page of income cards with paging counters; all fields nullable.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class IncomeListModel(
    val page: Int?,
    val per_page: Int?,
    val total: Int?,
    val total_page: Int?,
    val list: ArrayList<IncomeCardModel>?
): BaseModel() {
}
