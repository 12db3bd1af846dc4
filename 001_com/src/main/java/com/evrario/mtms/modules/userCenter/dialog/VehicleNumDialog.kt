package com.evrario.mtms.modules.userCenter.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.evrario.mtms.config.StatusTracker
import com.evrario.mtms.modules.userCenter.OnResultListener

/** Picks one of the driver's vehicles by its plate; the listener gets its index. */
class VehicleNumDialog : DialogFragment() {
    private var listener: OnResultListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored by the system, the dialog has lost its callback: it closes.
        if (listener == null) dismissAllowingStateLoss()
        val plates = StatusTracker.vehicleList.map { it.plateNumber }.toTypedArray()
        return AlertDialog.Builder(requireContext()).setTitle("请选择车辆")
            .setItems(plates) { _, which -> listener?.onResult(which) }.create()
    }

    companion object {
        fun newInstance(listener: OnResultListener) = VehicleNumDialog().also { it.listener = listener }
    }
}
