/*
 * Shows a self-planned shipment's details in a vertical card inflated from
 * `view_vehicle_msg_card`. `bindPlanInfo` resolves the vehicle requirement code through
 * `CityGroupSync.vehicleModels()`. It then writes that value together with goods name, weight,
 * handling, packaging and remark into TextViews found by `ViewIds`. Every field except weight
 * falls back to fixed text when null or empty.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.FormatUtil
import com.evrario.mtms.config.CityGroupSync
import com.evrario.mtms.model.SelfPlanInfo

class VehicleMsgCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_vehicle_msg_card, this)
        setPadding(
            DensityUtils.dp2px(12f),
            DensityUtils.dp2px(16f),
            DensityUtils.dp2px(12f),
            DensityUtils.dp2px(16f)
        )
        this.orientation = VERTICAL
    }

    /**
     * Null and empty are treated alike, while a string of spaces is kept as is.
     */
    private fun valueOrDefault(value: String?, default: String): String =
        if (value.isNullOrEmpty()) {
            default
        } else {
            value
        }

    fun bindPlanInfo(model: SelfPlanInfo) {
        // Resolve the vehicle requirement code to its display value.
        val claim = CityGroupSync.vehicleModels()
            .firstOrNull { it.code == model.vehicle_requirements }?.value
        // If no model code matches, `claim` is null and the fallback is shown; these lookups have
        // no `?.`, so each view must exist in the layout.
        findViewById<TextView>(ViewIds.claimTv).text = valueOrDefault(claim, "无")
        findViewById<TextView>(ViewIds.nameTv).text = valueOrDefault(model.goods_name, "无")
        // Weight has no fallback; its text comes from `FormatUtil.format` alone.
        findViewById<TextView>(ViewIds.weightTv).text = FormatUtil.format(model.weight)
        findViewById<TextView>(ViewIds.optionTv).text =
            valueOrDefault(model.handling_requirements, "无需装卸")
        findViewById<TextView>(ViewIds.pkgTv).text =
            valueOrDefault(model.package_info, "无需包装")
        findViewById<TextView>(ViewIds.remarksTv).text =
            valueOrDefault(model.remark, "暂无")
    }
}
