package com.evrario.mtms.lifecycle.permission

import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.common.permission.PermissionRequester

/**
 * [PermissionRequester.requestPermissions] under the names the screens give its arguments.
 */
fun FragmentActivity.requestPermissionsWithRationale(
    permissions: Array<String>,
    onPermissionSatisfied: () -> Unit,
    showRationale: Boolean,
    onNeverRequestAgain: () -> Unit,
    refusedTitle: String,
    refusedMessage: String
) = PermissionRequester.requestPermissions(this, permissions, onPermissionSatisfied, showRationale, onNeverRequestAgain, refusedTitle, refusedMessage)
