/*
 * Writes the task id and scan type into an Intent under the TASK_ID and SCAN_TYPE keys, which the
 * receiving side must read back by name.
 */
package com.evrario.mtms.modules.scan

import android.content.Intent

class ScanPickExtrasSetter(
    private val taskId: String,
    private val scanType: ScanType
) : Function1<Intent, Unit> {
    override fun invoke(block: Intent) {
        block.putExtra("TASK_ID", taskId)
        block.putExtra("SCAN_TYPE", scanType)
    }
}
