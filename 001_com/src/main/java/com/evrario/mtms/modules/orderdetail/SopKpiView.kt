/*
 * A vertical layout that shows either SOP entries, grouped by scene under a horizontal tab strip,
 * or a flat KPI list, both in one shared list RecyclerView. setSopData fills the tabs and shows
 * the first scene's entries. Tapping a tab calls back into this view, which swaps the list's SOP
 * data and scrolls to the top. setKpiData hides the tabs and gives the list the KPI adapter, so
 * whichever setter ran last decides what the list shows. The bottom-spacing decoration and the
 * back-to-top scroll listener act on the list whatever adapter it holds.
 */
package com.evrario.mtms.modules.orderdetail

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemLayoutProvider
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.model.KpiDataModel
import com.evrario.mtms.model.SopDataListModel
import com.evrario.mtms.model.SopDataModel
import lib.ui.view.utils.ViewStateUtils

class SopKpiView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr : Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

  /**
   * These lazy lookups resolve on first use, which in init comes after the layout has been
   * inflated into this view.
   */
  private val tabs by lazy { findViewById<RecyclerView>(R.id.rvTabs) }
  private val listView by lazy { findViewById<RecyclerView>(R.id.rvList) }
  private val ivToTop by lazy { findViewById<ImageView>(R.id.ivToTop) }

  /**
   * The selection callback replaces the SOP rows with the chosen scene's list and resets the
   * scroll, so a new tab never opens mid-list.
   */
  private val tabAdapter by lazy {
    TabAdapter(context) { data ->
      sopAdapter.setData(data.list)
      listView.scrollToPosition(0)
    }
  }
  private val sopAdapter by lazy {
    SopListAdapter(context)
  }
  private val kpiAdapter by lazy {
    KpiAdapter(context)
  }

  init {
    inflate(context, R.layout.view_layout_sop_list, this)
    // This manager is kept in a local because the scroll listener below queries it for the first
    // visible row.
    val manager = LinearLayoutManager(context)
    tabs.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    tabs.adapter = tabAdapter
    listView.layoutManager = manager
    ivToTop.setOnClickListener {
      listView.scrollToPosition(0)
    }
    // Extra bottom space below the last item of the list
    listView.addItemDecoration(object: RecyclerView.ItemDecoration(){
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, lastPosition is 4, so only the fifth row gets the 50dp bottom offset.
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        if(position == lastPosition) {
          outRect.bottom = DensityUtils.dp2px(50f)
        }
      }
    })
    // The back-to-top button is hidden while the list is at its start
    listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      // Visibility changes only when the scroll state changes, since onScrolled does nothing. If
      // row 0 is visible the button hides, otherwise it shows.
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if(manager.findFirstVisibleItemPosition() == 0) {
          ViewStateUtils.hide(ivToTop)
        } else {
          ViewStateUtils.show(ivToTop)
        }
      }
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      }
    })
  }

  /**
   * KPI data has no scenes, so the tabs are hidden and the list is pointed at the KPI adapter.
   */
  fun setKpiData(list: ArrayList<KpiDataModel>?) {
    ViewStateUtils.hide(tabs)
    ViewStateUtils.hide(ivToTop)
    listView.adapter = kpiAdapter
    kpiAdapter.setData(list)
    listView.scrollToPosition(0)
  }

  fun setSopData(list: ArrayList<SopDataModel>?) {
    ViewStateUtils.hide(ivToTop)
    listView.adapter = sopAdapter
    // This only stores the index and notifies no rows. It is set before the tab data so that the
    // first tab is treated as selected.
    tabAdapter.setSelectedIndex(0)
    // Null and empty input are handled alike: the tabs are hidden and both adapters are given
    // null.
    if (list == null || list.isEmpty()) {
      ViewStateUtils.hide(tabs)
      tabAdapter.setData(null)
      sopAdapter.setData(null)
    } else {
      ViewStateUtils.show(tabs)
      tabAdapter.setData(list)
      // The first scene's entries are shown to match the selected index of 0.
      sopAdapter.setData(list[0].list)
      tabs.scrollToPosition(0)
      listView.scrollToPosition(0)
    }
  }

  /**
   * Binds article, desc and executor into the name, description and roles views, and registers an
   * empty-state layout.
   */
  private class SopListAdapter(context: Context) : BaseRecyclerAdapter<SopDataListModel>(context) {
    init {
      this.setItemLayoutProvider(object : ItemLayoutProvider {
        override fun getLayoutId(viewType: Int): Int = R.layout.item_view_layout_sop_item
      })
      this.setNoDataLayout(R.layout.empty_view_order_white)
    }

    override fun bindItem(holder: ItemViewHolder, data: SopDataListModel, position: Int) {
      val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
      val tvDesc = holder.itemView.findViewById<TextView>(R.id.tvDesc)
      val tvRoles = holder.itemView.findViewById<TextView>(R.id.tvRoles)
      tvName.text = data.article
      tvDesc.text = data.desc
      tvRoles.text = data.executor
    }
  }

  /**
   * Uses the same view ids as the SOP rows, but fills them with type, desc and punish.
   */
  private class KpiAdapter(context: Context) : BaseRecyclerAdapter<KpiDataModel>(context) {
    init {
      this.setItemLayoutProvider(object : ItemLayoutProvider {
        override fun getLayoutId(viewType: Int): Int = R.layout.item_view_layout_kpi_item
      })
      this.setNoDataLayout(R.layout.empty_view_order_white)
    }

    override fun bindItem(holder: ItemViewHolder, data: KpiDataModel, position: Int) {
      val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
      val tvDesc = holder.itemView.findViewById<TextView>(R.id.tvDesc)
      val tvRoles = holder.itemView.findViewById<TextView>(R.id.tvRoles)
      tvName.text = data.type
      tvDesc.text = data.desc
      tvRoles.text = data.punish
    }
  }

  private class TabAdapter(context: Context, private val onSelect:(data: SopDataModel) -> Unit) : BaseRecyclerAdapter<SopDataModel>(context) {
    init {
      this.setItemLayoutProvider(object : ItemLayoutProvider {
        override fun getLayoutId(viewType: Int): Int = R.layout.item_view_layout_simple_tab
      })
    }

    /**
     * Index of the highlighted tab. It is kept apart from the tab data and changes only on a tab
     * click or through setSelectedIndex.
     */
    private var selectedIndex = 0
    override fun bindItem(
      holder: ItemViewHolder,
      data: SopDataModel,
      position: Int
    ) {
      val textView = holder.itemView.findViewById<TextView>(R.id.textView)
      val indicator = holder.itemView.findViewById<View>(R.id.indicator)
      textView.text = data.scene
      // The listener is set again on each bind and captures that bind's position. Tapping the
      // selected tab does nothing. With 0 selected, tapping 2 sets the index to 2, fires onSelect,
      // then rebinds rows 0 and 2.
      holder.itemView.setOnClickListener {
        if (selectedIndex == position) return@setOnClickListener
        // The old index is kept before being overwritten so that both the previous and the new tab
        // positions are passed to notifyItemChanged.
        val oldIndex = selectedIndex
        selectedIndex = position
        onSelect(data)
        notifyItemChanged(oldIndex)
        notifyItemChanged(selectedIndex)
      }

      // The highlight is applied on every bind from selectedIndex, so rebinding a row is enough to
      // update its style.
      if (selectedIndex == position) {
        ViewStateUtils.show(indicator)
        textView.setTextColor(DensityUtils.getColor(R.color.color_005AFF))
        textView.paint.isFakeBoldText = true
      } else {
        ViewStateUtils.hide(indicator)
        textView.setTextColor(DensityUtils.getColor(R.color.color_000000))
        textView.paint.isFakeBoldText = false
      }
    }

    /**
     * No rows are notified here, so rows already bound keep their old styling until they are next
     * bound.
     */
    fun setSelectedIndex(index: Int) {
      selectedIndex = index
    }
  }

}
