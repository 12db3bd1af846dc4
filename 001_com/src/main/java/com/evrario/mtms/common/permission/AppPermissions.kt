package com.evrario.mtms.common.permission

import androidx.fragment.app.FragmentActivity

/**
 * [PermissionRequester.requestPermissions] under the names the screens give its arguments: where
 * [PermissionRequester.intercept] is set, a tip of [rationalTitle]/[rationalMsg] comes first. A
 * refusal runs [onDenied] when [isForce], else [success] anyway.
 */
fun FragmentActivity.requestAppPermissions(
    permissions: List<String>,
    success: () -> Unit,
    isForce: Boolean,
    onDenied: () -> Unit,
    rationalTitle: String,
    rationalMsg: String
) = PermissionRequester.requestPermissions(
    this, permissions.toTypedArray(), success, PermissionRequester.intercept,
    { if (isForce) onDenied() else success() }, rationalTitle, rationalMsg
)
