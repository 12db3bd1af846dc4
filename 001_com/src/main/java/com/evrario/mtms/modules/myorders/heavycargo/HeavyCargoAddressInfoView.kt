/*
 * Shows the first and last stop of a delivery as start and end addresses, with a link that opens
 * map navigation. The layout is inflated into this view when it is built, and bindData then fills
 * it in. Child views are looked up through a per-instance cache, so each id is searched only once
 * per view.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.clickWithDebounce
import com.evrario.mtms.model.ProgressCityDeliveryModel

class HeavyCargoAddressInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    init {
        ViewGroup.inflate(context, R.layout.view_heavy_cargo_address_info_layout, this)
    }

    fun bindData(data: ProgressCityDeliveryModel) {
        // With a single stop, both lines show the same node. With null stops, both texts are set
        // to null, which leaves the lines empty.
        val startStop = data.stops?.first()
        val endStop = data.stops?.last()
        findCachedView<TextView>(ViewIds.startAddressTv)?.text = startStop?.node
        findCachedView<TextView>(ViewIds.endAddressTv)?.text = endStop?.node

        findCachedView<TextView>(ViewIds.lookMapTv)?.clickWithDebounce {
            data.selectMapNavigation(context)
        }
    }

    // Finds a child view by id once and caches it; views that are not found are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id, { findViewById<View?>(id) ?: return null }) as T
    }
}
