package com.evrario.mtms.modules.materials.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrario.mtms.R
import com.evrario.mtms.model.MaterialsModel
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.GlideHelper
import com.miravio.lib.nxdesign.imageutils.model.ImageData

/**
 * One material of a task as reported or given back: its name and count (marked when the count
 * given back differs from the one reported) and its photos; a tap on a photo hands them all to
 * [startPreviewCallBack].
 */
class MaterialItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var startPreviewCallBack: ((position: Int, urls: ArrayList<out ImageData>) -> Unit)? = null

    init {
        inflate(context, R.layout.view_material_item, this)
    }

    fun bind(materials: MaterialsModel, typeStr: String) {
        findViewById<TextView>(R.id.materialNameTv).text = "$typeStr ${materials.count ?: 0}个"
        findViewById<TextView>(R.id.materialNameTv).isSelected = materials.isLose == true
        val images = findViewById<LinearLayout>(R.id.materialImagesLl)
        images.removeAllViews()
        val urls = ArrayList(materials.images.orEmpty().map { ImageData.Url(it) })
        urls.forEachIndexed { index, image ->
            val size = DensityUtils.dp2px(50f)
            val view = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { startPreviewCallBack?.invoke(index, urls) }
            }
            images.addView(view, LayoutParams(size, size).apply { rightMargin = DensityUtils.dp2px(5f) })
            GlideHelper.with(this)?.load(image.url)?.placeholder(R.drawable.icon_zhanwei)?.error(R.drawable.icon_zhanwei)?.into(view)
        }
    }
}
