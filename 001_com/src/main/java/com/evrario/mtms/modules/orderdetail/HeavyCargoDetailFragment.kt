/*
 * Shows a heavy-cargo task in four section views. A completed task is read from the history detail
 * request, and any other from the live detail request. The model is handed to the task, address,
 * order and button views. While its view exists, the fragment listens on AppEventDispatcher, so an
 * OrderCache.CHANGED event reloads the page after an action changes the task.
 */
package com.evrario.mtms.modules.orderdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrario.mtms.R
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.myorders.DetailStatus
import com.evrario.mtms.modules.myorders.cache.OrderCache
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoAddressInfoView
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoItemButtonView
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoOrderInfoView
import com.evrario.mtms.modules.myorders.heavycargo.HeavyCargoTaskInfoView
import com.evrario.mtms.network.task.HeavyCargoDetailTask
import com.evrario.mtms.network.task.HeavyCargoHistoryDetailTask
import org.greenrobot.eventbus.Subscribe

/**
 * A heavy-cargo task in progress (its live detail, with the task card's actions) or completed
 * (its history detail), in the heavy-cargo sections: task, addresses, order.
 */
class HeavyCargoDetailFragment : OrderDetailFragment() {

    override val logType = TaskType.HeavyCargo

    /**
     * Any other "orderType" value, or none, makes the page load the live detail.
     */
    private val completed get() = arguments?.getString("orderType") == DetailStatus.Completed.name

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_heavy_cargo_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView ties the subscription to the view,
        // so an event never reloads into a view that is gone. The two calls must stay paired.
        AppEventDispatcher.register(this)
    }

    override fun onDestroyView() {
        AppEventDispatcher.unregister(this)
        super.onDestroyView()
    }

    /** An action of the buttons changed the task on the server ([OrderCache.clear]): shows it again. */
    @Subscribe
    fun onEvent(event: BusEvent) {
        // Other event codes are ignored. The reload uses the same request as the first load,
        // history or live.
        if (event.code == OrderCache.CHANGED) load()
    }

    override fun load() {
        if (completed) {
            request(HeavyCargoHistoryDetailTask.Parameters(taskCode), HeavyCargoHistoryDetailTask::class.java) { bind(it.data) }
        } else {
            request(HeavyCargoDetailTask.Parameters(taskCode), HeavyCargoDetailTask::class.java) { bind(it.data) }
        }
    }

    private fun bind(model: ProgressCityDeliveryModel?) {
        val view = view ?: return
        // A null model leaves the views as they were.
        model ?: return
        view.findViewById<HeavyCargoTaskInfoView>(R.id.heavyCargoTaskInfoView).bind(model)
        view.findViewById<HeavyCargoAddressInfoView>(R.id.heavyCargoAddressInfoView).bindData(model)
        view.findViewById<HeavyCargoOrderInfoView>(R.id.heavyCargoOrderInfoView).bind(model)
        view.findViewById<HeavyCargoItemButtonView>(R.id.heavyCargoButtonView).bind(model)
    }

    companion object {
        fun create(taskCode: String?, orderType: DetailStatus): HeavyCargoDetailFragment =
            create(HeavyCargoDetailFragment(), taskCode).apply { arguments?.putString("orderType", orderType.name) }
    }
}
