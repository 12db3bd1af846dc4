package com.evrario.mtms.modules.exception.report

import android.app.Activity
import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.ExceptionUploadActivity
import com.evrario.mtms.network.task.ExceptionOptionTypeTask
import com.evrario.mtms.network.task.ExceptionReportingTask
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * Reporting a new exception of a task. A transfer task's report, with its photo, is made on
 * [ExceptionUploadActivity]; a heavy-cargo or city-delivery task's in a dialog: one of the
 * server's exception types and a reason, sent with [ExceptionReportingTask].
 */
object ExceptionDialogs {
    fun show(context: Context, taskCode: String?, taskType: TaskType) {
        if (taskType == TaskType.Transfer) {
            (context as? Activity)?.let { ExceptionUploadActivity.start(it, taskCode) }
            return
        }
        NetworkRequester.request(context, ExceptionOptionTypeTask.Params(), ExceptionOptionTypeTask::class.java) {
            onSuccess { response ->
                val types = response.data.orEmpty()
                if (types.isNotEmpty() && !(context is Activity && context.isFinishing)) showReport(context, taskCode.orEmpty(), types)
            }
            onFailed { _, msg -> ToastUtils.show(msg) }
        }
    }

    private fun showReport(context: Context, taskCode: String, types: List<String>) {
        var chosen = 0
        val reasonEt = EditText(context).apply { hint = "请输入异常原因" }
        val dialog = AlertDialog.Builder(context)
            .setTitle("上报异常")
            .setSingleChoiceItems(types.toTypedArray(), chosen) { _, which -> chosen = which }
            .setView(reasonEt)
            .setNegativeButton("取消", null)
            .setPositiveButton("提交", null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // As on ExceptionUploadActivity, a blank reason is refused, nothing is sent and the dialog stays.
            if (reasonEt.text.isBlank()) {
                ToastUtils.show("请输入异常原因")
                return@setOnClickListener
            }
            dialog.dismiss()
            val params = ExceptionReportingTask.Params(taskCode, types[chosen], reasonEt.text.toString())
            NetworkRequester.request(context, params, ExceptionReportingTask::class.java) {
                onSuccess { ToastUtils.show("上报异常成功") }
                onFailed { _, msg -> ToastUtils.show(msg) }
            }
        }
    }
}
