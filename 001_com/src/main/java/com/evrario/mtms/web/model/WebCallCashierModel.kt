/*
 * Holds one nullable prebillid value, which has no default and must be passed.
 */
package com.evrario.mtms.web.model

import com.evrario.mtms.base.BaseModel

data class WebCallCashierModel(
    val prebillid: String?
) : BaseModel()
