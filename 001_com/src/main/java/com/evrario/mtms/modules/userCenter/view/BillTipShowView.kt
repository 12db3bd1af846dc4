/*
 * Header card that shows a month, an income text and a received text from a BuildTitleModel, and
 * forwards clicks on the whole card to the block callback.
 */
package com.evrario.mtms.modules.userCenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.model.BuildTitleModel
import com.evrario.mtms.util.onSafeClick

class BillTipShowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    var block: ((View) -> Unit)? = null

    init {
        inflate(context, R.layout.view_bill_top_show, this)
        // block is read at click time, so it can be assigned after construction.
        onSafeClick { block?.invoke(it) }
    }

    @SuppressLint("SetTextI18n")
    fun bindTitle(model: BuildTitleModel?) {
        // A null model clears all three texts.
        findViewById<TextView>(R.id.tvYear)?.text = model?.month
        findViewById<TextView>(R.id.tvIncomeMoney)?.text = model?.income_text
        findViewById<TextView>(R.id.tvGetMoney)?.text = model?.received_text
    }
}
