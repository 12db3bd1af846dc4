/*
 * Completed-escort history list row that fills texts, toggles optional sections and wires clicks
 * from one EscortModel. bindContent sets the texts and the materials-return, supplement and
 * invalid-state sections. bindClickListeners routes taps on the row to OrderDetailActivity, the
 * detail button to OrderLogActivity and the copy button to the clipboard. bindExceptionState shows
 * the exception entry that opens ExceptionDetailActivity. Because bindExceptionState runs after
 * bindContent, it can show buttonLl again after a supplement task hid it.
 */
package com.evrario.mtms.modules.history.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.util.FormatUtil
import com.evrario.mtms.util.TextViewUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.materials.upload.UploadMaterialsFragment
import com.evrario.mtms.materials.upload.UploadType
import com.evrario.mtms.model.EscortModel
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.ExceptionDetailActivity
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.modules.orderdetail.OrderLogActivity
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import lib.utils.ClipboardUtils

class EscortHistoryListItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    init {
        // Views are looked up by id on every bind, and the ?. calls let a layout lacking one of
        // them still bind.
        inflate(context, R.layout.view_escort_history_list_item, this)
    }

    fun bind(data: EscortModel) {
        bindContent(data)
        bindClickListeners(data)
        bindExceptionState(data)
        // The pre-price label and value are visible only when there is no supplier name; null and
        // empty both count as none.
        if (data.supplier_name.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.prePriceTipTv)?.show()
            findViewById<TextView>(ViewIds.prePriceTv)?.show()
        } else {
            findViewById<TextView>(ViewIds.prePriceTipTv)?.hide()
            findViewById<TextView>(ViewIds.prePriceTv)?.hide()
        }
    }

    private fun bindClickListeners(model: EscortModel) {
        // Each bind replaces the previous listeners, so a reused row acts on the model bound last.
        findViewById<TextView>(ViewIds.tvLookDetail)?.setOnClickListener { onLookDetailClick(model) }
        findViewById<TextView>(ViewIds.tvCopy)?.setOnClickListener { onCopyClick(model) }
        setOnClickListener { onItemClick(model) }
    }

    private fun onLookDetailClick(model: EscortModel) {
        // A row without a task_id ignores the tap.
        val taskId = model.task_id ?: return
        OrderLogActivity.start(context, taskId, TaskType.CityDelivery)
    }

    private fun onCopyClick(model: EscortModel) {
        // A null task_id is copied as an empty string, and the confirmation toast is shown in
        // every case.
        context?.let {
            ClipboardUtils.copyText(it, model.task_id.orEmpty())
        }
        ToastUtils.show("任务ID已复制")
    }

    private fun onItemClick(model: EscortModel) {
        val taskId = model.task_id ?: return
        OrderDetailActivity.start(context, taskId, DetailStatus.Completed, TaskType.CityDelivery)
    }

    @SuppressLint("SetTextI18n")
    private fun bindContent(model: EscortModel) {
        // Only an explicit true shows the rerun tip; false and null both hide it.
        findViewById<TextView>(ViewIds.reRunTipTv)?.visibility =
            if (model.is_rerun == true) View.VISIBLE else View.GONE
        // A null state sets null text, which TextView displays as empty.
        findViewById<TextView>(ViewIds.tvState)?.text = model.state?.chineseName()
        findViewById<TextView>(ViewIds.tvPost)?.text =
            model.start_point_str
        findViewById<TextView>(ViewIds.tvReceived)?.let {
            TextViewUtils.setTextOrDefault(
                it,
                model.end_point_str,
                "具体终点以实际任务为准"
            )
        }
        findViewById<TextView>(ViewIds.tvTaskId)?.text = model.task_id
        findViewById<TextView>(ViewIds.tvTime)?.text = model.task_date_str
        // payable feeds the pre-price and payment the final price, both formatted through
        // FormatUtil.format.
        findViewById<TextView>(ViewIds.prePriceTv)?.text = FormatUtil.format(model.payable)
        findViewById<TextView>(ViewIds.priceTv)?.text = FormatUtil.format(model.payment)
        // The reminder interpolates materiel_return_deadline as is, so a null deadline prints as
        // the word null.
        if (model.need_materiel_return == true) {
            findViewById<ConstraintLayout>(ViewIds.remindLl)?.show()
            findViewById<TextView>(ViewIds.tvReturnMaterials)?.show()
            findViewById<TextView>(ViewIds.remindTv)?.text =
                "入口关闭还剩 ${model.materiel_return_deadline} 请尽快填写"
            findViewById<TextView>(ViewIds.tvReturnMaterials)?.setOnClickListener {
                onUploadMaterialsClick(model)
            }
        } else {
            findViewById<TextView>(ViewIds.tvReturnMaterials)?.hide()
            findViewById<ConstraintLayout>(ViewIds.remindLl)?.hide()
        }
        // Supplement tasks swap the button row and detail link for makeUpTv, although
        // bindExceptionState may later show buttonLl again.
        if (model.is_supplement == true) {
            findViewById<LinearLayout>(ViewIds.buttonLl)?.hide()
            findViewById<TextView>(ViewIds.tvLookDetail)?.hide()
            findViewById<TextView>(ViewIds.makeUpTv)?.show()
        } else {
            findViewById<TextView>(ViewIds.tvLookDetail)?.show()
            findViewById<LinearLayout>(ViewIds.buttonLl)?.show()
            findViewById<TextView>(ViewIds.makeUpTv)?.hide()
        }
        // tipTv is shown only for the two invalid states and hidden for every other state,
        // including null.
        if (model.state == OrderState.InvalidUnComplete ||
            model.state == OrderState.Invalid
        ) {
            findViewById<TextView>(ViewIds.tipTv)?.show()
        } else {
            findViewById<TextView>(ViewIds.tipTv)?.hide()
        }
    }

    private fun onUploadMaterialsClick(model: EscortModel) {
        // These are the same arguments that EscortCompletedDetailBottomView uses to launch the
        // return-materials flow, built here from EscortModel.
        val bundle = Bundle().apply {
            putBoolean("isFromContainer", true)
            putString("taskId", model.task_id)
            putSerializable("uploadType", UploadType.Return)
            putSerializable("uploadMaterials", model.materiel_report)
        }
        ContainerActivity.Launcher.start(
            context,
            UploadMaterialsFragment::class.java,
            bundle
        )
    }

    private fun bindExceptionState(model: EscortModel) {
        // Only an explicit true shows the exception entry. In the else branch, buttonLl keeps
        // whatever visibility bindContent gave it.
        if (model.is_exception_task == true) {
            findViewById<LinearLayout>(ViewIds.buttonLl)?.show()
            findViewById<TextView>(ViewIds.tvException)?.show()
            findViewById<TextView>(ViewIds.tvLookException)?.show()
            findViewById<TextView>(ViewIds.tvLookException)?.let {
                // A missing task_id is passed as an empty string and a null exception_reporting as
                // false.
                it.onSafeClick {
                    ExceptionDetailActivity.LAUNCHER.start(
                        context,
                        model.task_id.orEmpty(),
                        TaskType.CityDelivery,
                        model.exception_reporting ?: false
                    )
                }
            }
        } else {
            findViewById<TextView>(ViewIds.tvLookException)?.hide()
            findViewById<TextView>(ViewIds.tvException)?.hide()
        }
    }
}
