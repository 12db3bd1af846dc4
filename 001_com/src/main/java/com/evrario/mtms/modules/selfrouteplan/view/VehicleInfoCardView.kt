/*
 * Fills a table-style card, inflated from `view_vehicle_info_card`, with goods type, vehicle
 * model, length, operating requirement and remark text. `bindProjectData` and `bindRouteData`
 * write the same five views from same-named fields of a project or a route model, passing each
 * value through `ToastUtils.safeText`.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.model.EscortProjectModel
import com.evrario.mtms.model.EscortRouteModel
import com.evrario.mtms.model.ItemType

class VehicleInfoCardView(context: Context, attributeSet: AttributeSet?) :
    TableLayout(context, attributeSet) {

    init {
        inflate(context, R.layout.view_vehicle_info_card, this)
        setPadding(DensityUtils.dp2px(12f), DensityUtils.dp2px(10f), DensityUtils.dp2px(12f), DensityUtils.dp2px(10f))
        // Column index 1 takes any spare width in the table.
        setColumnStretchable(1, true)
    }

    fun bindProjectData(type: ItemType, data: EscortProjectModel) {
        // Each lookup uses `?.`, so a view absent from the inflated layout is skipped instead of
        // throwing.
        findViewById<TextView>(R.id.someTypeTv)?.text = ToastUtils.safeText(data.goods_types_str)
        findViewById<TextView>(R.id.carRequireTv)?.text = ToastUtils.safeText(data.vehicle_model_new_str)
        findViewById<TextView>(R.id.carLengthTv)?.text = ToastUtils.safeText(data.vehicle_length_str)
        findViewById<TextView>(R.id.operateRequireTv)?.text = ToastUtils.safeText(data.operate_require)
        findViewById<TextView>(R.id.remarkTv)?.text = ToastUtils.safeText(data.remark)
    }

    /**
     * This writes the same five targets as `bindProjectData`, so whichever bind runs last sets the
     * card's text.
     */
    fun bindRouteData(type: ItemType, data: EscortRouteModel) {
        findViewById<TextView>(R.id.someTypeTv)?.text = ToastUtils.safeText(data.goods_types_str)
        findViewById<TextView>(R.id.carRequireTv)?.text = ToastUtils.safeText(data.vehicle_model_new_str)
        findViewById<TextView>(R.id.carLengthTv)?.text = ToastUtils.safeText(data.vehicle_length_str)
        findViewById<TextView>(R.id.operateRequireTv)?.text = ToastUtils.safeText(data.operate_require)
        findViewById<TextView>(R.id.remarkTv)?.text = ToastUtils.safeText(data.remark)
    }
}
