/*
 * Offers one pick from a list of VehicleModel items. The companion show() sets the private fields
 * on a new instance before showing it, and these fields are not written to the saved state.
 * onCreateDialog builds an AlertDialog over an ArrayAdapter of names and keeps a parallel items
 * list, so a tapped row index maps back to its model. The rows come from the list passed in, or
 * else from one of two network requests chosen by type.
 */
package com.evrario.mtms.modules.userCenter

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.evrario.mtms.network.task.VehicleListTask
import com.evrario.mtms.network.task.VehicleModel
import com.evrario.mtms.network.task.VehicleTonnageListTask
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.utils.NetworkRequester

/**
 * Lists the server's vehicle types (/j-driver/app/vehicle-model), the lengths of the type
 * [vehicleCode], or the tonnages (/j-driver/app/vehicle-tonnage); the chosen [VehicleModel] goes to
 * the listener.
 */
class SelectionDialog : DialogFragment() {
    private var title: String? = null
    private var type = DialogType.VEHICLEDIALOG
    /**
     * When present, this list is shown as given and no request is made.
     */
    private var list: ArrayList<VehicleModel>? = null
    /**
     * Matched by code to pre-check the row that is already chosen.
     */
    private var selectedModel: VehicleModel? = null
    /**
     * Used only in the lengths mode, to pick which type's lengths to list.
     */
    private var vehicleCode: String? = null
    private var listener: OnResultListener? = null
    /**
     * Kept in the same order as the adapter rows, so the `which` of a click indexes into it.
     */
    private val items = ArrayList<VehicleModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice)
        val dialog = AlertDialog.Builder(requireContext()).setTitle(title)
            .setSingleChoiceItems(adapter, -1) { dialog, which ->
                listener?.onResult(items[which])
                dialog.dismiss()
            }.create()
        // Replaces the models and the row names together so the indexes stay in step. If
        // selectedModel has code "B" and the list is [A, B, C], row 1 is checked. A code that is
        // not in the list gives -1, and nothing is checked.
        fun show(models: List<VehicleModel>) {
            items.clear()
            items.addAll(models)
            adapter.clear()
            adapter.addAll(models.map { it.value.orEmpty() })
            items.indexOfFirst { it.code == selectedModel?.code }.takeIf { it >= 0 }?.let { dialog.listView?.setItemChecked(it, true) }
        }
        val given = list
        // The order of the branches matters. A missing listener closes the dialog first. A given
        // list wins over any type. Tonnage has its own request, and both the types and the lengths
        // modes fetch the vehicle list.
        when {
            // Restored by the system, the dialog has lost its title, list and listener: it closes.
            listener == null -> dismissAllowingStateLoss()
            given != null -> show(given)
            type == DialogType.VEHICLETONNAGEDIALOG ->
                NetworkRequester.request(requireContext(), VehicleTonnageListTask.Parameters(), VehicleTonnageListTask::class.java) {
                    onSuccess { show(it.data.orEmpty()) }
                    // On failure only a toast shows, and the dialog stays open with no rows.
                    onFailed { _, message -> ToastUtils.show(message) }
                }
            else ->
                NetworkRequester.request(requireContext(), VehicleListTask.Parameters(), VehicleListTask::class.java) {
                    onSuccess { response ->
                        val types = response.data.orEmpty()
                        // In the lengths mode, the first type whose code equals vehicleCode
                        // supplies its vehicle_lengths. An unknown or null code gives an empty
                        // list.
                        show(if (type == DialogType.VEHICLEDIALOG) types else types.firstOrNull { it.code == vehicleCode }?.vehicle_lengths.orEmpty())
                    }
                    onFailed { _, message -> ToastUtils.show(message) }
                }
        }
        return dialog
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            title: String,
            type: DialogType,
            list: ArrayList<VehicleModel>? = null,
            selectedModel: VehicleModel? = null,
            vehicleCode: String? = null,
            onResultListener: OnResultListener
        ) {
            SelectionDialog().also {
                it.title = title
                it.type = type
                it.list = list
                it.selectedModel = selectedModel
                it.vehicleCode = vehicleCode
                it.listener = onResultListener
            }.show(fragmentManager, "SelectionDialog")
        }
    }
}
