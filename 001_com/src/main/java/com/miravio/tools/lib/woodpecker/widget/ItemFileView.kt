/*
 * Shows one file-tree row: bindFile picks the folder or file icon from isDirectory and shows the
 * file's name.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miravio.tools.lib.woodpecker.R
import java.io.File

class ItemFileView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet):
    LinearLayout(context,attributeSet){
        /**
         * Set by bindFile; CustomFileView reads it to allow expanding only directory rows. It is
         * false until bindFile is called.
         */
        var dir=false
    init {
        View.inflate(context,R.layout.layout_item_file,this)
    }
    fun bindFile(file:File){

        if(file.isDirectory()){
            findViewById<ImageView>(R.id.ivFile).setImageResource(R.drawable.lib_dev_item_dir)
        }else{
            findViewById<ImageView>(R.id.ivFile).setImageResource(R.drawable.lib_dev_item_file)
        }
        dir=file.isDirectory()
        findViewById<TextView>(R.id.tvFileName).text=file.name
    }
}
