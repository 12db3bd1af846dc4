/*
 * Fills a two-column table card with either project details or route details. Each bind call first
 * removes the rows that do not apply to that kind of data, then rewrites the label/value text
 * views both kinds share. bindProjectInfo drops the box and weight rows, and bindRouteInfo drops
 * the business row. Removed rows are never added back, so binding the other kind later leaves them
 * missing.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TableLayout
import com.evrario.mtms.R
import com.evrario.mtms.model.EscortProjectModel
import com.evrario.mtms.model.EscortRouteModel
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.util.DensityUtils.dp2px
import com.evrario.mtms.utils.formatWeight
import com.evrario.mtms.utils.safeStr
import kotlinx.android.synthetic.main.view_project_info_card.view.*

class ProjectInfoCardView(context: Context, attrs: AttributeSet?) : TableLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_project_info_card, this)
        setPadding(dp2px(12f), dp2px(10f), dp2px(12f), dp2px(10f))
        // Lets the second column stretch to fill the width left after the first.
        setColumnStretchable(1, true)
    }

    // indexOfChild returns -1 once a row is already gone, so repeated bind calls skip the removal
    // instead of throwing.
    private fun removeChildAt(i: Int) {
        if (i > -1 && i < childCount) {
            removeViewAt(i)
        }
    }

    fun bindProjectInfo(type: ItemType, data: EscortProjectModel) {
        // Project cards show no packing or weight, so those rows are taken out.
        removeChildAt(indexOfChild(boxRow))
        removeChildAt(indexOfChild(weightRow))
        nameTipTv.text = "项目详情："
        nameTv.text = data.item_name.safeStr
        cityTipTv.text = "项目城市："
        cityTv.text = data.city_name.safeStr
        timeTipTv.text = "项目时间："
        timeTv.text = data.time_str.safeStr
        businessTypeTipTv.text = "业务类型："
        businessTypeTv.text = data.business_type_str.safeStr
        chargeTipTv.text = "项目负责人："
        chargeTv.text = data.leader.safeStr
    }

    // Route cards keep the packing and weight rows but drop business type; weight goes through
    // formatWeight rather than safeStr.
    fun bindRouteInfo(type: ItemType, data: EscortRouteModel) {
        removeChildAt(indexOfChild(businessRow))
        nameTipTv.text = "路线名称："
        nameTv.text = data.route_name.safeStr
        cityTipTv.text = "路线城市："
        cityTv.text = data.city_name.safeStr
        timeTipTv.text = "适用时间："
        timeTv.text = data.time_str.safeStr
        chargeTipTv.text = "路线联系人："
        chargeTv.text = data.route_leader.safeStr
        boxTv.text = data.packing.safeStr
        weightTv.text = data.weight.formatWeight()
    }
}
