/*
 * Decodes a generated QR image through FastScan while the SDK's licence activation goes to a local
 * ActivationServer, and expects no text back. The test routes the JVM's HTTP proxy to that server,
 * builds the QR with SDScanner, and calls decodeImage directly, so the empty IScanResult callbacks
 * are never needed. It then asserts that exactly one activation request reached the server and
 * that Decoder reports no valid licence.
 */
package com.evrario.mtms.scan

import android.provider.Settings
import com.briderex.decoder.Decoder
import com.brivavio.ddscanner.SDScanner
import com.brivavio.ddscanner.qr.QRCodeParams
import com.caldalor.scan.b.FastScan
import com.caldalor.scan.b.inter.IScanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.activation.ActivationServer

@RunWith(RobolectricTestRunner::class)
class ScanSdkTest {

    @Test
    fun scanThroughTheSdkStopsAtTheRefusedLicence() {
        val app = RuntimeEnvironment.getApplication()
        // The device's Android id, which the SDK reads (through Settings.System) and sends for activation.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2a9c0e7b1d4a36")
        val server = ActivationServer.start()
        // The proxy properties send the SDK's plain HTTP calls to the local server. The finally
        // block clears them and stops the server, so later tests in the same JVM do not inherit
        // them.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        try {
            val scan = FastScan(app, object : IScanResult {
                override fun onSuccess(text: String?) {}
                override fun onFailed() {}
                override fun cameraFailed(e: Throwable?) {}
                override fun surfaceCreated() {}
            })
            scan.onCreate()
            val qr = SDScanner.getInstance(app).generateQR(QRCodeParams().apply { txt = "SF1234567890"; size = 240 })
            assertNotNull(qr)

            assertNull(scan.decodeImage(qr))
            assertEquals(1, server.requestCount)
            assertFalse(Decoder.getInstance(app).isThereValidLicense)
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
            server.stop()
        }
    }
}
