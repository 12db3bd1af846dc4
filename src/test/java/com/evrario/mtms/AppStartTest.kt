/*
 * Checks what starting the application sets up: the application object registered as the instance,
 * the server addresses that NetworkApis and DeveloperHelper read, and a pass SDK that gets its
 * config only after privacy consent. In the second test the consent is recorded and the SDK
 * initializer is then run again by hand.
 */
package com.evrario.mtms

import org.robolectric.RuntimeEnvironment
import com.evrario.mtms.lifecycle.sdk.SdkInitializer
import com.evrario.mtms.module.privacy.PrivacyPolicyManager
import com.evrario.mtms.network.NetworkApis
import com.miravio.pass.ui.PassTokenHelper
import lib.developer.env.host.core.DeveloperHelper
import lib.device.common.util.id.DeviceIdUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own, so that no other class's server address is what NetworkApis read.
@Config(instrumentedPackages = ["com.evrario.mtms.lifecycle.sdk"])
class AppStartTest {

    @Test
    fun startRegistersTheServerSettingsTheNetworkReads() {
        val app = RuntimeEnvironment.getApplication() as SfApplication
        assertSame(app, SfApplication.instance)
        assertEquals("https://fpd.logistics.example", NetworkApis.BASE_HTTP_URL)
        assertEquals("https://passtc.logistics.example", DeveloperHelper.getUrl("passUrl", ""))
    }

    @Test
    fun passSdkStartsOnlyAfterPrivacyConsent() {
        val app = RuntimeEnvironment.getApplication() as SfApplication
        // A new user has not agreed yet: the start left the pass SDK alone.
        assertNull(PassTokenHelper.config)
        // Consent is recorded first, then the initializer runs, and the pass config is read only
        // after both.
        PrivacyPolicyManager().confirm()
        SdkInitializer.init(app)
        val config = PassTokenHelper.config
        assertNotNull(config)
        assertEquals("https://passtc.logistics.example", config!!.url)
        // The config's device id must equal the CUID that DeviceIdUtils gives for this app.
        assertEquals(DeviceIdUtils.getCUID(app), config.cuid)
    }
}
