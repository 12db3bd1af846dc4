package com.evrario.mtms.modules.myorders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrario.lib_recyclerview_adapter.BasePullToRefreshView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnBeginCityDeliveryModel
import com.evrario.mtms.model.UnBeginOrder
import com.evrario.mtms.modules.myorders.views.CityDeliveryNodeView
import com.evrario.mtms.modules.myorders.views.OrderTypeTabView
import com.evrario.mtms.modules.myorders.views.UnBeginTransferCardView
import com.evrario.mtms.network.task.EscortTodoTask
import com.evrario.mtms.network.task.ExecuteServiceTask
import com.evrario.mtms.network.task.UnBeginOrderListTask
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * The home screen's second tab: the driver's tasks of one type (transfer, city delivery), by
 * status (not begun, in progress).
 */
class MyOrdersFragment : BaseFragment() {

    private var status = DetailStatus.UnBegin
    private var taskType = TaskType.Transfer
    private var statusTab: OrderTypeTabView? = null
    private var adapter: OrdersAdapter? = null
    private var ptrView: BasePullToRefreshView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        statusTab = view.findViewById<OrderTypeTabView>(ViewIds.statusTabView).apply {
            setTypeChangeListener { loadOrders(it, taskType) }
            // No list of signed tasks is served.
            setSignVisible(false)
        }
        typeTabs(view).forEach { (type, tab) -> tab.setOnClickListener { loadOrders(status, type) } }
        adapter = OrdersAdapter(requireContext(), ::beginService).apply { setNoDataLayout(R.layout.empty_view_order) }
        ptrView = view.findViewById<BasePullToRefreshView>(ViewIds.ptrView).apply {
            setAdapter(this@MyOrdersFragment.adapter)
            setAllowLoad(false)
            setOnRefreshListener(object : BasePullToRefreshView.OnRefreshListener {
                override fun onRefresh(view: BasePullToRefreshView?) = loadOrders(status, taskType)

                override fun onLoadMore(view: BasePullToRefreshView?) {}
            })
        }
        loadOrders(status, taskType)
    }

    /**
     * Sets what the first display lists, for a fragment not yet shown; [typeIndex] is the task
     * type's place in [TaskType].
     */
    fun presetStatus(status: DetailStatus, typeIndex: Int) {
        this.status = status
        taskType = TaskType.values()[typeIndex]
    }

    /** Lists the tasks of [type] in [status], selecting their tabs. */
    fun loadOrders(status: DetailStatus, type: TaskType) {
        this.status = status
        taskType = type
        val view = view ?: return
        statusTab?.updateTabStyle(status)
        typeTabs(view).forEach { (tabType, tab) ->
            tab.setTextColor(DensityUtils.getColor(if (tabType == type) R.color.color_005AFF else R.color.gray_666))
        }
        val context = requireContext()
        when {
            type == TaskType.Transfer && status == DetailStatus.UnBegin -> NetworkRequester.request(context, UnBeginOrderListTask.Parameter(), UnBeginOrderListTask::class.java) {
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                onEnd { ptrView?.finishLoad(0) }
            }
            type == TaskType.CityDelivery && status == DetailStatus.UnBegin -> NetworkRequester.request(context, EscortTodoTask.Parameter(), EscortTodoTask::class.java) {
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                onEnd { ptrView?.finishLoad(0) }
            }
            // The cards of tasks in progress need ProgressCityDeliveryModel, not in the build yet.
            else -> {
                adapter?.setData(null)
                ptrView?.finishLoad(0)
            }
        }
    }

    /** A transfer task's slide button: starts its service, then lists the tasks again. */
    private fun beginService(action: OrderAction, order: UnBeginOrder) {
        if (action != OrderAction.BeginService) return
        NetworkRequester.request(requireContext(), ExecuteServiceTask.Parameters(order.taskId ?: ""), ExecuteServiceTask::class.java) {
            onSuccess { loadOrders(status, taskType) }
            onFailed { _, msg -> ToastUtils.show(msg) }
        }
    }

    /** Whether the tabs still select [status] and [type]: a list asked for before a switch is dropped. */
    private fun isShown(status: DetailStatus, type: TaskType) = this.status == status && taskType == type

    private fun typeTabs(view: View): List<Pair<TaskType, TextView>> = listOf(
        TaskType.Transfer to view.findViewById(ViewIds.transferTypeTv),
        TaskType.CityDelivery to view.findViewById(ViewIds.cityDeliveryTypeTv)
    )

    private fun showOrders(orders: List<Any>?, unBeginCount: Int?, progressCount: Int?) {
        statusTab?.setUnBeginCount(unBeginCount)
        statusTab?.setProgressCount(progressCount)
        adapter?.setData(orders)
    }

    private fun showFailure(message: String) {
        ToastUtils.show(message)
        adapter?.setData(null)
    }

    /** One card a task, chosen by the task's model. */
    private class OrdersAdapter(
        context: Context,
        private val onOrderAction: (OrderAction, UnBeginOrder) -> Unit
    ) : BaseRecyclerAdapter<Any>(context) {
        init {
            setItemLayoutProvider(object : ItemLayoutProvider {
                override fun getLayoutId(viewType: Int) = when (viewType) {
                    TRANSFER_UNBEGIN -> R.layout.item_orders_unbegin_transfer
                    else -> R.layout.item_orders_city_delivery_unbegin
                }
            })
        }

        override fun getItemType(position: Int): Int = when (getData()[position]) {
            is UnBeginOrder -> TRANSFER_UNBEGIN
            else -> CITY_DELIVERY_UNBEGIN
        }

        override fun bindItem(holder: ItemViewHolder, model: Any, position: Int) {
            val card = holder.itemView
            when (model) {
                is UnBeginOrder -> card.findViewById<UnBeginTransferCardView>(ViewIds.unBeginTransferCard).bind(model, null, onOrderAction)
                is UnBeginCityDeliveryModel -> card.findViewById<CityDeliveryNodeView>(ViewIds.nodeView).bindModel(model, clickListener = null)
            }
        }

        companion object {
            const val CITY_DELIVERY_UNBEGIN = 0
            const val TRANSFER_UNBEGIN = 1
        }
    }
}
