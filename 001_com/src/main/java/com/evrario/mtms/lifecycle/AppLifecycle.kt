package com.evrario.mtms.lifecycle

import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.miravio.map.MapLocator

/** Whether the app may send the driver's actions, and what it does first. */
object AppLifecycle {
    /** The user has agreed to the privacy policy, so the app may read and send the location. */
    fun isReady(): Boolean = !PrivacyPolicyManager().isPrivacyRequired()

    /** Takes a fresh location fix, which the next request carries. */
    fun prepare() {
        MapLocator.getCurrentLocation()
    }
}
