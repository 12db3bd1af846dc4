/*
 * Drives the page bridge and file input of H5Activity and FdH5Activity against a temporary local
 * HTML file. postMessage calls the JavaScript interface registered as FlutterApp, as the page
 * would. chooseFile opens the WebChromeClient's file chooser, taps an option in the dialog it
 * shows, and returns a check of whether the page's ValueCallback has run. The tests expect goBack
 * to finish both screens, with FdH5Activity also setting RESULT_OK. They also expect a denied
 * camera, or a video result without data, to still answer the file input.
 */
package com.evrario.mtms.web.fdd

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.common.permission.PermissionRequester
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {
    private val page = "file://" + File.createTempFile("sign", ".html").apply { writeText("<html><body>签约</body></html>") }.path

    /** The page's FlutterApp.postMessage, as the page calls it. */
    private fun postMessage(activity: Activity, message: String) {
        val bridge = shadowOf(activity.findViewById<WebView>(R.id.webview)).getJavascriptInterface("FlutterApp")
        // The interface object's class is only known at run time, so postMessage is looked up by
        // name and invoked reflectively.
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message)
    }

    /**
     * A single-choice image chooser without capture, handed to onShowFileChooser as the page's
     * file input would.
     */
    private val chooserParams = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent()
    }

    /** The page's file input: opens the chooser, taps [option] in its dialog; true once the page has its answer. */
    private fun chooseFile(activity: Activity, option: Int): () -> Boolean {
        var answered = false
        val webView = activity.findViewById<WebView>(R.id.webview)
        shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback<Array<Uri>> { answered = true }, chooserParams)
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        // Idling the main looper runs whatever the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
        // The lambda reads answered later, so the caller can check it after delivering a
        // permission or activity result.
        return { answered }
    }

    private fun open(activity: Class<out FragmentActivity>): FragmentActivity =
        Robolectric.buildActivity(activity, Intent(RuntimeEnvironment.getApplication(), activity).putExtra("url", page)).setup().get()

    @Test
    fun goBackFromThePageClosesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java).putExtra("url", page)
        val h5 = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        assertEquals(page, shadowOf(h5.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        postMessage(h5, "goBack")
        assertTrue(h5.isFinishing)

        // The same intent, retargeted to FdH5Activity, loads the same page.
        val fdd = Robolectric.buildActivity(FdH5Activity::class.java, intent.setClass(h5, FdH5Activity::class.java)).setup().get()
        postMessage(fdd, "goBack")
        assertTrue(fdd.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(fdd).resultCode)
    }

    @Test
    fun aRefusedCameraAnswersThePagesFileInput() {
        PermissionRequester.init(false)
        for (screen in listOf(H5Activity::class.java, FdH5Activity::class.java)) {
            val activity = open(screen)
            val answered = chooseFile(activity, R.id.tv_take_photo)
            // The denial goes straight to the fragment tagged permission_request, with request
            // code 1, as the system would deliver it.
            activity.supportFragmentManager.findFragmentByTag("permission_request")!!
                .onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
            assertTrue(screen.simpleName, answered())
        }
    }

    @Test
    fun aVideoWithoutADataUriAnswersThePagesFileInput() {
        // With both permissions granted up front, the video option goes to a capture activity,
        // whose OK result here is an empty Intent with no data Uri.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (screen in listOf(H5Activity::class.java, FdH5Activity::class.java)) {
            val activity = open(screen)
            val answered = chooseFile(activity, R.id.tv_take_video)
            val video = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, Intent())
            assertTrue(screen.simpleName, answered())
        }
    }
}
