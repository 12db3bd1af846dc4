/*
 * Runs when the waybill load fails: it shows the error group and makes the reload text call the
 * activity's reloadData.
 */
package com.evrario.mtms.modules.scan

import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.evrario.mtms.ViewIds
import common.view.state.ext.show

internal class ScanPickActivityLoadFailAction(private val activity: ScanPickActivity) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        activity.findViewById<Group>(ViewIds.errorGroup)?.show()
        // Each failure replaces the previous listener, so one tap triggers exactly one reload.
        activity.findViewById<TextView>(ViewIds.reloadTv)?.setOnClickListener {
            activity.reloadData()
        }
    }
}
