/*
 * Shows a guide layout that points at a target view and highlights that target through AlphaView
 * shapes. show first stores the dismiss callback, then positions the guide and adds a highlight,
 * and only then makes the overlay visible. A click anywhere on the overlay calls the stored
 * callback.
 */
package com.evrario.mtms.modules.selfrouteplan.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.widgets.widget.AlphaView
import com.evrario.mtms.widgets.widget.HighlightShape

import lib.ui.view.ext.handleClick
import lib.ui.view.ext.show
import lib.ui.view.ext.showAt

class HomeSupplyGuideView : ConstraintLayout {

    private var onDismissListener: (() -> Unit)? = null
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * showGuideAt appends to this list, and nothing here removes entries, so each call to show
     * adds one more highlight to those already passed to AlphaView.
     */
    private val highlightShapes: ArrayList<HighlightShape> = ArrayList()

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_home_supply_guide, this)
        setOnClickListener {
            it.handleClick()
            onDismissListener?.invoke()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun showGuideAt(view: View) {
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        (getCachedView(R.id.guideLl) as LinearLayout).measure(0, 0)
        val guideLl = getCachedView(R.id.guideLl) as LinearLayout
        // Place the guide below the target view's center
        val guideY = view.height / 2 + y + DensityUtils.dp2px(37.5f)
        // This centers the guide on the target. For example, a target at x 100 with width 200 and
        // a guide 300 wide gives 100 + 100 - 150 = 50.
        val guideX = view.width / 2f + x - (getCachedView(R.id.guideLl) as LinearLayout).measuredWidth / 2f
        guideLl.showAt(guideX.toInt(), guideY)
        // 弹层高亮效果
        val rectF = RectF(view.width / 2f + x - DensityUtils.dp2px(23.5f),
                view.height / 2f + y - DensityUtils.dp2px(23.5f),
                x + view.width / 2f + DensityUtils.dp2px(23.5f),
                y + view.height / 2f + DensityUtils.dp2px(23.5f))
        val shape = HighlightShape.RoundRectHighlight(DensityUtils.dp2px(47f), rectF)
        highlightShapes.add(shape)
        (getCachedView(R.id.alphaBgView) as AlphaView).setShapes(shapes = highlightShapes)
    }

    fun show(centerView: View, onDismiss: (() -> Unit)?) {
        this.onDismissListener = onDismiss
        showGuideAt(view = centerView)
        show()
    }

    fun getCachedView(id: Int): View? {
        // Only non-null lookups are cached, so an id that is not found is searched again on every
        // call.
        return viewCache[id] ?: findViewById<View?>(id)?.also {
            viewCache[id] = it
        }
    }
}
