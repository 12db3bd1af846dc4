/*
 * Covers ImgPickerActivity's camera, album and restore paths. Each test starts the picker from a
 * host FragmentActivity through ImgPickerActivity.start, keeps the list handed to its callback,
 * and builds the picker from the intent the host recorded. The camera test expects one existing
 * file path and a finishing picker after the shutter click. The album test cancels the chooser and
 * expects an empty list. The restore test clears the callback first and expects the picker to
 * finish without adding any fragment.
 */
package com.evrario.mtms.widgets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.miravio.lib.nxdesign.camera.R
import com.miravio.lib.nxdesign.camera.view.CameraButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImgPickerActivityTest {

    @Test
    fun pickerReturnsAPhotoTakenWithTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: List<String>? = null
        // The third argument picks the source: 0 opens the camera here and 1 the album in the next
        // test, matching the sourceType extra set directly in the restore test.
        ImgPickerActivity.start(1, 1, 0, host) { picked = it }
        val picker = Robolectric.buildActivity(ImgPickerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        picker.findViewById<CameraButton>(R.id.btnTakePic).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, picked?.size)
        assertTrue(File(picked!![0]).exists())
        assertTrue(picker.isFinishing)
    }

    @Test
    fun cancellingTheAlbumClosesThePickerAndCallsBackWithNoImages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: List<String>? = null
        ImgPickerActivity.start(1, 1, 1, host) { picked = it }
        val controller = Robolectric.buildActivity(ImgPickerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = controller.get()
        val chooser = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(picker.isFinishing)
        // The empty list is only checked after destroy, so the callback may arrive as the picker
        // is torn down rather than when it starts finishing.
        controller.destroy()
        assertEquals(emptyList<String>(), picked)
    }

    @Test
    fun aPickerRestoredWithoutItsCallbackClosesWithoutOpeningTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // With no callback set, as after a restore, the picker must close on its own.
        ImgPickerActivity.setCallback(null)
        val intent = Intent(RuntimeEnvironment.getApplication(), ImgPickerActivity::class.java).putExtra("sourceType", 0)
        val picker = Robolectric.buildActivity(ImgPickerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(picker.isFinishing)
        assertTrue(picker.supportFragmentManager.fragments.isEmpty())
    }
}
