/*
 * Lists the escort supply of CityManager's current city as cards, lets the driver join, leave or
 * share a project, and shows a one-time guide at a join button. Each load and each change of city
 * fill the shared supplies list, which SupplyAdapter reads and binds into SelfRoutePlanCardView
 * cards. Each card's callbacks lead back to sign and share. The city-change callback is set up
 * when the view is created and replaced by a no-op when it is destroyed. The guide's flag is kept
 * in KeyValueStore and is set only when the guide really appears.
 */
package com.evrario.mtms.main.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseFragment
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.event.AppEventDispatcher
import com.evrario.mtms.lifecycle.storage.KeyValueStore
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.model.EscortSupplyModel
import com.evrario.mtms.modules.selfrouteplan.task.EscortSupplyListTask
import com.evrario.mtms.modules.selfrouteplan.task.EscortSupplySignTask
import com.evrario.mtms.modules.selfrouteplan.task.GetProjectShareInfoTask
import com.evrario.mtms.modules.selfrouteplan.view.HomeSupplyGuideView
import com.evrario.mtms.modules.selfrouteplan.view.SelfRoutePlanCardView
import com.evrario.mtms.modules.userCenter.fragment.CitySelectFragment
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.utils.click
import com.evrario.mtms.utils.setVisible
import com.evrario.mtms.web.model.ShareTarget

/**
 * The home screen's first tab (货源): the escort supply of the driver's city as cards, where a
 * project can be joined or left.
 */
class HomeFragment : BaseFragment() {
    companion object {
        /**
         * While this preference is true, showGuideOnce returns at once, so the guide stays hidden
         * on later loads.
         */
        private const val GUIDE_SHOWN = "home_supply_guide_shown"
    }

    /**
     * The data SupplyAdapter reads. Only a successful load changes it, and it is cleared first, so
     * a reload replaces the entries rather than adding to them.
     */
    private val supplies = arrayListOf<EscortSupplyModel>()
    /**
     * Made with the fragment, not with its view. As an inner class it reads supplies and calls
     * sign and share directly.
     */
    private val adapter = SupplyAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.homeSupplyRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeFragment.adapter
        }
        // The city chosen before wins over the located one; a later change (located, or chosen by
        // a tap on the city) reloads the list.
        CityManager.currentCity = CityManager.getChooseCity() ?: CityManager.currentCity
        // CityManager holds one block at a time, so this one replaces any earlier block.
        // onDestroyView swaps it for a no-op.
        CityManager.onCityChangeBlock = { loadSupply() }
        view.findViewById<View>(R.id.homeCityTv).click {
            ContainerActivity.start(requireContext(), CitySelectFragment::class.java, Bundle().apply {
                putBoolean("isFromContainer", true)
                CityManager.currentCity?.let { putSerializable("selectedCity", it) }
            })
        }
        // The first load. Later loads come only through the city-change block.
        loadSupply()
    }

    override fun onDestroyView() {
        CityManager.onCityChangeBlock = {}
        super.onDestroyView()
    }

    private fun loadSupply() {
        // CityManager's change callback may outlive this fragment's view.
        val context = context ?: return
        val city = CityManager.currentCity
        // The label is set before the request, so it shows the new city even when the request
        // fails.
        view?.findViewById<TextView>(R.id.homeCityTv)?.text = city?.name ?: "选择城市"
        NetworkRequester.request(context, EscortSupplyListTask.Parameters(city?.code ?: "", false, null),
            EscortSupplyListTask::class.java) {
            onSuccess {
                supplies.clear()
                // Null data or null entries leave the list empty, which shows the empty text.
                it.data?.entries?.let { list -> supplies.addAll(list) }
                adapter.notifyDataSetChanged()
                view?.findViewById<View>(R.id.homeEmptyTv)?.setVisible(supplies.isEmpty())
                // Tried only after a successful load, because the guide needs a card's join button
                // on screen.
                showGuideOnce()
            }
            onFailed { _, msg -> ToastUtils.show(msg) }
        }
    }

    /**
     * On the first visit with a project listed, points the driver at its join button; a tap closes
     * the guide.
     */
    private fun showGuideOnce() {
        if (KeyValueStore.preferences.getBoolean(GUIDE_SHOWN, false)) return
        val list = view?.findViewById<RecyclerView>(R.id.homeSupplyRv) ?: return
        // Posted so that it runs after the RecyclerView has laid out the cards from
        // notifyDataSetChanged. Before that, childCount can still be zero.
        list.post {
            // Takes the first attached card whose join button is shown. If there is none, it
            // returns without setting the flag, so the next load tries again.
            val joinView = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.joinLv) }
                .firstOrNull { it.isShown } ?: return@post
            val guide = view?.findViewById<HomeSupplyGuideView>(R.id.homeGuideView) ?: return@post
            KeyValueStore.preferences.putBoolean(GUIDE_SHOWN, true)
            guide.show(joinView, null)
        }
    }

    /**
     * Joins ([signed]) or leaves the project [item]; on success event 105 turns its card's button.
     */
    private fun sign(item: EscortSupplyModel, signed: Boolean) {
        // An item without an id is ignored, and no loading indicator appears.
        val itemId = item.item_id ?: return
        // Paired with hideLoading in onEnd below.
        showLoading()
        NetworkRequester.request(requireContext(), EscortSupplySignTask.Parameters(itemId, signed),
            EscortSupplySignTask::class.java) {
            onSuccess {
                // A response can arrive yet report failure. In that case the event is not posted,
                // and the card keeps its state.
                if (it.data?.success == true) {
                    AppEventDispatcher.post(105, itemId, signed)
                } else {
                    ToastUtils.show(it.errMsg ?: "操作失败")
                }
            }
            onFailed { _, msg -> ToastUtils.show(msg) }
            onEnd { hideLoading() }
        }
    }

    /**
     * Shares the project [itemId] through Android's share sheet (the chat apps are in it), with the
     * server's share text and link.
     */
    private fun share(itemId: String?) {
        val context = context ?: return
        NetworkRequester.request(context, GetProjectShareInfoTask.Prams(itemId ?: "",
            AccountManager.getDriverInfo()?.userId ?: ""), GetProjectShareInfoTask::class.java) {
            onSuccess {
                // With no share data, nothing happens and no message is shown.
                val info = it.data ?: return@onSuccess
                // The text is the chat content and the link, one per line. A null part is dropped:
                // for content "A" with a null link, the text is just "A".
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, info.title)
                    .putExtra(Intent.EXTRA_TEXT, listOfNotNull(info.getContent(ShareTarget.Chat), info.shareurl).joinToString("\n"))
                startActivity(Intent.createChooser(send, info.title))
            }
            onFailed { _, msg -> ToastUtils.show(msg) }
        }
    }

    private inner class SupplyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cards are built in code, each with a 12dp top margin to separate them.
            val card = SelfRoutePlanCardView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = DensityUtils.dp2px(12f) }
            }
            // A plain holder. onBindViewHolder casts itemView back to the card.
            return object : RecyclerView.ViewHolder(card) {}
        }

        override fun getItemCount(): Int = supplies.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = supplies[position]
            (holder.itemView as SelfRoutePlanCardView).apply {
                bindData(item)
                // Set again on every bind because cards are recycled, so each callback captures
                // the item now at this position.
                setCallbacks({ signed -> sign(item, signed) }, { itemId -> share(itemId) })
            }
        }
    }
}
