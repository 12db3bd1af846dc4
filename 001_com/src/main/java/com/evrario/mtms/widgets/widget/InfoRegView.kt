/*
 * Inflates layout_info_reg_view into this ConstraintLayout and switches its second step between an
 * active look and a grey look.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils

/**
 *
 * Desc: 信息登记控件
 */
class InfoRegView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {


    init {
        View.inflate(context, R.layout.layout_info_reg_view, this)
    }

    /**
     * 设置 step 的状态
     */
    fun setStep2Active(isActive: Boolean) {
        // Active shows img_solid_xuxian as the connecting line, dark text and icon_step2; inactive
        // shows img_jiange_xuxian, lighter text and icon_step2_grey. The three children are looked
        // up by id on every call.
        if (isActive) {
            findViewById<ImageView>(R.id.ivLineStep).setImageResource(R.drawable.img_solid_xuxian)
            findViewById<TextView>(R.id.tvStep2).setTextColor(DensityUtils.getColor(R.color.color_333333))
            findViewById<ImageView>(R.id.ivStep2).setImageResource(R.drawable.icon_step2)
        } else {
            findViewById<ImageView>(R.id.ivLineStep).setImageResource(R.drawable.img_jiange_xuxian)
            findViewById<TextView>(R.id.tvStep2).setTextColor(DensityUtils.getColor(R.color.color_999999))
            findViewById<ImageView>(R.id.ivStep2).setImageResource(R.drawable.icon_step2_grey)
        }
    }

}
