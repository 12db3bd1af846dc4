/*
 * Shows a read-only list of route stops. newInstance stores the stops as a serializable argument
 * under "stops", and onCreateDialog reads it back and numbers each row from 1.
 */
package com.evrario.mtms.modules.myorders

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evrario.mtms.model.CityDeliveryNodeModel

/** The stops of a city-delivery route, in order, each with its expected time. */
class UnBeginOrderTaskRouterDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // as? gives null when the stored value is not an ArrayList; the element type is not
        // checked.
        @Suppress("UNCHECKED_CAST")
        val stops = arguments?.getSerializable("stops") as? ArrayList<CityDeliveryNodeModel>
        // A missing list gives an empty dialog. A second stop with node A and time T reads "2. A
        // T"; a null node shows "-", and a null time adds nothing.
        val rows = stops.orEmpty().mapIndexed { index, stop ->
            "${index + 1}. ${stop.node ?: "-"}" + (stop.expect_time_str?.let { "  $it" } ?: "")
        }
        return AlertDialog.Builder(requireContext())
            .setTitle("配送路线")
            .setItems(rows.toTypedArray(), null)
            .setPositiveButton("关闭", null)
            .create()
    }

    companion object {
        fun newInstance(stops: ArrayList<CityDeliveryNodeModel>?) = UnBeginOrderTaskRouterDialog().apply {
            arguments = Bundle().apply { putSerializable("stops", stops) }
        }
    }
}
