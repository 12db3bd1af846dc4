/*
 * Shows a delivery's weight, volume and piece count in three labels of an inflated pill layout.
 * Each child is looked up by id and cached in viewCache once found.
 */
package com.evrario.mtms.modules.myorders.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds

@SuppressLint("SetTextI18n")
class CityDeliveryPillView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_city_delivery_pill, this)
    }

    fun bindStats(weight: String?, volume: String?, count: String?) {
        // A null value prints as --, so a null weight shows 重量 --kg and 12.5 shows 重量 12.5kg. A
        // missing label is skipped through the safe call instead of failing.
        findCachedView<TextView>(ViewIds.tv_weight)?.text = "重量 ${weight ?: "--" }kg"
        findCachedView<TextView>(ViewIds.tv_size)?.text = "体积 ${volume ?: "--" }m³"
        findCachedView<TextView>(ViewIds.tv_count)?.text = "件数 ${count ?: "--" }件"
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById<View?>(id) ?: return null } as T?
    }

    private val viewCache = mutableMapOf<Int, View>()
}
