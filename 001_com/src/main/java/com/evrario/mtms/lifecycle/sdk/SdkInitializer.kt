package com.evrario.mtms.lifecycle.sdk

import android.app.Application
import com.evrario.mtms.SfApplication
import com.evrario.mtms.module.privacy.PrivacyPolicyManager

/**
 * Starts the SDKs that read the device's data, once the user has agreed to the privacy policy:
 * at the app's start for a user who agreed before, else right after the consent.
 */
object SdkInitializer {
    fun init(application: Application) {
        if (PrivacyPolicyManager().isPrivacyRequired()) return
        (application as SfApplication).launchPassLogin()
    }
}
