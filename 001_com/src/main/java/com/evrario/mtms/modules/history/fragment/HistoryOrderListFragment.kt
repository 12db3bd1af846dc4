/*
 * Pages through the driver's escort history with EscortHistoryListTask. The arguments give the
 * mode and the first date range; events 106 and 107 later change the filter and restart from page
 * 1. The fragment is registered for events from onCreate to onDestroy, so an event can arrive
 * while there is no view. Each load is numbered, and only the newest load's response is applied.
 * page always holds the next page to request.
 */
package com.evrario.mtms.modules.history.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evrario.lib_recyclerview_adapter.BasePullToRefreshView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.event.BusEvent
import com.evrario.mtms.model.EscortModel
import com.evrario.mtms.modules.history.DateRangeEvent
import com.evrario.mtms.modules.history.task.EscortHistoryListTask
import com.evrario.mtms.modules.history.view.EscortHistoryListItemView
import com.evrario.mtms.utils.NetworkRequester
import org.greenrobot.eventbus.Subscribe

/**
 * The driver's escort tasks done, 20 a page, as [EscortHistoryListItemView] rows. In
 * [FragmentMode.History] those of the range given and then of each range posted as event 106; in
 * [FragmentMode.Search] those of the task code posted as event 107.
 */
class HistoryOrderListFragment : BaseFragment() {
    /**
     * Set in onCreate from the arguments.
     */
    private lateinit var mode: FragmentMode
    private var startTime: String? = null
    private var endTime: String? = null
    private var taskCode: String? = null
    /**
     * The next page to request. It is reset to 1 by a refresh or a new filter, and advanced after
     * each successful page while more pages remain.
     */
    private var page = 1
    /**
     * Each load takes the next number. A response whose number is no longer the latest is dropped,
     * so a slow reply to an older filter cannot replace a newer list.
     */
    private var loadSeq = 0
    private lateinit var ptrView: BasePullToRefreshView
    private lateinit var adapter: BaseRecyclerAdapter<EscortModel>

    companion object {
        fun newInstance(mode: FragmentMode, start: String? = null, end: String? = null) = HistoryOrderListFragment().apply {
            arguments = Bundle().apply {
                putSerializable("mode", mode)
                putString("start_time", start)
                putString("end_time", end)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the mode argument is missing, since the cast is to a non-null type.
        mode = requireArguments().getSerializable("mode") as FragmentMode
        startTime = requireArguments().getString("start_time")
        endTime = requireArguments().getString("end_time")
        AppEventDispatcher.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_history_order_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = object : BaseRecyclerAdapter<EscortModel>(requireContext()) {
            override fun bindItem(holder: ItemViewHolder, model: EscortModel, position: Int) {
                (holder.itemView as EscortHistoryListItemView).bind(model)
            }
        }.apply {
            setItemLayoutProvider(object : ItemLayoutProvider {
                override fun getLayoutId(viewType: Int): Int = R.layout.item_escort_history_order
            })
            setNoDataLayout(R.layout.empty_view_order)
        }
        ptrView = view.findViewById(R.id.ptrView)
        // The adapter is attached before the listeners, so refresh and load-more always have
        // somewhere to put rows.
        ptrView.setAdapter(adapter)
        ptrView.setOnRefreshListener(object : BasePullToRefreshView.OnRefreshListener {
            override fun onRefresh(view: BasePullToRefreshView) {
                page = 1
                load()
            }

            // Asks for the current page, which the last success has already advanced.
            override fun onLoadMore(view: BasePullToRefreshView) = load()
        })
        // A search lists nothing until its key comes.
        if (mode == FragmentMode.History) load()
    }

    @Subscribe
    fun onReceiveMessage(event: BusEvent) {
        when {
            // If the value is not a DateRangeEvent, the range stays as it was, but the list still
            // reloads from page 1.
            event.code == 106 && mode == FragmentMode.History -> (event.value as? DateRangeEvent)?.let {
                startTime = it.start
                endTime = it.end
            }
            // The search key replaces the last one and can be null.
            event.code == 107 && mode == FragmentMode.Search -> taskCode = event.id
            else -> return
        }
        page = 1
        load()
    }

    private fun load() {
        val params = EscortHistoryListTask.Parameters(start_time = startTime, end_time = endTime, task_code = taskCode, page = page)
        val seq = ++loadSeq
        // Dropped if the view is gone or a newer load has started since.
        NetworkRequester.execute(requireContext(), params, EscortHistoryListTask::class.java) { task ->
            if (view == null || seq != loadSeq) return@execute
            ptrView.finishLoad(0)
            // An error code or missing data leaves the rows, the page and the load-more setting
            // unchanged, after the loading indicator has stopped.
            val data = task.response?.takeIf { it.errNo == 0 }?.data ?: return@execute
            if (page == 1) adapter.setData(data.list) else adapter.addData(data.list)
            // With total_page 3, page 1 gives more = true, and page becomes 2. Page 3 gives more =
            // false: page stays 3, and loading more is turned off. A null total_page counts as 0.
            val more = page < (data.total_page ?: 0)
            if (more) page++
            ptrView.setAllowLoad(more)
        }
    }

    override fun onDestroy() {
        AppEventDispatcher.unregister(this)
        super.onDestroy()
    }
}
