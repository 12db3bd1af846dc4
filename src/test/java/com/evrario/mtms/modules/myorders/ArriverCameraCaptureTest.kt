/*
 * Runs ArriverCameraCaptureActivity on Robolectric's shadow camera and against a DriverServer
 * serving the shipped data. open builds the activity with a PicType plus task, node and project
 * ids as extras. Tests that need a camera register one back-facing camera through addBackCamera,
 * and @After clears the camera list, so the test that opens without a camera sees none. The tests
 * cover a capture that uploads and returns RESULT_OK, an album picture returned as a file path, a
 * denied permission that keeps the screen open, and the error toast shown when no camera exists.
 */
package com.evrario.mtms.modules.myorders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.view.SurfaceView
import android.view.View
import com.evrario.mtms.R
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.common.permission.PermissionRequester
import com.miravio.cameraview.CameraView
import dev.center.config.mode.core.DeveloperMode
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import java.io.File

/**
 * The arrival photo check, started as the escort detail starts it, on Robolectric's camera and
 * against the stand-in driver server. Its own instrumentation config gives it its own sandbox, so
 * NetworkApis reads the "url" set here.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server", "com.miravio.cameraview"])
class ArriverCameraCaptureTest {
    companion object {
        /**
         * One server for all tests, stopped after the last one.
         */
        private val server = DriverServer(0, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
    }

    @After
    fun removeCameras() = ShadowCamera.clearCameraInfo()

    /**
     * Registers camera id 0 as facing back with orientation 90.
     */
    private fun addBackCamera() = ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply {
        facing = Camera.CameraInfo.CAMERA_FACING_BACK
        orientation = 90
    })

    private fun open(): ArriverCameraCaptureActivity {
        val intent = Intent(app, ArriverCameraCaptureActivity::class.java)
            .putExtra("picType", PicType.IDCARDBACK)
            .putExtra("taskId", "T1")
            .putExtra("currentNode", "2")
            .putExtra("projectId", "P1")
        return Robolectric.buildActivity(ArriverCameraCaptureActivity::class.java, intent).setup().get()
    }

    @Test
    fun photoIsTakenUploadedAndTheMatchHandedBack() {
        addBackCamera()
        // Both permissions are granted before the screen opens, unlike the refusal test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open()
        // The system hands the preview its surface once the screen shows.
        val holder = shadowOf(activity.findViewById<CameraView>(R.id.cvIdCard).getChildAt(0) as SurfaceView).fakeSurfaceHolder
        // The fake holder does not announce a surface by itself, so each registered callback is
        // told here; toList copies them first, so a callback that adds or removes callbacks does
        // not disturb the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }

        activity.findViewById<View>(R.id.ivTakePhoto).performClick()
        // Capture, upload and finish happen asynchronously, so the test waits for the activity to
        // finish before reading its result.
        awaitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // single requires exactly one request to the face verification path.
        val upload = server.requests.single { it.path == "/j-driver/faceRecognition/getFaceVerifyResult" }
        assertTrue(upload.body.contains("name=\"taskId\"") && upload.body.contains("T1"))
        // The photo goes as a multipart file part whose filename begins with info_reg_.
        assertTrue(upload.body.contains("name=\"file\"; filename=\"info_reg_"))
    }

    @Test
    fun anAlbumPictureIsHandedBackAsAFile() {
        addBackCamera()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open()
        val picked = File(app.cacheDir, "album.jpg")
        // A real 40x30 JPEG at quality 90 is written, so the picked file holds image data the
        // screen can read.
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        activity.findViewById<View>(R.id.tvAlbum).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick result points at that file through a file URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        awaitUntil { activity.isFinishing }

        val result = shadowOf(activity).resultIntent
        assertEquals(PicType.IDCARDBACK, result.getSerializableExtra("picType"))
        // The result hands back the same PicType and a path to a file that exists.
        assertTrue(File(result.getStringExtra("imgPath")!!).isFile)
    }

    @Test
    fun refusedPermissionsLeaveTheCameraClosed() {
        addBackCamera()
        // Called before the screen opens, and no permissions are granted in this test; opening
        // then leaves a fragment tagged permission_request.
        PermissionRequester.init(false)
        val activity = open()
        val request = activity.supportFragmentManager.findFragmentByTag("permission_request")!!

        // A denial of CAMERA with request code 1 is delivered straight to that fragment.
        request.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))

        assertEquals("请前往应用设置，授予相机与存储权限", ShadowToast.getTextOfLatestToast())
        // After the denial, the screen shows the settings toast and stays open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aDeviceWithoutCameraShowsTheError() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // No camera is registered here, so opening the camera fails; the error toast appears
        // asynchronously, hence the wait.
        open()
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("打开相机错误，请退出重试", ShadowToast.getTextOfLatestToast())
    }
}
