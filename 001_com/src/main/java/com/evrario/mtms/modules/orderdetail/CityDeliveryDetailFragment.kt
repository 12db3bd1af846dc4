/*
 * Shows a city-delivery task in the escort detail layout, in one of two modes chosen by the
 * "orderType" argument. A completed task is read from the escort history request, and any other
 * from the not-begun detail request. Both results go through bind, which fills the top and centre
 * views. It then shows either the completed bottom view or the live bottom view, whose flow can
 * switch the activity to the progress page. The arrival flow ends in onActivityResult, which has
 * OrderActions mark the task arrived at the warehouse.
 */
package com.evrario.mtms.modules.orderdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.evrario.lib.nxdesignx.imguploader.ImagePreviewer
import com.evrario.lib.nxdesignx.imguploader.ImageSource
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.modules.history.task.EscortHistoryTask
import com.evrario.mtms.modules.history.view.EscortCompletedDetailBottomView
import com.evrario.mtms.modules.history.view.EscortDetailBottomView
import com.evrario.mtms.modules.history.view.EscortDetailCenterView
import com.evrario.mtms.modules.history.view.EscortDetailTopView
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.myorders.OrderActions
import com.evrario.mtms.network.task.UnBeginCityDeliveryDetailTask
import com.evrario.mtms.util.ImagePreviewConfig
import com.miravio.lib.nxdesign.imageutils.model.ImageData

/**
 * A city-delivery task not begun (its to-do detail; the driver slides to arrive at the warehouse)
 * or completed (its history detail, with its log and the materials to give back), in the escort
 * detail views.
 */
class CityDeliveryDetailFragment : OrderDetailFragment() {

    override val logType = TaskType.CityDelivery

    /**
     * This is read from the arguments on each access. Any other value, or none, makes the page act
     * as not begun.
     */
    private val completed get() = arguments?.getString("orderType") == DetailStatus.Completed.name

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_escort_detail, container, false)

    override fun load() {
        if (completed) {
            request(EscortHistoryTask.Parameters(taskCode), EscortHistoryTask::class.java) { bind(it.data) }
        } else {
            request(UnBeginCityDeliveryDetailTask.Parameters(taskCode), UnBeginCityDeliveryDetailTask::class.java) { bind(it.data) }
        }
    }

    private fun bind(model: UnBeginCityDeliveryDetailModel?) {
        // The response can arrive after the view is gone, and binding then stops.
        val view = view ?: return
        view.findViewById<EscortDetailTopView>(R.id.escortTopView).apply {
            // A photo of the materials opens full size over the screen.
            startImagePreviewCallBack = { index, images ->
                (activity as? AppCompatActivity)?.let { act ->
                    ImagePreviewer.show(act, android.R.id.content, index,
                        images.map { ImageSource.Remote((it as? ImageData.Url)?.url) }, ImagePreviewConfig.of(act))
                }
            }
            // The top view gets the status that matches the request that loaded the model.
            bind(model, if (completed) DetailStatus.Completed else DetailStatus.UnBegin)
        }
        // A null model, or one without stops, gives the centre view an empty list.
        view.findViewById<EscortDetailCenterView>(R.id.escortCenterView).bindData(model?.stops ?: arrayListOf(), model)
        val completedBottom = view.findViewById<EscortCompletedDetailBottomView>(R.id.escortCompletedBottomView)
        if (completed) {
            completedBottom.visibility = View.VISIBLE
            completedBottom.bindModel(model)
            // A completed task has no action, so the shared action button is hidden if this layout
            // has one. If it has none, showAction does nothing.
            showAction("", null)
        } else {
            view.findViewById<EscortDetailBottomView>(R.id.escortBottomView).apply {
                visibility = View.VISIBLE
                // This lambda swaps this page for the progress page. It does nothing when the host
                // is not an OrderDetailActivity.
                bind(model, this@CityDeliveryDetailFragment) { (activity as? OrderDetailActivity)?.showOrderFragment(DetailStatus.Progress) }
            }
        }
    }

    // A matched arrival photo (ArriverCameraCaptureActivity, started by the bottom view) arrives as a passed face check does.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4097 with RESULT_OK counts. The call is skipped when the host is not a
        // BaseActivity.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) OrderActions.arriveWarehouse(activity as? BaseActivity ?: return, taskCode)
    }
}
