/*
 * Title bar with a back, a middle and a right text view inflated from a layout. Callers set icons,
 * texts and click handlers on those views by fixed ids, so the layout must contain all three.
 */
package com.evrario.mtms.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.util.DensityUtils

class BaseTitleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defaultStyle) {
    init {
        inflate(context, R.layout.layout_base_title, this)
        // Default size is full width and 50 dp high; a later setLayoutParams call, such as from a
        // parent layout, replaces it.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50f))
    }

    /**
     * Only findCachedViewById reads and fills this cache; the other methods search the view tree
     * each time.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * A view of the bar by id; found views are kept, so later calls skip the search.
     */
    fun findCachedViewById(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * The icon goes on the start side of the back text; passing 0 for the other sides clears any
     * drawables there.
     */
    fun setLeftIcon(@DrawableRes resId: Int) {
        findViewById<TextView>(ViewIds.naviBackTv)
            .setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)

    }

    /**
     * The icon goes on the end side of the right text; the other sides are cleared.
     */
    fun setRightIcon(@DrawableRes resId: Int) {
        findViewById<TextView>(ViewIds.naviRightTv)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)

    }

    fun setTitle(title: String) {
        findViewById<TextView>(ViewIds.naviMidTv).text = title
    }

    fun getTitle(): String {
        return findViewById<TextView>(ViewIds.naviMidTv).text.toString()
    }

    fun setRightText(content: String) {
        findViewById<TextView>(ViewIds.naviRightTv).text = content
    }

    fun getRightText(): String {
        return findViewById<TextView>(ViewIds.naviRightTv).text.toString()
    }

    /**
     * Each call replaces the previous listener on the back view.
     */
    fun setLeftClickListener(listener: () -> Unit) {
        findViewById<TextView>(ViewIds.naviBackTv).setOnClickListener { listener() }
    }

    fun setRightClickListener(listener: () -> Unit) {
        findViewById<TextView>(ViewIds.naviRightTv).setOnClickListener { listener() }
    }
}
