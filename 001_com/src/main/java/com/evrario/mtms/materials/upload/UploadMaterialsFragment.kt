/*
 * Builds one MaterialsUploadCardView per material in a fixed order (plastic frame, trailer, cooler
 * box) and keeps them in cards. On submit, the counts are checked first and then the photos. Only
 * then is each card's data sent. A return goes through MaterielReturnTask; an upload goes through
 * ExecuteCityDeliveryWithMaterialsServiceTask. Both requests share the loading indicator and the
 * success handling.
 */
package com.evrario.mtms.materials.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.MaterialType
import com.evrario.mtms.model.MaterielReport
import com.evrario.mtms.modules.materials.view.MaterialsUploadCardView
import com.evrario.mtms.network.task.ExecuteCityDeliveryWithMaterialsServiceTask
import com.evrario.mtms.network.task.MaterielReturnTask
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * The materials of a city-delivery task (in ContainerActivity; arguments taskId, uploadType,
 * uploadMaterials, isFromContainer): a [MaterialsUploadCardView] per material, counted and
 * photographed, then submitted. To give back ([UploadType.Return]) each material reported is
 * listed, and its count must match the report.
 */
class UploadMaterialsFragment : BaseFragment() {
    /**
     * Keeps the order in which cards are added. A type with no card gives null in submit's data
     * map, and that null is what gets sent for it.
     */
    private val cards = LinkedHashMap<MaterialType, MaterialsUploadCardView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_upload_materials, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing or unrecognised argument means Upload.
        val uploadType = arguments?.getSerializable("uploadType") as? UploadType ?: UploadType.Upload
        val report = arguments?.getSerializable("uploadMaterials") as? MaterielReport
        view.findViewById<TextView>(R.id.materialsTitleTv).text = if (uploadType == UploadType.Return) "返还物料" else "上报物料"
        val cardsLl = view.findViewById<LinearLayout>(R.id.materialsCardsLl)
        // In Upload mode every type gets a card, even without a report. In Return mode a type
        // reported with a null or zero count is skipped: a report with trailer count 0 gives only
        // the other two cards.
        listOf(
            MaterialType.PlasticFrame to report?.plastic_frame,
            MaterialType.Trailer to report?.trailer,
            MaterialType.CoolerBox to report?.cooler_box
        ).forEach { (type, reported) ->
            if (uploadType == UploadType.Return && (reported?.count ?: 0) <= 0) return@forEach
            val card = MaterialsUploadCardView(requireContext())
            card.bindCard(uploadType, type, reported)
            cardsLl.addView(card, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = DensityUtils.dp2px(10f) })
            cards[type] = card
        }
        view.findViewById<View>(R.id.materialsSubmitBtn).setOnClickListener { submit(uploadType) }
    }

    private fun submit(uploadType: UploadType) {
        // Without a taskId, submit does nothing and shows no message.
        val taskId = arguments?.getString("taskId") ?: return
        // Every card is checked, so each one with a wrong count is marked.
        if (cards.values.map { it.isCountValid() }.contains(false)) {
            ToastUtils.show("返还数量与上报数量不一致")
            return
        }
        val data = cards.mapValues { it.value.getData() }
        // Unlike the count check, this stops at the first card with missing photos.
        if (cards.values.any { it.hasMissingImages() }) {
            ToastUtils.show("请拍照上传物料照片")
            return
        }
        val ctx = context ?: return
        // Shared by both requests. It finishes the activity only when the page was opened with
        // isFromContainer.
        val onSuccess: () -> Unit = {
            ToastUtils.show("提交成功")
            if (arguments?.getBoolean("isFromContainer") == true) activity?.finish()
        }
        showLoading()
        // Both tasks get the same task id and the same three material values; only the task class
        // differs.
        if (uploadType == UploadType.Return) {
            NetworkRequester.request(ctx, MaterielReturnTask.Parameters(taskId, data[MaterialType.PlasticFrame],
                data[MaterialType.Trailer], data[MaterialType.CoolerBox]), MaterielReturnTask::class.java) {
                onSuccess { onSuccess() }
                onFailed { _, msg -> ToastUtils.show(msg) }
                onEnd { hideLoading() }
            }
        } else {
            NetworkRequester.request(ctx, ExecuteCityDeliveryWithMaterialsServiceTask.Parameters(taskId, data[MaterialType.PlasticFrame],
                data[MaterialType.Trailer], data[MaterialType.CoolerBox]), ExecuteCityDeliveryWithMaterialsServiceTask::class.java) {
                onSuccess { onSuccess() }
                onFailed { _, msg -> ToastUtils.show(msg) }
                onEnd { hideLoading() }
            }
        }
    }
}
