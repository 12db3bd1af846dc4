package com.evrario.upgrade.status

import com.evrario.upgrade.network.model.UpgradeResponseModel

/**
 * The upgrade's state in this process: the upgrade server's last answer and whether the upgrade
 * dialog shows.
 */
object UpgradeStatus {
    val store = Store()

    class Store {
        private var upgradeResponse: UpgradeResponseModel? = null
        private var forceShown = false
        var isDialogShowing = false

        fun getUpgradeResponse(): UpgradeResponseModel? = upgradeResponse

        fun setUpgradeResponse(response: UpgradeResponseModel) {
            upgradeResponse = response
        }

        fun setForceShown(shown: Boolean) {
            forceShown = shown
        }
    }
}
