/*
 * Middle section of the escort detail screen whose only interactive part is a map link. bindData
 * attaches a click listener that opens UnBeginOrderTaskRouterDialog with the stops of the model
 * captured at bind time. The dialog is shown through the hosting activity's support fragment
 * manager.
 */
package com.evrario.mtms.modules.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.utils.getDrawable
import com.evrario.mtms.model.CityDeliveryNodeModel
import com.evrario.mtms.model.UnBeginCityDeliveryDetailModel
import com.evrario.mtms.modules.myorders.UnBeginOrderTaskRouterDialog

class EscortDetailCenterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    init {
        // The drawable is assigned after the superclass constructor has run, so it replaces any
        // background set through XML attributes.
        inflate(context, R.layout.view_escort_detail_bottom, this)
        background =
            getDrawable(R.drawable.shape_white_top_corner_4)
    }

    fun bindData(stops: ArrayList<CityDeliveryNodeModel>, model: UnBeginCityDeliveryDetailModel?) {
        // The dialog's stops come from the model captured here, so calling bindData again with a
        // new model changes what the map shows.
        findViewById<TextView?>(ViewIds.lookMapTv)?.setOnClickListener {
            onLookMapClick(model)
        }
    }

    private fun onLookMapClick(model: UnBeginCityDeliveryDetailModel?) {
        val dialog = UnBeginOrderTaskRouterDialog.newInstance(
            model?.stops
        )
        // This view must be hosted in a FragmentActivity context for the cast to succeed; the tag
        // names the dialog within that manager.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        dialog.show(fragmentManager, "UnBeginOrderTaskRouterDialogFragment")
    }
}
