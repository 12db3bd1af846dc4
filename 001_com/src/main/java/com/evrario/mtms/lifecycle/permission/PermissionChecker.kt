package com.evrario.mtms.lifecycle.permission

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.evrario.mtms.R
import com.evrario.mtms.util.ToastUtils

/**
 * Checks what the app's permissions cannot give: the device's location service must be on.
 */
object PermissionChecker {
    fun check(activity: Activity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!enabled) {
            ToastUtils.show(activity.getString(R.string.location_service_off))
        }
    }
}
