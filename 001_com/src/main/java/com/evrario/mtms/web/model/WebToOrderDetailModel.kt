/*
 * Carries an order id and integer type, defaulting to empty and 0.
 */
package com.evrario.mtms.web.model

import androidx.annotation.Keep
import com.evrario.mtms.base.BaseModel

@Keep
data class WebToOrderDetailModel(
    val orderId:String = "",
    val orderType:Int = 0,
) : BaseModel()
