/*
 * Inflates the empty-state layout into this frame; setText writes the given tip into its tvEmpty
 * label, replacing any previous text.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miravio.tools.lib.woodpecker.R

class EmptyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet): FrameLayout(context,attributeSet) {

    init {
        View.inflate(context,R.layout.layout_empty_view,this)
    }
    fun setText(emptyTip:String){
        this.findViewById<TextView>(R.id.tvEmpty).text=emptyTip
    }
}
