/*
 * Builds an NXDialog that lists the combined tasks' ids. It has a cancel button, and a second
 * button that closes the dialog and then runs the retry callback.
 */
package com.evrario.mtms.ui.dialog.combine

import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.DialogButtonStyle
import com.evrario.lib.nxdesign.dialog.NXDialog
import com.evrario.mtms.model.HeavyCombineItem

/** The tasks unloaded together with a task; going on asks for their one unloading code. */
object CombineDialog {
    class Builder {
        private var tasks: List<HeavyCombineItem> = emptyList()
        private var onRetry: (() -> Unit)? = null

        fun setTasks(tasks: List<HeavyCombineItem>) = apply { this.tasks = tasks }

        fun setOnRetry(block: () -> Unit) = apply { onRetry = block }

        fun build(): NXDialog = NXDialog().apply {
            title = "以下任务合并卸货"
            // One task id per line; a task without an id leaves a blank line.
            message = tasks.joinToString("\n") { it.taskId ?: "" }
            addButton(DialogButton("取消", DialogButtonStyle.Negative) { it.dismiss() })
            addButton(DialogButton("获取卸货码", DialogButtonStyle.Positive) {
                // The dialog closes before the callback runs, so whatever the callback opens is
                // not covered by it.
                it.dismiss()
                // With no callback set, the button only closes the dialog.
                onRetry?.invoke()
            })
        }
    }
}
