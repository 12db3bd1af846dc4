/*
 * Draws the scan page's header with two tabs, unloading and loading, plus a back button, and an
 * indicator bar under the chosen tab. A tap on a tab sets choosedIndex. The setter restyles both
 * labels and slides the indicator, and then the owner's onItemClicked callback runs. onBackClicked
 * only passes on the back tap. updateTabVisibility can cut the bar down to a single tab, and in
 * that case it hides the indicator.
 */
package com.evrario.mtms.modules.myorders.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.util.dp
import com.evrario.mtms.utils.NetworkRequester
import kotlinx.android.synthetic.main.layout_unsf_order_scan_tab.view.*

/**
 * Title:UnSFOrderScanTabView
 * <p>
 * Description:扫描页的卸货/装货切换标签栏
 * </p>
 */
@Suppress("unused")
class UnSFOrderScanTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {

        // The views from the synthetic imports can only be used after this inflate, so it must
        // come before the listener wiring below.
        View.inflate(context, R.layout.layout_unsf_order_scan_tab, this)
        unloadTV.setOnClickListener(::onUnloadClick)
        loadTV.setOnClickListener(::onLoadClick)
        backTV.setOnClickListener(::onBackClick)
        // Places the indicator by margin, without animation. The backing field of choosedIndex is
        // still 0 at this point, so the indicator starts under the unload tab.
        updateIndicator(false)
    }

    var onItemClicked: (()->Unit)? = null
    var onBackClicked: (()->Unit)? = null

    private fun onUnloadClick(it: View?) {
        // The callback fires on every tap, even when this tab is already chosen and the setter
        // skips restyling.
        choosedIndex = 0
        onItemClicked?.invoke()
    }
    private fun onLoadClick(it: View?) {
        choosedIndex = 1
        onItemClicked?.invoke()
    }

    private fun onBackClick(it: View?) {
        onBackClicked?.invoke()
    }

    private fun updateTabStyle() {
        when(choosedIndex) {
            0 -> {
                unloadTV.setTextColor(resources.getColor(R.color.white))
                unloadTV.typeface = Typeface.DEFAULT_BOLD
                loadTV.setTextColor(resources.getColor(R.color.gray_999))
                loadTV.typeface = Typeface.DEFAULT
            }
            else -> {
                unloadTV.setTextColor(resources.getColor(R.color.gray_999))
                unloadTV.typeface = Typeface.DEFAULT
                loadTV.setTextColor(resources.getColor(R.color.white))
                loadTV.typeface = Typeface.DEFAULT_BOLD
            }
        }
        updateIndicator(true)
    }

    private fun updateIndicator(animated: Boolean) {
        // The two tabs share the screen width minus 20dp on each side. For example, on a 360dp
        // screen the bar is 320dp wide, tab 0 is centred at 80dp and the 30dp indicator starts at
        // 80 - 15 + 20 = 85dp; for tab 1 it starts at 245dp.
        val tabWidth = NetworkRequester.getScreenWidth(context) - 40f.dp
        val indicatorWidth = 30f.dp
        val tabCenterX = tabWidth * if (choosedIndex == 0) 0.25f else 0.75f
        val placeX = tabCenterX - 0.5f * indicatorWidth + 20f.dp

        if (animated) {
            // translationX is measured from the view's laid-out left edge, so subtracting left
            // makes the indicator end at placeX whatever margin it was given earlier.
            val translateXAnim = ObjectAnimator.ofFloat(itemIndicatorView, "translationX",placeX - itemIndicatorView.left)
            translateXAnim.duration = 200
            translateXAnim.interpolator = AccelerateDecelerateInterpolator()
            translateXAnim.start()
        } else {
            (itemIndicatorView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.marginStart = placeX.toInt()
                itemIndicatorView.layoutParams = it
            }
        }
    }

    /**
     *  0：仅显示卸货，1：仅显示装货，其他：全部显示
     */
    fun updateTabVisibility(index: Int) {
        // Only visibility and label colour change here; choosedIndex keeps its value, and in the
        // single-tab cases the label is made white but its typeface is not changed.
        when(index) {
            0 -> {
                unloadTV.visibility = View.VISIBLE
                loadTV.visibility = View.GONE
                itemIndicatorView.visibility = View.GONE
                unloadTV.setTextColor(resources.getColor(R.color.white))
            }
            1 -> {
                unloadTV.visibility = View.GONE
                loadTV.visibility = View.VISIBLE
                itemIndicatorView.visibility = View.GONE
                loadTV.setTextColor(resources.getColor(R.color.white))
            }
            else -> {
                unloadTV.visibility = View.VISIBLE
                loadTV.visibility = View.VISIBLE
                itemIndicatorView.visibility = View.VISIBLE
            }
        }
    }

    // The initializer writes the backing field without calling the setter, so building the view
    // does not restyle the tabs; the starting styles come from the layout.
    var choosedIndex = 0
    set(value) {
        // Equal values return early, so tapping the already chosen tab neither restyles nor
        // re-animates.
        if (field == value) return
        field = value
        updateTabStyle()
    }
}
