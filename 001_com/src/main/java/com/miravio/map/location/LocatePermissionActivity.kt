/*
 * Asks the user for fine and coarse location on Android 6.0 and later. On create it shows a
 * dialog: confirming requests both permissions with code 123, and cancelling closes the activity.
 * If both permissions are granted, a toast is shown and the activity closes. If a permission is
 * denied and Android will not show a rationale for it, a second dialog sends the user to the app
 * details settings. On return from those settings, onActivityResult closes the activity.
 */
package com.miravio.map.location

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

class LocatePermissionActivity : Activity() {

    /**申请定位权限需要的权限数组 */
    private val permissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION)

    /** 处理定位未打开的情况，进入相关手机设置界面*/
    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // This reuses code 123 from the permission request. onActivityResult closes the activity
        // on any return from settings, whether or not the permission was turned on.
        startActivityForResult(intent, 123)
    }

    /**定位权限被拒绝的时候，进入相关手机设置界面 */
    private fun showLocationDeniedDialog() {
        AlertDialog.Builder(this)
            .setTitle("应用没有定位权限")
            .setMessage("请在应用设置->权限管理中，允许使用定位权限")
            .setPositiveButton("立即开启", { dialog, which -> openAppSettings() })
            .setNegativeButton("取消", { dialog, which -> finish() })
            .setCancelable(false)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog.Builder(this)
                .setTitle("应用没有定位权限")
                .setMessage("由于本应用需要获取定位，需要在手机设置中开启定位权限")
                .setPositiveButton("立即开启", { dialog, which -> requestPermissions(permissions, 123) })
                .setNegativeButton("取消", { dialog, which -> finish() })
                .setCancelable(false)
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An empty result means the request was interrupted, so the activity just closes.
                if (grantResults.isEmpty()) {
                    finish()
                } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // If the rationale flag is false after a denial, the system will not prompt
                    // again, so only settings can grant the permission. If it is true, this was a
                    // plain denial and the activity closes.
                    val showFlag = shouldShowRequestPermissionRationale(permissions[0])
                    if (!showFlag) {
                        showLocationDeniedDialog()
                    } else {
                        finish()
                    }
                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    val showFlag = shouldShowRequestPermissionRationale(permissions[1])
                    if (!showFlag) {
                        showLocationDeniedDialog()
                    } else {
                        finish()
                    }
                } else {
                    Toast.makeText(this, "定位权限获取成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

}
