/*
 * Drives the task list. Two tab rows pick a status and a task type, and loadOrders maps each pair
 * to one server list request whose result fills a pull-to-refresh list. A response is dropped when
 * the tabs have moved on before it arrives, and a bus event or a pull reloads the current pair.
 * Card buttons run an action request through actThenReload, which lists the tasks again on
 * success. The adapter picks a card from each item's model class and, for the model that
 * in-progress city delivery and heavy cargo share, from the current task type.
 */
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
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.ext.gotoMap
import com.evrario.mtms.model.OrderMapNote
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.ProgressOrderDetailModel
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.model.UnBeginCityDeliveryModel
import com.evrario.mtms.model.UnBeginOrder
import com.evrario.mtms.modules.myorders.cache.OrderCache
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoItemButtonView
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoItemInfoView
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoItemTitleView
import com.evrario.mtms.modules.myorders.views.OrderTypeTabView
import com.evrario.mtms.modules.myorders.views.ProgressCityDeliveryCardView
import com.evrario.mtms.modules.myorders.views.ProgressTransferCardView
import com.evrario.mtms.modules.myorders.views.UnBeginCityDeliveryCardView
import com.evrario.mtms.modules.myorders.views.UnBeginTransferCardView
import com.evrario.mtms.modules.orderdetail.OrderDetailActivity
import com.evrario.mtms.modules.route.map.RouteMapFragment
import com.evrario.mtms.modules.scan.ScanOrderActivity
import com.evrario.mtms.modules.scan.ScanType
import com.evrario.mtms.navigation.NavigationParams
import com.evrario.mtms.navigation.NavigationUtils
import com.evrario.mtms.network.task.ArriveStationTask
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.BaseTask
import com.evrario.mtms.network.task.CityDeliveryProcessingFinishTask
import com.evrario.mtms.network.task.CityDeliveryProcessingSignTask
import com.evrario.mtms.network.task.CityFinishedGoodsShortDistanceTask
import com.evrario.mtms.network.task.CityFinishedGoodsTask
import com.evrario.mtms.network.task.ExecuteCityDeliveryServiceTask
import com.evrario.mtms.network.task.ProcessCityDeliveryListTask
import com.evrario.mtms.network.task.EscortArrivalTask
import com.evrario.mtms.network.task.EscortTodoTask
import com.evrario.mtms.network.task.ExecuteServiceTask
import com.evrario.mtms.network.task.HeavyCargoListTask
import com.evrario.mtms.network.task.LeavingStationTask
import com.evrario.mtms.network.task.OrderDoneTask
import com.evrario.mtms.network.task.UnBeginOrderListTask
import com.evrario.mtms.network.task.UnBeginOrderListTaskState
import com.evrario.network.params.SealedRequestParams
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester
import org.greenrobot.eventbus.Subscribe

/**
 * The home screen's second tab: the driver's tasks of one type (transfer, city delivery, heavy
 * cargo), by status (not begun, in progress; the heavy-cargo list holds its tasks in every state).
 * A card's tap opens the task's detail.
 */
class MyOrdersFragment : BaseFragment() {

    /**
     * Holds the status and type asked for last: isShown compares responses against them, and every
     * reload reuses them.
     */
    private var status = DetailStatus.UnBegin
    private var taskType = TaskType.Transfer
    /**
     * These three are set in onViewCreated and are null until then.
     */
    private var statusTab: OrderTypeTabView? = null
    private var adapter: OrdersAdapter? = null
    private var ptrView: BasePullToRefreshView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        statusTab = view.findViewById<OrderTypeTabView>(ViewIds.statusTabView).apply {
            // A status tab keeps the current task type.
            setTypeChangeListener { loadOrders(it, taskType) }
            // No list of signed tasks is served.
            setSignVisible(false)
        }
        // A type tab keeps the current status, so switching to heavy cargo and back returns to the
        // same status tab.
        typeTabs(view).forEach { (type, tab) -> tab.setOnClickListener { loadOrders(status, type) } }
        // A task's QR code claims it (ScanOrderActivity, then its detail).
        view.findViewById<View>(ViewIds.scanOrderTv).setOnClickListener { ScanOrderActivity.start(requireContext(), ScanType.WaybillCode) }
        // The adapter is built before the pull view, which takes it in setAdapter just below.
        adapter = OrdersAdapter(requireContext()).apply { setNoDataLayout(R.layout.empty_view_order) }
        ptrView = view.findViewById<BasePullToRefreshView>(ViewIds.ptrView).apply {
            setAdapter(this@MyOrdersFragment.adapter)
            // Load-more is off because each list comes whole in one request, so onLoadMore does
            // nothing.
            setAllowLoad(false)
            setOnRefreshListener(object : BasePullToRefreshView.OnRefreshListener {
                // A pull reloads the pair that is currently selected.
                override fun onRefresh(view: BasePullToRefreshView?) = loadOrders(status, taskType)

                override fun onLoadMore(view: BasePullToRefreshView?) {}
            })
        }
        // Paired with the unregister in onDestroyView, so bus events are heard only while the view
        // exists.
        AppEventDispatcher.register(this)
        // The first load uses what presetStatus stored, or UnBegin and Transfer.
        loadOrders(status, taskType)
    }

    override fun onDestroyView() {
        AppEventDispatcher.unregister(this)
        super.onDestroyView()
    }

    /** A task of the list changed state on the server ([OrderCache.clear]): lists it again. */
    @Subscribe
    fun onEvent(event: BusEvent) {
        // Events with any other code are ignored.
        if (event.code == OrderCache.CHANGED) loadOrders(status, taskType)
    }

    /**
     * Sets what the first display lists, for a fragment not yet shown; [typeIndex] is the task
     * type's place in [TaskType].
     */
    fun presetStatus(status: DetailStatus, typeIndex: Int) {
        // Nothing loads here; onViewCreated lists the stored pair on first display, so a call on a
        // fragment already shown changes the fields but not the list.
        this.status = status
        // The index follows TaskType's declaration order, and an index out of range throws
        // ArrayIndexOutOfBoundsException.
        taskType = TaskType.values()[typeIndex]
    }

    /** Lists the tasks of [type] in [status], selecting their tabs. */
    fun loadOrders(status: DetailStatus, type: TaskType) {
        // The fields are stored before the view check, so a call made before onViewCreated still
        // decides the first list.
        this.status = status
        taskType = type
        // Without a view, only the fields change.
        val view = view ?: return
        statusTab?.updateTabStyle(status)
        // Only the selected type's tab is coloured blue; the others are grey.
        typeTabs(view).forEach { (tabType, tab) ->
            tab.setTextColor(DensityUtils.getColor(if (tabType == type) R.color.color_005AFF else R.color.gray_666))
        }
        val context = requireContext()
        // Heavy cargo matches first whatever the status, so HeavyCargo with UnBegin or with
        // Progress sends the same request.
        when {
            type == TaskType.HeavyCargo -> NetworkRequester.request(context, HeavyCargoListTask.Parameters(), HeavyCargoListTask::class.java) {
                // isShown uses the status and type this call captured. If the driver switched tabs
                // meanwhile, the stale response neither fills the list nor sets the counts.
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                // The pull-to-refresh state ends whether or not the response was shown.
                onEnd { ptrView?.finishLoad(0) }
            }
            type == TaskType.Transfer && status == DetailStatus.UnBegin -> NetworkRequester.request(context, UnBeginOrderListTask.Parameter(), UnBeginOrderListTask::class.java) {
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                onEnd { ptrView?.finishLoad(0) }
            }
            type == TaskType.Transfer && status == DetailStatus.Progress -> NetworkRequester.request(context, UnBeginOrderListTaskState.Parameter(), UnBeginOrderListTaskState::class.java) {
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                onEnd { ptrView?.finishLoad(0) }
            }
            type == TaskType.CityDelivery && status == DetailStatus.UnBegin -> NetworkRequester.request(context, EscortTodoTask.Parameter(), EscortTodoTask::class.java) {
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                onEnd { ptrView?.finishLoad(0) }
            }
            type == TaskType.CityDelivery && status == DetailStatus.Progress -> NetworkRequester.request(context, ProcessCityDeliveryListTask.Parameters(), ProcessCityDeliveryListTask::class.java) {
                onSuccess { if (isShown(status, type)) showOrders(it.data?.list, it.data?.todo_num, it.data?.doing_num) }
                onFailed { _, msg -> if (isShown(status, type)) showFailure(msg) }
                onEnd { ptrView?.finishLoad(0) }
            }
            else -> {
                // Any other pair, such as Transfer or CityDelivery with Sign or Completed, has no
                // list request, so the list is emptied at once.
                adapter?.setData(null)
                ptrView?.finishLoad(0)
            }
        }
    }

    /** A card's slide: runs its action on the server, then lists the tasks again. */
    private fun act(action: OrderAction, code: String) {
        // The code is the card's task id, or "" when that id is null. Each action maps to exactly
        // one request class.
        when (action) {
            OrderAction.BeginService -> actThenReload(ExecuteServiceTask.Parameters(code), ExecuteServiceTask::class.java)
            OrderAction.ArriveWareHouse -> actThenReload(EscortArrivalTask.Parameters(code), EscortArrivalTask::class.java)
            OrderAction.ArriveStation -> actThenReload(ArriveStationTask.Parameter(code), ArriveStationTask::class.java)
            OrderAction.LeavingStation -> actThenReload(LeavingStationTask.Parameter(code), LeavingStationTask::class.java)
            OrderAction.OrderDone -> actThenReload(OrderDoneTask.Parameter(code), OrderDoneTask::class.java)
        }
    }

    /** An in-progress city-delivery card's slide at its stop [index], then the tasks again. */
    private fun actCityDelivery(action: OrderAction, code: String, index: Int?) {
        when (action) {
            // ArriveStation, ArriveWareHouse and LeavingStation all go to the sign request with
            // the stop index, while OrderDone sends no index.
            OrderAction.BeginService -> actThenReload(ExecuteCityDeliveryServiceTask.Parameters(code), ExecuteCityDeliveryServiceTask::class.java)
            OrderAction.OrderDone -> actThenReload(CityDeliveryProcessingFinishTask.Parameters(code, null), CityDeliveryProcessingFinishTask::class.java)
            else -> actThenReload(CityDeliveryProcessingSignTask.Parameters(code, index), CityDeliveryProcessingSignTask::class.java)
        }
    }

    /** "All fetched" of an in-progress city-delivery task; business types 9 and 10 fetch by short-distance scan. */
    private fun completeFetch(code: String?, businessType: Int?) {
        // Any other value, null included, takes the regular request.
        if (businessType == 9 || businessType == 10) {
            actThenReload(CityFinishedGoodsShortDistanceTask.Parameters(code), CityFinishedGoodsShortDistanceTask::class.java)
        } else {
            actThenReload(CityFinishedGoodsTask.Parameters(code), CityFinishedGoodsTask::class.java)
        }
    }

    /** Runs an action of a card on the server and lists the tasks again; a refusal shows its message. */
    private fun <R : BaseResponseModel<*>, P : SealedRequestParams, T : BaseTask<P, R>> actThenReload(params: P, taskClass: Class<T>) {
        // The reload uses the status and type current at the time of success, so a tab switched
        // meanwhile lists the new pair. No loading indicator is shown here, and a failure leaves
        // the list as it was.
        NetworkRequester.request(requireContext(), params, taskClass) {
            onSuccess { loadOrders(status, taskType) }
            onFailed { _, msg -> ToastUtils.show(msg) }
        }
    }

    /** The task's detail, in the type its list shows; a heavy-cargo task is in progress. */
    private fun openDetail(code: String?) {
        // A null code is passed as an empty string. A heavy-cargo task opens as Progress whichever
        // status tab is selected.
        OrderDetailActivity.start(requireContext(), code ?: "", if (taskType == TaskType.HeavyCargo) DetailStatus.Progress else status, taskType)
    }

    /** The choice of map apps that navigate to a point. */
    private fun navigate(lat: Double?, lng: Double?, address: String?) {
        val params = NavigationParams().apply {
            // A missing coordinate becomes 0.0, so a null lat or lng still reaches the map
            // chooser.
            this.lat = lat ?: 0.0
            this.lng = lng ?: 0.0
            this.address = address
        }
        (activity as? FragmentActivity)?.gotoMap(NavigationUtils.newInstance(params))
    }

    /** A city-delivery task's stops on the route map. */
    private fun showRoute(model: UnBeginCityDeliveryModel) {
        // Each stop becomes one map node in the route's order; a task with no stops gives an empty
        // list.
        val nodes = ArrayList(model.stops.orEmpty().map { OrderMapNote(it.lat, it.lng, it.node) })
        ContainerActivity.start(requireContext(), RouteMapFragment::class.java, Bundle().apply {
            putBoolean("isFromContainer", true)
            putSerializable("node_list", nodes)
        })
    }

    /** Whether the tabs still select [status] and [type]: a list asked for before a switch is dropped. */
    private fun isShown(status: DetailStatus, type: TaskType) = this.status == status && taskType == type

    /**
     * Built anew from the given view on each call. This one list serves both the click wiring and
     * the tab colouring.
     */
    private fun typeTabs(view: View): List<Pair<TaskType, TextView>> = listOf(
        TaskType.Transfer to view.findViewById(ViewIds.transferTypeTv),
        TaskType.CityDelivery to view.findViewById(ViewIds.cityDeliveryTypeTv),
        TaskType.HeavyCargo to view.findViewById(ViewIds.heavyCargoTypeTv)
    )

    /**
     * The list holds models of several classes, and the adapter chooses each card by its class.
     * The two counts go to the status tabs.
     */
    private fun showOrders(orders: List<Any>?, unBeginCount: Int?, progressCount: Int?) {
        statusTab?.setUnBeginCount(unBeginCount)
        statusTab?.setProgressCount(progressCount)
        adapter?.setData(orders)
    }

    private fun showFailure(message: String) {
        ToastUtils.show(message)
        // Clearing the list keeps the previous pair's tasks off the screen after a failed load.
        adapter?.setData(null)
    }

    /** One card a task, chosen by the task's model. */
    private inner class OrdersAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {
        init {
            setItemLayoutProvider(object : ItemLayoutProvider {
                // Maps the view type from getItemType to its card layout; any unlisted type falls
                // to the not-begun city-delivery card.
                override fun getLayoutId(viewType: Int) = when (viewType) {
                    TRANSFER_UNBEGIN -> R.layout.item_orders_unbegin_transfer
                    TRANSFER_PROGRESS -> R.layout.item_orders_progress_transfer
                    HEAVY_CARGO -> R.layout.item_orders_heavy_cargo
                    CITY_DELIVERY_PROGRESS -> R.layout.item_orders_progress_city_delivery
                    else -> R.layout.item_orders_city_delivery_unbegin
                }
            })
        }

        /**
         * ProgressCityDeliveryModel serves both in-progress city delivery and heavy cargo, so the
         * fragment's current taskType splits them. Any class not listed, UnBeginCityDeliveryModel
         * included, gets CITY_DELIVERY_UNBEGIN.
         */
        override fun getItemType(position: Int): Int = when (getData()[position]) {
            is UnBeginOrder -> TRANSFER_UNBEGIN
            is ProgressOrderDetailModel -> TRANSFER_PROGRESS
            is ProgressCityDeliveryModel -> if (taskType == TaskType.HeavyCargo) HEAVY_CARGO else CITY_DELIVERY_PROGRESS
            else -> CITY_DELIVERY_UNBEGIN
        }

        /**
         * Each card view is found inside its item layout and gets callbacks into the fragment: a
         * tap opens the detail, and a slide runs act or actCityDelivery with the task's id.
         */
        override fun bindItem(holder: ItemViewHolder, model: Any, position: Int) {
            val card = holder.itemView
            when (model) {
                is UnBeginOrder -> card.findViewById<UnBeginTransferCardView>(ViewIds.unBeginTransferCard)
                    .bind(model, { openDetail(it.taskId) }) { action, order -> act(action, order.taskId ?: "") }
                is UnBeginCityDeliveryModel -> card.findViewById<UnBeginCityDeliveryCardView>(ViewIds.unBeginCityDeliveryCard)
                    .bind(model, ::showRoute, null, { openDetail(it.task_id) }) { action, task -> act(action, task.task_id ?: "") }
                is ProgressOrderDetailModel -> card.findViewById<ProgressTransferCardView>(ViewIds.progressTransferCard)
                    .bindData(model, ::openDetail, { action, code, _, _ -> act(action, code ?: "") }, null, ::navigate) { code, _ ->
                        UnSFOrderScanActivity.start(requireContext(), 2, code ?: "")
                    }
                is ProgressCityDeliveryModel -> if (taskType != TaskType.HeavyCargo) {
                    // The in-progress city-delivery card routes its tap to openDetail, its slide
                    // with the stop index to actCityDelivery, its map button to navigate, and its
                    // fetch button to completeFetch.
                    card.findViewById<ProgressCityDeliveryCardView>(ViewIds.progressCityDeliveryCard)
                        .bind(model, ::openDetail, { action, code, _, index -> actCityDelivery(action, code ?: "", index) }, ::navigate, ::completeFetch)
                } else {
                    // A heavy-cargo card has three parts that are bound separately, and a tap
                    // anywhere on the card opens the detail.
                    card.findViewById<HeavyCargoItemButtonView>(ViewIds.heavyCargoButtonView).bind(model)
                    card.findViewById<HeavyCargoItemTitleView>(ViewIds.heavyCargoTitleView).bindData(model)
                    card.findViewById<HeavyCargoItemInfoView>(ViewIds.heavyCargoInfoView).bindData(model)
                    card.setOnClickListener { openDetail(model.task_id) }
                }
            }
        }
    }

    companion object {
        /**
         * These are the view types of OrdersAdapter; they only need to be distinct. 0 is also the
         * fallback for unlisted models.
         */
        const val CITY_DELIVERY_UNBEGIN = 0
        const val TRANSFER_UNBEGIN = 1
        const val TRANSFER_PROGRESS = 2
        const val HEAVY_CARGO = 3
        const val CITY_DELIVERY_PROGRESS = 4
    }
}
