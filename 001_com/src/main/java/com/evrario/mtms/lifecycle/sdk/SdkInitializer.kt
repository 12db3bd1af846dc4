package com.evrario.mtms.lifecycle.sdk

import android.app.Application
import com.evrario.mtms.SfApplication
import com.evrario.mtms.R
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.network.NetworkApis
import com.evrario.upgrade.UpgradeManager
import lib.device.common.util.id.DeviceIdUtils

/**
 * Starts the SDKs that read the device's data, once the user has agreed to the privacy policy:
 * at the app's start for a user who agreed before, else right after the consent.
 */
object SdkInitializer {
    fun init(application: Application) {
        if (PrivacyPolicyManager().isPrivacyRequired()) return
        (application as SfApplication).launchPassLogin()
        UpgradeManager.init(application, application.packageName, application.getString(R.string.pass_platform),
            DeviceIdUtils.getCUID(application), NetworkApis.BASE_HTTP_URL)
    }
}
