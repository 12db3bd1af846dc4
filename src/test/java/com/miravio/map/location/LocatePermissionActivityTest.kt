/*
 * askedScreen builds LocatePermissionActivity and clicks its dialog's positive button through
 * clickOpen. It then checks that fine and coarse location were requested together with code 123.
 * Each test feeds onRequestPermissionsResult directly. When both are granted, a toast shows and
 * the screen finishes. A refusal without rationale keeps the screen open, and a second positive
 * click opens the app's details settings. Returning from settings finishes the screen, and a
 * refusal with rationale finishes it at once.
 */
package com.miravio.map.location

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The map library's location permission screen: its dialog asks, the system answers.
 */
@RunWith(RobolectricTestRunner::class)
class LocatePermissionActivityTest {
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun askedScreen(): LocatePermissionActivity {
        val activity = Robolectric.buildActivity(LocatePermissionActivity::class.java).setup().get()
        clickOpen()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(123, request.requestCode)
        assertArrayEquals(permissions, request.requestedPermissions)
        return activity
    }

    private fun clickOpen() {
        // The latest alert dialog is the screen's prompt both before the request and after a
        // refusal, and its positive button must keep the same text in both.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("立即开启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted, such as the permission request, before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun grantedLocationClosesTheScreen() {
        val activity = askedScreen()
        activity.onRequestPermissionsResult(123, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals("定位权限获取成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRefusalNotToBeAskedAgainLeadsToTheAppSettings() {
        val activity = askedScreen()
        // Both denied, with no rationale set, is the refusal the screen answers by prompting again
        // instead of closing.
        activity.onRequestPermissionsResult(123, permissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertFalse(activity.isFinishing)
        clickOpen()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:" + activity.packageName, settings.intent.data.toString())
    }

    @Test
    fun comingBackFromTheAppSettingsClosesTheScreen() {
        val activity = askedScreen()
        activity.onRequestPermissionsResult(123, permissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        clickOpen()
        val settings = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlainRefusalClosesTheScreen() {
        val activity = askedScreen()
        // A rationale for coarse location marks this refusal as a plain one, after which the
        // screen closes.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        activity.onRequestPermissionsResult(123, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
    }
}
