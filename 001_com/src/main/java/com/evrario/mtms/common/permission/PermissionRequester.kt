package com.evrario.mtms.common.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory

/**
 * Asks for the app's runtime permissions. [init] sets whether a request is first intercepted by a
 * tip that explains it.
 */
object PermissionRequester {
    var intercept: Boolean = false
        private set

    fun init(intercept: Boolean) {
        this.intercept = intercept
    }

    /**
     * Runs [success] when all [permissions] are granted, asking for the missing ones first;
     * [failedCallBack] when one is refused.
     */
    fun requestPermission(
        activity: FragmentActivity,
        permissions: Array<String>,
        success: () -> Unit,
        failedCallBack: () -> Unit = {}
    ) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            success()
            return
        }
        val fragment = RequestFragment()
        fragment.onResult = { granted -> if (granted) success() else failedCallBack() }
        fragment.permissions = missing.toTypedArray()
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss()
    }

    /**
     * As [requestPermission]; when [intercept] is set, a dialog with [tipTitle] and [tipContent]
     * first tells why the missing permissions are needed, and declining it runs [denyBlock] too.
     */
    fun requestPermissions(
        activity: FragmentActivity,
        permissionList: Array<String>,
        block: () -> Unit,
        intercept: Boolean,
        denyBlock: () -> Unit,
        tipTitle: String,
        tipContent: String
    ) {
        val missing = permissionList.any {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (!intercept || !missing) {
            requestPermission(activity, permissionList, block, denyBlock)
            return
        }
        DialogFactory.create(activity).apply {
            setTitle(tipTitle)
            setMessage(tipContent)
            addButton(DialogButton("取消", DialogButtonStyle.Negative) { it.dismiss(); denyBlock() })
            addButton(DialogButton("去开启", DialogButtonStyle.Positive) {
                it.dismiss()
                requestPermission(activity, permissionList, block, denyBlock)
            })
        }.build().show("permission_tip")
    }

    /** Asks for the permissions once it is added, hands on the answer and removes itself. */
    class RequestFragment : Fragment() {
        internal var permissions: Array<String> = emptyArray()
        internal var onResult: ((Boolean) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (permissions.isEmpty()) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else {
                @Suppress("DEPRECATION")
                requestPermissions(permissions, 1)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            onResult?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            onResult = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
