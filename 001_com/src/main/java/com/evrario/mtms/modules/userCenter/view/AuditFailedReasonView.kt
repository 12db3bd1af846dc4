/*
 * Shows audit-failure reason strings as styled TextView rows in an inner RecyclerView. The
 * constructor inflates the layout, builds the adapter, then styles listRv and attaches the
 * adapter. updateReasons is the only way data gets in: it hides the whole view when there is
 * nothing to show, otherwise shows it and hands the list to the adapter.
 */
package com.evrario.mtms.modules.userCenter.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrario.lib_recyclerview_adapter.adapter.BaseRecyclerAdapter
import com.evrario.lib_recyclerview_adapter.adapter.ItemViewHolder
import com.evrario.lib_recyclerview_adapter.adapter.ViewFactory
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.dp
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible
import lib.ui.view.ext.setupDefaultStyle

class AuditFailedReasonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var adapter: BaseRecyclerAdapter<String>? = null

    init {
        inflate(context, R.layout.view_audit_failed_reason_layout, this)
        initAdapter()
        // Must run after initAdapter; in the other order listRv would be given a null adapter.
        setupRecyclerView()
    }

    private fun initAdapter() {
        adapter = ReasonAdapter(context)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.listRv)?.apply {
            setupDefaultStyle()
        }
        findViewById<RecyclerView>(R.id.listRv)?.adapter = adapter
    }

    fun updateReasons(list: List<String>?) {
        // Null or empty hides the view without clearing the adapter, so earlier items stay bound
        // but hidden.
        if (list.isNullOrEmpty()) {
            gone()
        } else {
            visible()
            adapter?.setData(list)
        }
    }

    private class ReasonAdapter(context: Context) : BaseRecyclerAdapter<String>(context) {
        init {
            setViewFactory(ReasonViewFactory())
        }

        /**
         * The cast to TextView succeeds because ReasonViewFactory, set in init, only creates
         * TextViews.
         */
        override fun bindItem(holder: ItemViewHolder, data: String, position: Int) {
            (holder.itemView as? TextView)?.text = data
        }

        class ReasonViewFactory : ViewFactory {
            override fun createView(viewType: Int, parent: ViewGroup): View {
                return TextView(parent.context).apply {
                    setTextColor(DensityUtils.getColor(R.color.color_222222))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // Adds 10dp of extra space between wrapped lines at a 1x multiplier; each row
                    // also gets 10dp bottom padding.
                    setLineSpacing(10f.dp.toFloat(), 1f)
                    setPadding(0, 0, 0, 10f.dp)
                }
            }
        }
    }
}
