/*
 * A vertical card inflates its own layout, with 12dp padding on every side and a rounded
 * background, and shows an exception type title and description. setInfo hides the whole card when
 * the title is null or empty. Otherwise it shows the card and fills both text views, so a null
 * description still leaves the card visible.
 */
package com.evrario.mtms.modules.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import kotlinx.android.synthetic.main.view_exception_info_card_layout.view.*
import lib.ui.common.ext.gone
import lib.ui.common.ext.visible

/**
 *  异常信息卡片
 */
class ExceptionInfoCardView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    init {
        inflate(context, R.layout.view_exception_info_card_layout, this)
        DensityUtils.dp2px(12f).let { setPadding(it, it, it, it) }
        setBackgroundResource(R.drawable.shape_f9c409_alpha_94_corner_4)
        orientation = VERTICAL
    }

    fun setInfo(exceptionTypeTitle: String?, exceptionDesc: String?) {
        if (exceptionTypeTitle == null || exceptionTypeTitle.isEmpty()) {
            gone()
            return
        }
        visible()
        // With null-checked access, a child view that the inflated layout lacks is skipped instead
        // of throwing.
        typeTv?.text = exceptionTypeTitle
        descTv?.text = exceptionDesc
    }
}
