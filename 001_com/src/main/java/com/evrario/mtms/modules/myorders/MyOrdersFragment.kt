package com.evrario.mtms.modules.myorders

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evrario.lib_recyclerview_adapter.PullableRecyclerView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnBeginCityDeliveryModel
import com.evrario.mtms.modules.myorders.views.CityDeliveryNodeView
import com.evrario.mtms.modules.myorders.views.OrderTypeTabView
import com.evrario.mtms.network.task.EscortTodoTask
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * The home screen's second tab: the driver's tasks of one type (heavy cargo, transfer, city
 * delivery), by status (not begun, in progress, signed for).
 */
class MyOrdersFragment : BaseFragment() {

    private var status = DetailStatus.UnBegin
    private var taskType = TaskType.Transfer
    private var statusTab: OrderTypeTabView? = null
    private var adapter: OrdersAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        statusTab = view.findViewById<OrderTypeTabView>(ViewIds.statusTabView).apply {
            setTypeChangeListener { loadOrders(it, taskType) }
        }
        typeTabs(view).forEach { (type, tab) -> tab.setOnClickListener { loadOrders(status, type) } }
        adapter = OrdersAdapter(requireContext()).apply { setNoDataLayout(R.layout.empty_view_order) }
        view.findViewById<PullableRecyclerView>(ViewIds.orderListRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyOrdersFragment.adapter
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
            type == TaskType.CityDelivery && status == DetailStatus.UnBegin -> NetworkRequester.request(context, EscortTodoTask.Parameter(), EscortTodoTask::class.java) {
                onSuccess { showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> showFailure(msg) }
            }
            else -> showOrders(null, null, null)
        }
    }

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
    private class OrdersAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {
        init {
            setItemLayoutProvider(object : ItemLayoutProvider {
                override fun getLayoutId(viewType: Int) = when (viewType) {
                    else -> R.layout.item_orders_city_delivery_unbegin
                }
            })
        }

        override fun getItemType(position: Int): Int = when (getData()[position]) {
            else -> CITY_DELIVERY_UNBEGIN
        }

        override fun bindItem(holder: ItemViewHolder, model: Any, position: Int) {
            when (model) {
                is UnBeginCityDeliveryModel -> holder.itemView.findViewById<CityDeliveryNodeView>(ViewIds.nodeView).bindModel(model, clickListener = null)
            }
        }

        companion object {
            const val CITY_DELIVERY_UNBEGIN = 0
        }
    }
}
