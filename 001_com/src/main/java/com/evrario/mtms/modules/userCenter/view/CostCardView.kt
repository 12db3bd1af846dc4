/*
 * Card that inflates the cost card layout into itself and stacks its children vertically,
 * centered.
 */
package com.evrario.mtms.modules.userCenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.evrario.mtms.R

class CostCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_cost_card_layout, this)
        // Set after inflate; it also applies to the inflated children.
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }
}
