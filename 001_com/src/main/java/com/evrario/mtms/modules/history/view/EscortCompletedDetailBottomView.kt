/*
 * Bottom action bar for a completed escort detail screen. bindModel decides whether the
 * return-materials entry appears and wires both buttons to the given detail model. The
 * return-materials button opens UploadMaterialsFragment inside ContainerActivity with a Bundle
 * marked as a return upload, carrying the task id and the current materials report. The log button
 * opens OrderLogActivity for the task as a city-delivery task. bindModel can be called again to
 * rebind the same inflated views.
 */
package com.evrario.mtms.modules.history.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.materials.upload.UploadMaterialsFragment
import com.evrario.mtms.materials.upload.UploadType
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.modules.orderdetail.OrderLogActivity
import lib.ui.view.ext.hide
import lib.ui.view.ext.show

class EscortCompletedDetailBottomView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    init {
        // Inflating with this as root attaches the layout's views to this view, so the
        // findViewById calls in bindModel resolve against them.
        inflate(context, R.layout.view_escort_completed_detail_bottom, this)
    }

    fun bindModel(model: UnBeginCityDeliveryDetailModel?) {
        // A null model counts as no return needed. The listener is installed only when the flag is
        // exactly true, which also lets onReturnMaterialsClick take a non-null model.
        if (model?.need_materiel_return == true) {
            findViewById<TextView>(ViewIds.returnMaterialsTv).show()
            findViewById<TextView>(ViewIds.returnMaterialsTv).setOnClickListener {
                onReturnMaterialsClick(model)
            }
        } else {
            findViewById<TextView>(ViewIds.returnMaterialsTv).hide()
        }
        // The log listener is set even for a null model; onLookLogClick then does nothing.
        findViewById<TextView>(ViewIds.lookLogTv).setOnClickListener {
            onLookLogClick(model)
        }
    }

    private fun onReturnMaterialsClick(model: UnBeginCityDeliveryDetailModel) {
        val bundle = Bundle().apply {
            // The receiving fragment gets these string keys as its arguments, so each key must
            // match the name looked up there.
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

    private fun onLookLogClick(model: UnBeginCityDeliveryDetailModel?) {
        // Nothing opens when the model or its task_id is null.
        model?.task_id?.let {
            OrderLogActivity.start(context, it, TaskType.CityDelivery)
        }
    }
}
