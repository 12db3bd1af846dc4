package com.miravio.lib.nxdesign.imageutils.view

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evrario.lib.nxdesignx.imguploader.ImageSource
import com.evrario.mtms.R
import com.evrario.mtms.util.DensityUtils
import com.miravio.lib.nxdesign.imageutils.model.ImageSize

/**
 * A picked image while it uploads: the picture, its progress, and, when the upload failed, a tap
 * that tries again. [render] shows it and starts the upload (the retry action).
 */
class ImageUploadView private constructor(context: Context) : FrameLayout(context) {
    enum class Status { UPLOADING, SUCCESS, FAILED }

    var status = Status.UPLOADING
        private set
    private var source: ImageSource? = null
    private var onRetry: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_image_upload, this)
    }

    fun render() {
        (source as? ImageSource.LocalFile)?.let { findViewById<ImageView>(R.id.ivMain).setImageBitmap(BitmapFactory.decodeFile(it.path)) }
        status = Status.UPLOADING
        onRetry?.invoke()
    }

    fun updateProgress(progress: Int) {
        findViewById<TextView>(R.id.tvProgress).text = "$progress%"
    }

    /** The uploaded image's address; null means the upload failed, and a tap tries again. */
    fun setRemoteUrl(url: String?) {
        status = if (url == null) Status.FAILED else Status.SUCCESS
        findViewById<TextView>(R.id.tvProgress).text = if (url == null) "上传失败，点击重试" else ""
        setOnClickListener(if (url == null) View.OnClickListener {
            status = Status.UPLOADING
            onRetry?.invoke()
        } else null)
    }

    companion object {
        fun create(
            context: Context,
            source: ImageSource,
            size: ImageSize.Fixed,
            onPreview: () -> Unit,
            onDelete: () -> Unit,
            onRetry: () -> Unit
        ): ImageUploadView = ImageUploadView(context).also { view ->
            view.source = source
            view.onRetry = onRetry
            view.layoutParams = LayoutParams(DensityUtils.dp2px(size.width.toFloat()), DensityUtils.dp2px(size.height.toFloat()))
            view.findViewById<ImageView>(R.id.ivMain).setOnClickListener { onPreview() }
            view.findViewById<View>(R.id.ivDelete).setOnClickListener { onDelete() }
        }
    }
}
