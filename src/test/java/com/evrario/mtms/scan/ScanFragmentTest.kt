/*
 * Checks ScanFragment's pick-a-photo path end to end. attachScanner hosts the fragment in a bare
 * FragmentActivity with a callback that collects results, openPhotoImage starts a content picker,
 * and the test returns a picked Uri as the activity result. A Uri registered with the shadow
 * content resolver yields its decoded text as ScanResult.Success, while a file Uri that was never
 * created yields ScanResult.Failure. single() requires the callback to have delivered exactly one
 * result.
 */
package com.evrario.mtms.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.brivavio.ddscanner.qr.EncodingHandler
import com.brivavio.ddscanner.qr.QRCodeParams
import com.evrario.mtms.awaitUntil
import com.evrario.scan.ScanCallback
import com.evrario.scan.ScanFragment
import com.evrario.scan.ScannerOption
import com.evrario.scan.result.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanFragmentTest {

    @Test
    fun aPickedPhotoOfAQrCodeIsReadByTheScanLibrary() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<ScanResult>()
        val fragment = attachScanner(activity, results)

        // Encodes a known text into a 300-pixel QR bitmap with the same scan library, so the
        // decode can be compared against it.
        val qr = EncodingHandler.createQRCode(QRCodeParams().apply { txt = "SF1234567890"; size = 300 })
        // PNG is lossless, so the compression level does not change the pixels being decoded.
        val png = ByteArrayOutputStream().also { qr.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val photo = Uri.parse("content://media/external/images/media/7")
        // The shadow resolver serves these bytes when the fragment opens this Uri.
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(png))

        fragment.openPhotoImage()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The picker must be a GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The result goes to the activity, and the fragment is expected to receive it through the
        // activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        awaitUntil { results.isNotEmpty() }

        assertEquals("SF1234567890", (results.single() as ScanResult.Success).code)
    }

    @Test
    fun aPickedPhotoThatCannotBeOpenedIsReportedAsNoCode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<ScanResult>()
        val fragment = attachScanner(activity, results)

        fragment.openPhotoImage()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // This file is never written, so opening it fails.
        val removed = Uri.fromFile(File(activity.cacheDir, "removed.jpg"))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(removed))
        awaitUntil { results.isNotEmpty() }

        // Failure is compared by equality with the single result.
        assertEquals(ScanResult.Failure, results.single())
    }

    private fun attachScanner(activity: FragmentActivity, results: MutableList<ScanResult>): ScanFragment {
        // The container gets the id CONTAINER so that attach can place the fragment into it.
        activity.setContentView(FrameLayout(activity).apply { id = CONTAINER })
        val fragment = ScanFragment.attach(activity, ScanFragment::class.java, CONTAINER)
        fragment.setScanCallback(object : ScanCallback {
            // Returns the result of add, which is true for this list.
            override fun onScanResult(result: ScanResult): Boolean = results.add(result)
        })
        fragment.setScannerOption(ScannerOption.Builder().setTitle("扫码领取任务").build())
        return fragment
    }

    private companion object {
        /**
         * View id for the container. It only has to be the same in setContentView and attach.
         */
        const val CONTAINER = 0x7f0a5c01
    }
}
