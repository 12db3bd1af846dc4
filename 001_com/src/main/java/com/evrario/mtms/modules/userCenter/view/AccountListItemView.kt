/*
 * Row view for an account list: inflates its layout into itself, then applies fixed horizontal
 * padding and a white background.
 */
package com.evrario.mtms.modules.userCenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.mtms.R
import com.evrario.mtms.util.colorOf
import com.evrario.mtms.util.dp

class AccountListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_account_list_item_layout, this)
        // Padding is 15dp left and 10dp right, with none at top or bottom.
        setPadding(15f.dp, 0, 10f.dp, 0)
        setBackgroundColor(colorOf(R.color.white))
    }
}
