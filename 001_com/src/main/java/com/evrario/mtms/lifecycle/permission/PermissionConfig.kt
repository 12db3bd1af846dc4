package com.evrario.mtms.lifecycle.permission

import android.Manifest

/**
 * The runtime permissions the app asks for, by purpose.
 */
object PermissionConfig {
    object PermissionConfigImpl {
        /** Location, for the tasks' positions. */
        fun createConfig(): Array<String> =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
