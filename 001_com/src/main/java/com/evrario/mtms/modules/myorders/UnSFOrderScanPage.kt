package com.evrario.mtms.modules.myorders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.WayPillListModel
import com.evrario.mtms.network.task.GetWayPillListTask
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * A page of UnSFOrderScanActivity over its camera: the task's loading count, the last waybill
 * handled, the light and done buttons. The page allows going back once it has handled a waybill.
 */
open class UnSFOrderScanPage : BaseFragment() {

    protected val taskCode: String get() = arguments?.getString(KEY_TASK_CODE) ?: ""
    protected var onBack: (() -> Unit)? = null
    protected var onLight: (() -> Unit)? = null
    protected var handled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_unsf_order_scan_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.flashLightTv).setOnClickListener { onLight?.invoke() }
        view.findViewById<TextView>(R.id.completeTv).setOnClickListener { onBack?.invoke() }
        NetworkRequester.request(view.context, GetWayPillListTask.Parameters(taskCode), GetWayPillListTask::class.java) {
            onSuccess { showResult(it.data, null) }
            onFailed { _, errMsg -> ToastUtils.show(errMsg) }
        }
    }

    fun setLight(on: Boolean) {
        view?.findViewById<TextView>(R.id.flashLightTv)?.isSelected = on
    }

    /** Shows the task's count after a list came back, and [message] about the waybill handled. */
    protected fun showResult(model: WayPillListModel?, message: String?) {
        val view = view ?: return
        model?.let { view.findViewById<TextView>(R.id.countTv).text = "件数 ${it.scanningCount}/${it.totalCount}" }
        message?.let { view.findViewById<TextView>(R.id.resultTv).text = it }
    }

    companion object {
        const val KEY_TASK_CODE = "taskCode"
    }
}
