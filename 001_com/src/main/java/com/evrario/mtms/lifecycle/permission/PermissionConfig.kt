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

        /** The camera and the files it writes, for photos and videos. */
        fun cameraAndStoragePermissions(): Array<String> =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun photoPermissions() = PermissionConfigImpl.cameraAndStoragePermissions()
}
