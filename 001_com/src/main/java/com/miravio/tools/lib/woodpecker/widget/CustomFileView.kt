/*
 * Renders a file or directory as an expandable tree row. bindFile fills the header ItemFileView.
 * For a directory, it also builds one nested CustomFileView per entry at bind time, recursing
 * through the whole subtree. Clicking the header flips the child container between shown and
 * hidden, but only for directories that have entries.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.tools.lib.woodpecker.R
import com.evrario.mtms.util.DensityUtils
import java.io.File

class CustomFileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.layout_custom_file_view, this);
    }

    fun bindFile(file: File) {
        val fileView = findViewById<ItemFileView>(R.id.itemFv)
        fileView.bindFile(file)
        fileView.setOnClickListener { toggleFileContent() }
        if (file.isDirectory) {
            addChildItems(file)
        }
    }

    private fun addChildItems(file: File) {
        // listFiles yields null for unreadable paths; those paths and empty directories add no
        // children.
        val files = file.listFiles() ?: return
        if(files.size==0){
            return
        }
        for (cFile in files) {
            val cFileView = CustomFileView(context)
            cFileView.bindFile(cFile)
            val lp = LinearLayout.LayoutParams(-1, -2)
            // Each level adds 20dp relative to its parent, so an entry three folders deep sits
            // 60dp in.
            lp.marginStart = DensityUtils.dp2px(20f)
            findViewById<LinearLayout>(R.id.llFileContent).addView(cFileView, lp)
        }
    }
    //只有文件夹才能点击展开
    private fun toggleFileContent(){
        if(!findViewById<ItemFileView>(R.id.itemFv).dir){
            return
        }

        val llContent=findViewById<LinearLayout>(R.id.llFileContent)
        if(llContent.getChildCount()<=0){
            return
        }
        if(llContent.visibility==View.VISIBLE){
            llContent.visibility=View.GONE
        }else if(llContent.visibility==View.GONE){
            llContent.visibility=View.VISIBLE
        }
    }
}
