/*
 * Takes a scanned waybill off the current task after the driver confirms it. handleScan pauses the
 * scanner through onPause and asks the question. A confirmed code goes to unload, which sends the
 * delete request for this page's taskCode. Whatever the outcome, its onEnd hides the loading view
 * and resumes the scanner. A success sets handled and shows the result. The host sets the pause
 * and resume callbacks, or the scanner is neither paused nor resumed.
 */
package com.evrario.mtms.modules.myorders

import android.os.Bundle
import com.evrario.mtms.network.task.DelWayPillTask
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * The unload page: a scanned waybill is taken off the task after the driver confirms it; the
 * camera pauses while the question shows and the request runs.
 */
class UnloadFragment : UnSFOrderScanPage() {

    private var onPause: (() -> Unit)? = null
    private var onResume: (() -> Unit)? = null

    fun setOnUnloadBack(block: () -> Unit) {
        onBack = block
    }

    fun setOnUnloadPause(block: () -> Unit) {
        onPause = block
    }

    fun setOnUnloadResume(block: () -> Unit) {
        onResume = block
    }

    fun setOnUnloadLight(block: () -> Unit) {
        onLight = block
    }

    fun canUnloadBack(): Boolean = handled

    fun handleScan(code: String) {
        // Cancel resumes at once. OK leaves the scanner paused until the request's onEnd resumes
        // it.
        onPause?.invoke()
        DensityUtils.showSurveyDialog(requireActivity(), "运单 $code", "确认卸货吗？", "确定", "取消",
            cancel = { onResume?.invoke() }, ok = { unload(code) })
    }

    private fun unload(code: String) {
        showLoading()
        NetworkRequester.request(requireContext(), DelWayPillTask.Parameters(taskCode, code), DelWayPillTask::class.java) {
            onSuccess {
                // Only a success sets this flag, which canUnloadBack reports, and nothing here
                // clears it.
                handled = true
                showResult(it.data, "运单 $code 卸货成功")
            }
            onFailed { _, errMsg -> ToastUtils.show(errMsg) }
            onEnd {
                hideLoading()
                onResume?.invoke()
            }
        }
    }

    companion object {
        fun newInstance(taskCode: String) = UnloadFragment().apply { arguments = Bundle().apply { putString(KEY_TASK_CODE, taskCode) } }
    }
}
