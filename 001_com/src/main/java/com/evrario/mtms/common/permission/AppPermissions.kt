package com.evrario.mtms.common.permission

import androidx.fragment.app.FragmentActivity
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogFactory

/**
 * Asks for [permissions] and runs [success] once granted. Where [PermissionRequester.intercept] is
 * set, a tip of [rationalTitle]/[rationalMsg] comes first. A refusal runs [onDenied] when [isForce],
 * else [success] anyway.
 */
fun FragmentActivity.requestAppPermissions(
    permissions: List<String>,
    success: () -> Unit,
    isForce: Boolean,
    onDenied: () -> Unit,
    rationalTitle: String,
    rationalMsg: String
) {
    val ask = {
        PermissionRequester.requestPermission(this, permissions.toTypedArray(), success) {
            if (isForce) onDenied() else success()
        }
    }
    if (!PermissionRequester.intercept) {
        ask()
        return
    }
    DialogFactory.create(this).apply {
        setTitle(rationalTitle)
        setMessage(rationalMsg)
        addButton(DialogButton("取消", DialogButtonStyle.Negative) { it.dismiss() })
        addButton(DialogButton("确定", DialogButtonStyle.Positive) { it.dismiss(); ask() })
    }.build().show("permission_rationale")
}
