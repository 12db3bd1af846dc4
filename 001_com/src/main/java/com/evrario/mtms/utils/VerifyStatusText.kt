package com.evrario.mtms.utils

import android.widget.TextView
import com.evrario.mtms.model.StatusType

/**
 * The driver's audit status on a label: its title, the audit times, and the reason when it failed.
 */
fun TextView.setVerifyStatus(status: StatusType, auditTime: List<String>?, reason: String) {
    text = listOfNotNull(
        status.obtainTitle(),
        auditTime?.joinToString(" ")?.takeIf { it.isNotEmpty() },
        reason.takeIf { status == StatusType.Failed && it.isNotEmpty() }
    ).joinToString("\n")
}

/** A form's audit status (a [StatusType] name from the server) on a label; none reads 待填写. */
fun TextView.setUserStatus(status: String?) {
    text = (StatusType.values().firstOrNull { it.type == status } ?: StatusType.NoFilled).obtainTitle()
}
