package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.tools.lib.woodpecker.R

class CustomParamView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null) :
    ConstraintLayout(context, attributeSet) {
    init {
        View.inflate(context, R.layout.item_custom_param_view, this)
    }

    /**
     * Hiding the icon does not remove a listener set by an earlier visible call.
     */
    fun setDeleteListener(isVisible: Boolean, callBack: () -> Unit) {
        if (isVisible) {
            findViewById<ImageView>(R.id.ivDelCp).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivDelCp)
                .setOnClickListener(DeleteClickListener(callBack))
        } else {
            findViewById<ImageView>(R.id.ivDelCp).visibility = View.GONE
        }
    }



    
    /**
     * 点击事件
     */
    private class DeleteClickListener(private val callBack: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            callBack.invoke()
        }
    }
    /**
     * Returns the raw field text, untrimmed.
     */
    fun getKey():String{
        return findViewById<EditText>(R.id.etKey).text.toString()
    }
    fun getValue():String{
        return findViewById<EditText>(R.id.etValue).text.toString()
    }
    // The key is always read from the input field, so setting it has no effect
    fun setKey(key: String) {
    }
    // The value is always read from the input field, so setting it has no effect
    fun setValue(value: String) {
    }
    /**
     * True only when both fields hold at least one character; whitespace counts as filled.
     */
    fun isFilled():Boolean{
         return (getKey().length>0&& getValue().length>0)
    }
}
