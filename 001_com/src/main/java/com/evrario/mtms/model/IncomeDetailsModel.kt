/*
 * Holds one income record's details for display, including bill, task, reward and penalty values;
 * every field is nullable, so callers must handle missing values.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class IncomeDetailsModel(
    val hint: String?,
    val bill_status: String?,
    val bill_status_code: Int?,
    val task_name: String?,
    val task_id: String?,
    val task_date: String?,
    val income: String?,
    val freight: String?,
    val reward_amount: String?,
    val reward_text: String?,
    val punish_amount: String?,
    val punish_text: String?,
    val bill_id: String?,
    val bill_amount: String?,
    val pay_date: String?,
    val task_detail_url: String?
): BaseModel() {
}
