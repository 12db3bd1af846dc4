package com.evrario.mtms.modules.orderdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.model.KpiDataModel
import com.evrario.mtms.model.SopDataModel
import com.evrario.mtms.model.SopKpiModel
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.network.params.SealedRequestParams

/**
 * The detail screen's fragments: the task as read from the server ([load]), shown as rows, with
 * one action that reaches the server and then refreshes the page.
 */
abstract class OrderDetailFragment : BaseFragment() {

    protected val taskCode: String get() = arguments?.getString("taskCode") ?: ""

    /** The log's kind when the screen was opened without a task type. */
    protected open val logType = TaskType.Transfer

    /** The task's kind, as the screen was opened. */
    protected val taskType: TaskType
        get() = activity?.intent?.getStringExtra("taskType")?.let { TaskType.valueOf(it) } ?: logType

    abstract fun load()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_order_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View?>(R.id.detailLogBtn)?.setOnClickListener {
            OrderLogActivity.start(it.context, taskCode, taskType)
        }
        load()
    }

    /** Fills the page: [title] and each (label, value) row, "-" for a missing value. */
    protected fun showRows(title: String, rows: List<Pair<String, Any?>>) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.detailTitleTv).text = title
        view.findViewById<TextView>(R.id.detailInfoTv).text =
            rows.joinToString("\n") { (label, value) -> "$label：${value?.toString()?.takeIf { it.isNotEmpty() } ?: "-"}" }
    }

    /** Shows the action button with [text], or hides it when [onClick] is null. */
    protected fun showAction(text: String, onClick: (() -> Unit)?) {
        val button = view?.findViewById<Button>(R.id.detailActionBtn) ?: return
        button.text = text
        button.visibility = if (onClick == null) View.GONE else View.VISIBLE
        button.setOnClickListener { onClick?.invoke() }
    }

    /** Offers the task's SOP and KPI, when it has either; the dialog's call copies [phone]. */
    protected fun showSopKpi(sop: SopKpiModel<SopDataModel>?, kpi: SopKpiModel<KpiDataModel>?, phone: String?) {
        val button = view?.findViewById<View>(R.id.detailSopKpiBtn) ?: return
        button.visibility = if (sop == null && kpi == null) View.GONE else View.VISIBLE
        button.setOnClickListener {
            SopKpiDialogFragment.newInstance(sop?.data, kpi?.data, 0, false, { false }, {
                NetworkRequester.copyToClipboard(it.context, phone ?: "")
            }, ItemType.Route).show(childFragmentManager, "SopKpiDialogFragment")
        }
    }

    /** Runs [params] on [taskClass] with the loading dialog; a failure is shown as a toast. */
    protected fun <Response : BaseResponseModel<*>, Params : SealedRequestParams, Task : BaseTask<Params, Response>> request(
        params: Params, taskClass: Class<Task>, onSuccess: (Response) -> Unit
    ) {
        val ctx = context ?: return
        showLoading()
        NetworkRequester.request(ctx, params, taskClass) {
            onSuccess { if (isAdded) onSuccess(it) }
            onFailed { _, msg -> ToastUtils.show(msg) }
            onEnd { hideLoading() }
        }
    }

    /** Runs an action on the server, then shows the task in [next] status, or reloads this page. */
    protected fun <Response : BaseResponseModel<*>, Params : SealedRequestParams, Task : BaseTask<Params, Response>> act(
        params: Params, taskClass: Class<Task>, next: DetailStatus? = null
    ) = request(params, taskClass) {
        if (next != null) (activity as? OrderDetailActivity)?.showOrderFragment(next) else load()
    }

    companion object {
        fun <F : OrderDetailFragment> create(fragment: F, taskCode: String?): F =
            fragment.apply { arguments = Bundle().apply { putString("taskCode", taskCode) } }
    }
}
