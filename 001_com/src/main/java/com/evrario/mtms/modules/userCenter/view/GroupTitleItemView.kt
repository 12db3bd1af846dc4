/*
 * Group title row that inflates its layout into itself and lays the children out horizontally.
 */
package com.evrario.mtms.modules.userCenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evrario.mtms.R

class GroupTitleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_group__title_item_layout, this)
        orientation = HORIZONTAL
    }
}
