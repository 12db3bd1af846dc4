/*
 * Shows the SOP and KPI lists in one SopKpiView behind two tab labels, with a call action and a
 * sign action. All inputs arrive through newInstance as plain fields, not as arguments, so they
 * last only as long as this instance. Tapping sign runs signBlock in the fragment's MainScope,
 * stores its Boolean in signed and relabels the button. onDestroy cancels that scope.
 */
package com.evrario.mtms.modules.orderdetail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evrario.mtms.R
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.model.KpiDataModel
import com.evrario.mtms.model.SopDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A project's or route's SOP and KPI in two tabs, with a call to its contact and the driver's
 * sign-up (a project) or intention (a route), which [signBlock] sends and answers with the new
 * state.
 */
class SopKpiDialogFragment : DialogFragment(), CoroutineScope by MainScope() {

    companion object {
        /**
         * currentIndex picks the first tab shown: 1 is KPI, and any other value is SOP.
         */
        fun newInstance(
            sop: ArrayList<SopDataModel>?,
            kpi: ArrayList<KpiDataModel>?,
            currentIndex: Int,
            isCurrentSigned: Boolean,
            signBlock: suspend () -> Boolean,
            callBlock: () -> Unit,
            itemType: ItemType = ItemType.Project
        ) = SopKpiDialogFragment().apply {
            this.sop = sop
            this.kpi = kpi
            this.currentIndex = currentIndex
            this.signed = isCurrentSigned
            this.signBlock = signBlock
            this.callBlock = callBlock
            this.itemType = itemType
        }
    }

    private var sop: ArrayList<SopDataModel>? = null
    private var kpi: ArrayList<KpiDataModel>? = null
    private var currentIndex = 0
    private var signed = false
    private var signBlock: (suspend () -> Boolean)? = null
    private var callBlock: (() -> Unit)? = null
    private var itemType = ItemType.Project

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_sop_kpi, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored by the system, the dialog has lost its lists and actions: it closes.
        if (signBlock == null) dismissAllowingStateLoss()
        view.findViewById<View>(R.id.sopTabTv).setOnClickListener { showTab(0) }
        view.findViewById<View>(R.id.kpiTabTv).setOnClickListener { showTab(1) }
        view.findViewById<View>(R.id.callTv).setOnClickListener { callBlock?.invoke() }
        view.findViewById<View>(R.id.signTv).setOnClickListener {
            // The block is read at tap time, and a null block ignores the tap.
            val block = signBlock ?: return@setOnClickListener
            launch {
                // The block's result replaces signed whatever it was, so a false answer turns the
                // label back to not signed.
                signed = block()
                showSigned()
            }
        }
        showSigned()
        showTab(currentIndex)
    }

    private fun showTab(index: Int) {
        val view = view ?: return
        currentIndex = index
        // The selected tab label is drawn in #005AFF and the other in black.
        view.findViewById<TextView>(R.id.sopTabTv).setTextColor(if (index == 0) Color.parseColor("#005AFF") else Color.BLACK)
        view.findViewById<TextView>(R.id.kpiTabTv).setTextColor(if (index == 1) Color.parseColor("#005AFF") else Color.BLACK)
        val sopKpiView = view.findViewById<SopKpiView>(R.id.sopKpiView)
        // Index 1 shows the KPI list, and 0 or any other index shows the SOP list.
        if (index == 1) sopKpiView.setKpiData(kpi) else sopKpiView.setSopData(sop)
    }

    private fun showSigned() {
        // A route shows 加意向 or 已加意向. Anything else shows 已报名 once signed, or 报名 plus its item
        // type's title.
        view?.findViewById<TextView>(R.id.signTv)?.text = when {
            itemType == ItemType.Route -> if (signed) "已加意向" else "加意向"
            signed -> "已报名"
            else -> "报名${itemType.obtainTitle()}"
        }
    }

    override fun onDestroy() {
        // Cancelling the scope stops a pending signBlock, so it cannot update signed or the label
        // after destroy.
        cancel()
        super.onDestroy()
    }
}
