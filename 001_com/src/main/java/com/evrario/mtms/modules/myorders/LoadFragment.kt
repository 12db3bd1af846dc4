/*
 * Loads waybills onto a task by scan. handleScan sends the task code and the scanned code to the
 * server; on success it marks the page handled and shows the returned count with a success
 * message. The host wires the done and light buttons through the two setters and asks canLoadBack
 * before leaving.
 */
package com.evrario.mtms.modules.myorders

import android.os.Bundle
import com.evrario.mtms.network.task.ScanWayPillTask
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/** The load page: a scanned waybill is loaded onto the task at once. */
class LoadFragment : UnSFOrderScanPage() {

    fun setOnLoadBack(block: () -> Unit) {
        onBack = block
    }

    fun setOnLoadLight(block: () -> Unit) {
        onLight = block
    }

    fun canLoadBack(): Boolean = handled

    fun handleScan(code: String) {
        showLoading()
        NetworkRequester.request(requireContext(), ScanWayPillTask.Parameters(taskCode, code), ScanWayPillTask::class.java) {
            onSuccess {
                handled = true
                showResult(it.data, "运单 $code 装货成功")
            }
            onFailed { _, errMsg -> ToastUtils.show(errMsg) }
            // Hides the loading indicator whether or not the load succeeded.
            onEnd { hideLoading() }
        }
    }

    companion object {
        fun newInstance(taskCode: String) = LoadFragment().apply { arguments = Bundle().apply { putString(KEY_TASK_CODE, taskCode) } }
    }
}
