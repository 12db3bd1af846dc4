/*
 * Menu row showing an icon, a label and an optional prove text. Assigning data binds the model's
 * icon, label and click callback at once; setProveText separately shows or hides the tvIsProve
 * label.
 */
package com.evrario.mtms.modules.userCenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.util.onSafeClick
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible

class MyInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_my_info_item, this)
    }

    /**
     * The setter rebinds on every assignment; a null value updates nothing.
     */
    var data: MyInfoModel? = null
        set(value) {
            field = value
            bindData()
        }

    private fun bindData() {
        data?.apply {
            findViewById<ImageView>(R.id.ivAcceptOrderProve)?.setImageResource(icon)
            findViewById<TextView>(R.id.tvAcceptOrderProve)?.text = textInfo
            // Each binding registers the model's click on the whole row; a null click makes taps
            // do nothing.
            onSafeClick {
                click?.invoke(it)
            }
        }
    }

    fun setProveText(proveText: String?) {
        // Null or empty text hides the label; otherwise it is set and shown.
        if (proveText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvIsProve)?.gone()
        } else {
            val tvProve = findViewById<TextView>(R.id.tvIsProve)
            tvProve?.text = proveText
            tvProve?.visible()
        }
    }

    data class MyInfoModel(val icon: Int, val textInfo: String, val click: ((View) -> Unit)?)
}
