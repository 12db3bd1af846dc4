/*
 * Renders a rounded tip row with an order's appointment time, or hides itself when there is
 * nothing to show. The init block inflates the layout and sets the background, 8dp padding and a
 * horizontal, vertically centred layout in code, so callers don't need to style it.
 * showAppointTime, called from HeavyCargoItemTitleView, then decides visibility for each order.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.dp
import com.evrario.mtms.model.OrderState
import com.evrario.mtms.model.ProgressCityDeliveryModel

import lib.ui.view.ext.hide
import lib.ui.view.ext.show

class HeavyCargoExpectTimeTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        LinearLayout.inflate(context, R.layout.view_heavy_cargo_expect_time_tip_layout, this)
        setBackgroundResource(R.drawable.shape_fef4f0_corner_18)
        setPadding(8f.dp, 8f.dp, 8f.dp, 8f.dp)
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
    }

    fun showAppointTime(data: ProgressCityDeliveryModel) {
        // The row is hidden when appoint_time is null or empty, or when the order is Completed,
        // Invalid or InvalidUnComplete, even if a time is set. Both branches set visibility, so a
        // view that is bound again never keeps its old state.
        if (data.appoint_time.isNullOrEmpty() || data.state == OrderState.Completed
            || data.state == OrderState.Invalid || data.state == OrderState.InvalidUnComplete) {
            this.hide()
        } else {
            findCachedView<TextView>(ViewIds.tipTv)?.text = data.appoint_time
            this.show()
        }
    }

    // Finds a child view by id once and caches it; views that are not found are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id, { findViewById<View?>(id) ?: return null }) as T
    }
}
