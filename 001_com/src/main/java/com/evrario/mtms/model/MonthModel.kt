/*
 * Code and value pair for one month entry, built on BaseModel.
 */
package com.evrario.mtms.model

import com.evrario.mtms.base.BaseModel

data class MonthModel(
    val code: String?,
    val value: String?
) : BaseModel()
