package com.evrario.mtms.modules.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ViewUtils
import com.evrario.mtms.model.TaskType
import com.evrario.mtms.modules.exception.ExceptionDetailActivity
import com.evrario.mtms.modules.exception.report.ExceptionDialogs
import lib.android.view.ext.FontStyle
import lib.android.view.ext.gone
import lib.android.view.ext.setDrawable
import lib.android.view.ext.setFontStyle
import lib.android.view.ext.setTextColorRes
import lib.android.view.ext.visible

/**
 * 异常按钮
 */
class ExceptionButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {
    init {
        text = "异常"
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        setDrawable(top = R.drawable.icon_tab_ydxq_rz)
        compoundDrawablePadding = DensityUtils.dp2px(3f)
        setTextColorRes(R.color.color_000000)
        gravity = Gravity.CENTER
        setFontStyle(FontStyle.Bold)
    }

    fun setExceptionClick(showExDetailPageFlag: Boolean?, haveCheckedFlag: Boolean?, canExceptionTransit: Boolean?, order: String?, taskType: TaskType) {
        // A null or false canExceptionTransit counts as not allowed, so the button hides.
        if (canExceptionTransit == true) {
            visible()
            ViewUtils.setSingleClickListener(this) {
                // Both flags are taken from this call, and a null flag counts as false.
                if (showExDetailPageFlag == true) {
                    val ctx = context
                    // A null order is passed as an empty string and a null haveCheckedFlag as
                    // false. The dialog path gets the order unchanged, which may be null.
                    ExceptionDetailActivity.LAUNCHER.start(ctx, order
                            ?: "", taskType, haveCheckedFlag ?: false)
                } else {
                    ExceptionDialogs.show(context, order, taskType)
                }
            }
        } else {
            gone()
            // Drops the listener from an earlier call so a hidden button keeps no stale action.
            setOnClickListener(null)
        }
    }
}
