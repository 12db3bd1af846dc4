/*
 * Holds one integer time value as a BaseModel data class.
 */
package com.evrario.mtms.modules.userCenter.dialog

import com.evrario.mtms.base.BaseModel

data class ValidPeriodModel(val time: Int) : BaseModel()
