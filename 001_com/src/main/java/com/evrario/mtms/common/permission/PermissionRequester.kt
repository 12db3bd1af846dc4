package com.evrario.mtms.common.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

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
