/*
 * One month's income, received and task-count text, plus that month's bill list.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class IncomeCardModel(
    val income_text: String?,
    val received_text: String?,
    val task_count_text: String?,
    val month: String?,
    val bill_list: ArrayList<CardListModel>?
) : BaseModel()
