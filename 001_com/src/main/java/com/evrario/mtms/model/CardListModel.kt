/*
 * One bill card in the account list for a task, with status, income and month, all nullable.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class CardListModel(
    val task_name: String?,
    val task_id: String?,
    val bill_status_code: Int?,
    val bill_status: String?,
    val income: String?,
    val task_date: String?,
    val hint: String?,
    val month: String?,
    val is_receive: Boolean? = false
) : BaseModel() {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var isLast: Boolean? = false
}
