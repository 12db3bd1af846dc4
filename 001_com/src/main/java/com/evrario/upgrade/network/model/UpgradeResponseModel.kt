/*
 * Response wrapper whose data field holds the Upgrade offer, or null.
 */
package com.evrario.upgrade.network.model

import androidx.annotation.Keep

@Keep
class UpgradeResponseModel : BaseResponseModel() {
    @Keep
    var data : Upgrade? = null
}
