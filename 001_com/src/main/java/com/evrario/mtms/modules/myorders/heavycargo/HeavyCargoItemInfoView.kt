/*
 * Shows an order's weight, volume and piece count, one or two address rows and a navigation icon.
 * bindData fills the counts first. It then picks a pickup layout (start and end rows) or a
 * delivered layout (end row only, placed in the first row) from the order state and subtask. Both
 * layouts write to the same rows and toggle the second row's visibility, so each bind sets every
 * row it uses. That lets one view be bound again to a different order.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.dp
import com.evrario.mtms.util.clickWithDebounce
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.model.SubTaskState

import lib.ui.view.ext.hide
import lib.ui.view.ext.show

class HeavyCargoItemInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        ViewGroup.inflate(context, R.layout.view_heavy_cargo_item_info_layout, this)
        setPadding(9f.dp, 16f.dp, 12f.dp, 16f.dp)
    }

    @SuppressLint("SetTextI18n")
    fun bindData(data: ProgressCityDeliveryModel) {
        // A missing value shows as "--" after its label; for example, a null weight gives "重量 --".
        findCachedView<TextView>(ViewIds.weightTv)?.text = "重量 ${data.weight ?: "--"}"
        findCachedView<TextView>(ViewIds.volumeTv)?.text = "体积 ${data.volume ?: "--"}"
        findCachedView<TextView>(ViewIds.piecesTv)?.text = "件量 ${data.piece_count ?: "--"}"

        // The Default state or an UnFetched subtask takes the two-row layout. Every other
        // combination takes the single-row layout.
        if (data.state == OrderState.Default || data.subtask == SubTaskState.UnFetched) {
            bindPickupLayout(data)
        } else {
            bindDeliveredLayout(data)
        }

        findCachedView<ImageView>(ViewIds.navigateIv)?.clickWithDebounce {
            data.selectMapNavigation(context)
        }
    }

    private fun bindPickupLayout(data: ProgressCityDeliveryModel) {
        findCachedView<ConstraintLayout>(ViewIds.firstCl)?.show()
        // The second row is shown again here because bindDeliveredLayout hides it, and the same
        // view may be bound again.
        findCachedView<ConstraintLayout>(ViewIds.secondLl)?.show()

        val startStop = data.stops?.first()
        val endStop = data.stops?.last()

        findCachedView<TextView>(ViewIds.firstIconTv)?.text = "起"
        findCachedView<TextView>(ViewIds.firstAddressTv)?.text = startStop?.node

        findCachedView<TextView>(ViewIds.secondIconTv)?.text = "终"
        findCachedView<TextView>(ViewIds.secondAddressTv)?.text = endStop?.node
    }

    private fun bindDeliveredLayout(data: ProgressCityDeliveryModel) {
        findCachedView<ConstraintLayout>(ViewIds.secondLl)?.hide()
        findCachedView<ConstraintLayout>(ViewIds.firstCl)?.show()

        // The first row is reused for the end stop, so its marker switches from 起 to 终.
        findCachedView<TextView>(ViewIds.firstIconTv)?.text = "终"
        val endStop = data.stops?.last()
        findCachedView<TextView>(ViewIds.firstAddressTv)?.text = endStop?.node
    }

    // Finds a child view by id once and caches it; views that are not found are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id, { findViewById<View?>(id) ?: return null }) as T
    }
}
