/*
 * Drives a tab bar of order states. It inflates a layout with three tab labels, count badges and
 * underline views, and turns label taps into DetailStatus callbacks. A tap only reports the chosen
 * status; the bar restyles itself only when the caller then calls updateTabStyle, which highlights
 * one tab and shows its underline. The caller sets the badge counts and the signed tab's
 * visibility separately. All child lookups go through findCachedView, which is backed by
 * viewCache.
 */
package com.evrario.mtms.modules.myorders.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.modules.myorders.DetailStatus
import lib.ui.view.ext.TextStyle
import lib.ui.view.ext.hide
import lib.ui.view.ext.setTextStyle
import lib.ui.view.ext.show

class OrderTypeTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is read at tap time, so it can be set after inflation. Taps made before any listener is
     * set are dropped.
     */
    private var typeChangeListener: ((DetailStatus) -> Unit)? = null

    fun setTypeChangeListener(block: (DetailStatus) -> Unit) {
        typeChangeListener = block
    }

    private fun bindClickListeners() {
        findCachedView<TextView>(ViewIds.unBeginTv)!!.setOnClickListener {
            typeChangeListener?.invoke(DetailStatus.UnBegin)
        }
        findCachedView<TextView>(ViewIds.progressTv)!!.setOnClickListener {
            typeChangeListener?.invoke(DetailStatus.Progress)
        }
        findCachedView<TextView>(ViewIds.progressSign)!!.setOnClickListener {
            typeChangeListener?.invoke(DetailStatus.Sign)
        }
    }

    fun setUnBeginCount(count: Int?) {
        // Counts above 99 show 99+ at text size 6. Other counts show the number at size 10: 7
        // shows 7, and null gives null text.
        val text = if ((count ?: 0) > 99) {
            findCachedView<TextView>(ViewIds.unBeginDotTv)!!.textSize = 6f
            "99+"
        } else {
            findCachedView<TextView>(ViewIds.unBeginDotTv)!!.textSize = 10f
            count?.toString()
        }
        findCachedView<TextView>(ViewIds.unBeginDotTv)!!.text = text
        // Null, zero and negative counts hide the badge, but the text and size above are still
        // set.
        findCachedView<TextView>(ViewIds.unBeginDotTv)!!.visibility = if ((count ?: 0) <= 0) View.GONE else View.VISIBLE
    }

    fun setProgressCount(count: Int?) {
        // Follows the same rules as setUnBeginCount, applied to the in-progress badge.
        val text = if ((count ?: 0) > 99) {
            findCachedView<TextView>(ViewIds.progressDotTv)!!.textSize = 6f
            "99+"
        } else {
            findCachedView<TextView>(ViewIds.progressDotTv)!!.textSize = 10f
            count?.toString()
        }
        findCachedView<TextView>(ViewIds.progressDotTv)!!.text = text
        findCachedView<TextView>(ViewIds.progressDotTv)!!.visibility = if ((count ?: 0) <= 0) View.GONE else View.VISIBLE
    }

    /**
     * The tab that matches type gets the select color, 18dp and bold. The other two tabs get gray,
     * 15dp and normal weight.
     */
    fun updateTabStyle(type: DetailStatus) {
        val defaultColor = DensityUtils.getColor(R.color.gray_666)
        val selectColor = DensityUtils.getColor(R.color.color_005AFF)

        // 未开始
        findCachedView<TextView>(ViewIds.unBeginTv)!!.setTextColor(if (type == DetailStatus.UnBegin) selectColor else defaultColor)
        findCachedView<TextView>(ViewIds.unBeginTv)!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (if (type == DetailStatus.UnBegin) 18 else 15).toFloat())
        findCachedView<TextView>(ViewIds.unBeginTv)!!.setTextStyle(if (type == DetailStatus.UnBegin) TextStyle.Bold else TextStyle.Normal)

        // 进行中
        findCachedView<TextView>(ViewIds.progressTv)!!.setTextColor(if (type == DetailStatus.Progress) selectColor else defaultColor)
        findCachedView<TextView>(ViewIds.progressTv)!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (if (type == DetailStatus.Progress) 18 else 15).toFloat())
        if (type == DetailStatus.Progress) findCachedView<TextView>(ViewIds.progressTv)!!.setTextStyle(TextStyle.Bold) else findCachedView<TextView>(ViewIds.progressTv)!!.setTextStyle(
            TextStyle.Normal
        )

        // 已签收
        findCachedView<TextView>(ViewIds.progressSign)!!.setTextColor(if (type == DetailStatus.Sign) selectColor else defaultColor)
        findCachedView<TextView>(ViewIds.progressSign)!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (if (type == DetailStatus.Sign) 18 else 15).toFloat())
        findCachedView<TextView>(ViewIds.progressSign)!!.setTextStyle(if (type == DetailStatus.Sign) TextStyle.Bold else TextStyle.Normal)


        // The underlines do not follow tab order: UnBegin shows secondLineView, Progress shows
        // firstLineView, and any other status shows thirdLineView. The safe calls skip any line
        // view that is missing.
        when(type) {
            DetailStatus.UnBegin -> {
                findCachedView<View>(ViewIds.secondLineView)?.show()
                findCachedView<View>(ViewIds.firstLineView)?.hide()
                findCachedView<View>(ViewIds.thirdLineView)?.hide()
            }
            DetailStatus.Progress -> {
                findCachedView<View>(ViewIds.firstLineView)?.show()
                findCachedView<View>(ViewIds.secondLineView)?.hide()
                findCachedView<View>(ViewIds.thirdLineView)?.hide()
            }
            else -> {
                findCachedView<View>(ViewIds.thirdLineView)?.show()
                findCachedView<View>(ViewIds.firstLineView)?.hide()
                findCachedView<View>(ViewIds.secondLineView)?.hide()
            }
        }
    }

    fun setSignVisible(visible: Boolean) {
        // Only visibility changes here; the tab's selected style and its underline are left as
        // they are.
        if (visible) findCachedView<TextView>(ViewIds.progressSign)!!.visibility = View.VISIBLE else findCachedView<TextView>(ViewIds.progressSign)!!.visibility = View.GONE

    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Because of the non-local return, a missing id is not cached and is looked up again on
        // each call.
        return viewCache.getOrPut(id) { findViewById<View?>(id) ?: return null } as T?
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * This init must stay below viewCache. Kotlin runs initializers and init blocks in text order,
     * and bindClickListeners goes through findCachedView, so an earlier init would meet a null
     * viewCache.
     */
    init {
        View.inflate(context, R.layout.view_order_type_tab_layout, this)
        bindClickListeners()
    }

}
