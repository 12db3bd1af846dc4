/*
 * Shows the identifiers, cargo counts and department codes of a heavy-cargo task from a
 * ProgressCityDeliveryModel. bind writes each text, using "-" for any null field, then attaches a
 * long-click listener on the id that copies it and shows a toast.
 */
package com.evrario.mtms.modules.myorders.heavycargo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.model.ProgressCityDeliveryModel
import com.evrario.mtms.util.ToastUtils

class HeavyCargoTaskInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    init {
        inflate(context, R.layout.view_heavy_cargo_task_info_layout, this)
    }
    fun bind(data : ProgressCityDeliveryModel){
        findViewById<TextView>(ViewIds.idTv)?.text = data.task_id ?: "-"
        findViewById<TextView>(ViewIds.numbersTv)?.text = data.piece_count ?: "-"
        findViewById<TextView>(ViewIds.weightTv)?.text = data.weight ?: "-"
        findViewById<TextView>(ViewIds.volumeTv)?.text = data.volume ?: "-"
        findViewById<TextView>(ViewIds.sponsor_dept_code)?.text = data.sponsor_dept_code ?: "-"
        findViewById<TextView>(ViewIds.sponsor_dept_type)?.text = data.handover_address_type_str ?: "-"
        findViewById<TextView>(ViewIds.end_dept_code)?.text = data.end_dept_code ?: "-"
        findViewById<TextView>(ViewIds.end_dept_type)?.text = data.end_point_dept_type ?: "-"

        // setOnLongClickListener replaces any earlier listener, so repeated bind calls leave
        // exactly one handler.
        findViewById<TextView>(ViewIds.idTv)?.setOnLongClickListener {
            copyTaskIdOnLongClick(it)
        }
    }

    /**
     * Copies the text currently shown in idTv rather than task_id, so a null id copies "-". The
     * toast shows whether or not the copy ran. Returning false reports the long click as not
     * consumed to Android.
     */
    private fun copyTaskIdOnLongClick(view: View): Boolean {
        context?.let {
            NetworkRequester.copyToClipboard(it, findViewById<TextView>(ViewIds.idTv).text.toString())
        }
        ToastUtils.show("任务ID已复制")
        return false
    }

}
