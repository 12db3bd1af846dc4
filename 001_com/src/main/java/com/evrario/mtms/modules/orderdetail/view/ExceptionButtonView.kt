/*
 * A bold, centred text view labelled "异常" with a drawable above the text shows an exception entry
 * point for an order. setExceptionClick decides both whether the view is visible and what a click
 * does: it shows the view with a click handler, or hides it and clears its listener. A click
 * either starts the exception detail activity or opens the exception dialog.
 */
package com.evrario.mtms.modules.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.ExceptionDetailActivity
import com.evrario.mtms.modules.exception.report.ExceptionDialogs
import lib.ui.view.ext.TextStyle
import lib.ui.view.ext.hide
import lib.ui.view.ext.setTextStyle
import lib.ui.view.ext.show

/**
 * 异常按钮
 */
class ExceptionButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    init {
        text = "异常"
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_ydxq_rz, 0, 0)
        compoundDrawablePadding = DensityUtils.dp2px(3f)
        setTextColor(DensityUtils.getColor(R.color.color_000000))
        gravity = Gravity.CENTER
        setTextStyle(TextStyle.Bold)
    }

    /**
     * Null flags act as false, so the button is shown only when canExceptionTransit is exactly
     * true.
     */
    fun setExceptionClick(showExDetailPageFlag: Boolean?, haveCheckedFlag: Boolean?, canExceptionTransit: Boolean?, order: String?, taskType: TaskType) {
        if (canExceptionTransit == true) {
            show()
            onSafeClick {
                // A true showExDetailPageFlag opens the detail page, passing a null order as an
                // empty string and a null haveCheckedFlag as false. A null or false value opens
                // the dialog instead, with order passed unchanged.
                if (showExDetailPageFlag == true) {
                    val ctx = context
                    ExceptionDetailActivity.LAUNCHER.start(ctx, order
                            ?: "", taskType, haveCheckedFlag ?: false)
                } else {
                    ExceptionDialogs.show(context, order, taskType)
                }
            }
        } else {
            hide()
            // Removes any click listener on the view, such as one attached by an earlier call.
            setOnClickListener(null)
        }
    }
}
