/*
 * Builds the header of a heavy-cargo order: the appointment tip, an HTML title, a time label
 * chosen by subtask, the task date and a status icon. bindData hands the tip to the nested
 * HeavyCargoExpectTimeTipView and fills the rest itself. Every child lookup goes through the
 * per-view cache.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.dp
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.SubTaskState

class HeavyCargoItemTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        ViewGroup.inflate(context, R.layout.view_heavy_cargo_item_title_layout, this)
        setPadding(0, 0, 0, 10f.dp)
    }

    fun bindData(data: ProgressCityDeliveryModel) {
        findCachedView<HeavyCargoExpectTimeTipView>(ViewIds.tipView)?.showAppointTime(data)

        // A null title_text becomes an empty string before HTML parsing.
        findCachedView<TextView>(ViewIds.timeTv)?.text = Html.fromHtml(data.title_text ?: "")
        // Arrived, InTransit and Unloaded subtasks label the time as 发车时间. Every other subtask,
        // including null, gets 分配时间.
        findCachedView<TextView>(ViewIds.timeTypeTv)?.text = when (data.subtask) {
            SubTaskState.Arrived, SubTaskState.InTransit, SubTaskState.Unloaded -> "发车时间"
            else -> "分配时间"
        }

        findCachedView<TextView>(ViewIds.timeDescTv)?.text = data.task_date_str
        findCachedView<ImageView>(ViewIds.iconIv)?.setBackgroundResource(
            when {
                data.state == OrderState.Default -> R.drawable.icon_location_dai_big
                data.state == OrderState.Arrived || data.subtask == SubTaskState.Fetched -> R.drawable.icon_location_cang_big
                data.subtask == SubTaskState.InTransit || data.subtask == SubTaskState.Arrived -> R.drawable.icon_location_zhi_big
                else -> R.drawable.icon_location_zhi_big
            }
        )
    }

    // Finds a child view by id once and caches it; views that are not found are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id, { findViewById<View?>(id) ?: return null }) as T
    }
}
