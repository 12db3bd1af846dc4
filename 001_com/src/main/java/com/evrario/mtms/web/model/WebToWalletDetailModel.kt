/*
 * Carries one wallet_id string, empty by default, and @Keep holds it through code shrinking.
 */
package com.evrario.mtms.web.model

import androidx.annotation.Keep
import com.evrario.mtms.base.BaseModel

@Keep
data class WebToWalletDetailModel(
    val wallet_id:String = "",
): BaseModel()
