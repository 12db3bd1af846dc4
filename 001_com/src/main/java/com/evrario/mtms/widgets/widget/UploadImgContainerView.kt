/*
 * A ConstraintLayout that shows one image slot in a mode picked by configure. Pages other than
 * INPUT only display an image. An INPUT page with a local file shows an ImageUploadView fed by a
 * FileUploader. An INPUT page without a file shows either a remote URL or a placeholder that opens
 * the capture page when tapped. The uploader is built in init: its progress callback forwards
 * item.progress to picView, and its completion callback runs handleUploadResult, which loads the
 * returned URL and reports it through resultCallback.
 */
package com.evrario.mtms.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrario.lib.nxdesign.fileupload.FileUploadConfig
import com.evrario.lib.nxdesign.fileupload.FileUploadItem
import com.evrario.lib.nxdesign.fileupload.FileUploader
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.image.ImageLoader
import com.evrario.mtms.model.UploadPicModel
import com.evrario.mtms.modules.userCenter.CameraCaptureActivity
import com.evrario.mtms.modules.userCenter.PageType
import com.evrario.mtms.modules.userCenter.PicType
import com.evrario.mtms.network.NetworkApis
import com.evrario.mtms.network.task.getBaseParams
import com.evrario.mtms.transform.RoundCornerTransform
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.utils.GlideHelper
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.onSafeClick
import com.miravio.lib.nxdesign.imageutils.model.ImageSize
import com.evrario.lib.nxdesignx.imguploader.ImageSource
import com.miravio.lib.nxdesign.imageutils.view.ImageUploadView
import lib.ui.view.ext.hide
import lib.ui.view.ext.show

/**
 * 包含图片展示与拍摄/上传逻辑的容器视图，可在页面中重复使用。
 */
class UploadImgContainerView constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    /**
     * Created only in the INPUT branch with a file name; while it stays null, isUploadSuccess
     * reports true.
     */
    private var picView: ImageUploadView? = null
    private var uploader: FileUploader<UploadPicModel>? = null
    /**
     * Assigned in the retry callback so that cancelUpload has an item to cancel.
     */
    private var uploadItem: FileUploadItem? = null
    private var uploadedUrl: String? = null
    /**
     * Copied from configure's imgUrl; resetView uses its emptiness to choose between the result
     * overlay and the camera prompt.
     */
    private var initialUrl: String? = null
    /**
     * The prompt text that resetView puts back into tvCameraTip.
     */
    private var description: String? = null
    /**
     * Receives the (origin, result) pair from ImageLoader.load. Only configure's display branch
     * and file branch set it, so the other INPUT branches keep any earlier value.
     */
    private var resultCallback: ((String, String) -> Unit)? = null

    init {
        // Attaches the layout to this view, so the later findViewById calls find its children.
        inflate(context, R.layout.layout_upload_img_container, this)
        initUploader()
    }

    private fun initUploader() {
        // Posts each file as the multipart field "file" and parses the reply as UploadPicModel.
        // getBaseParams is read once, here, and not per upload.
        uploader = FileUploader(
            FileUploadConfig(
                UploadPicModel::class.java,
                "${NetworkApis.BASE_HTTP_URL}/j-driver/image",
                "file",
                onItemUpdated = { item ->
                    picView?.updateProgress(item.progress)
                },
                onModelUploaded = { _, model ->
                    handleUploadResult(model)
                },
                params = getBaseParams()
            )
        )
    }

    private fun handleUploadResult(model: UploadPicModel?) {
        // A null model fails the check, because null == 0 is false. A reply with errno 0 but an
        // empty url also lands in the else branch.
        if (model?.errno == 0 && model.url.isNotEmpty()) {
            uploadedUrl = model.url
            uploadedUrl?.let {
                // The view switches to the result state only after ImageLoader succeeds; if
                // loading fails, the remote URL on picView is cleared.
                ImageLoader.load(context, it, { origin, result ->
                    findViewById<ConstraintLayout>(ViewIds.clResult)?.show()
                    findViewById<TextView>(ViewIds.tvCameraTip)?.text = ""
                    findViewById<ImageView>(ViewIds.ivCamera)?.hide()
                    resultCallback?.invoke(origin, result)
                    picView?.setRemoteUrl(model.url)
                    // The progress label is blanked only when setRemoteUrl has already left the
                    // view in SUCCESS.
                    if (picView?.status == ImageUploadView.Status.SUCCESS) {
                        picView?.findViewById<TextView>(R.id.tvProgress)?.text = ""
                    }
                },  {
                    picView?.setRemoteUrl(null)
                })
            }
        } else {
            ToastUtils.show(model?.errmsg ?: "上传失败")
            picView?.setRemoteUrl(null)
        }
    }

    /**
     * @param activity 用于打开拍摄页
     */
    fun configure(
        activity: androidx.appcompat.app.AppCompatActivity? = null,
        picRes: Int = R.drawable.img_shenfenz_zhengmian,
        desc: String = "身份证正面",
        imgUrl: String? = null,
        pageStatusType: PageType,
        fileName: String? = "",
        uploadCallback: ((String, String) -> Unit)? = null,
        picType: PicType? = null,
        needReLoadUrl: Boolean = true
    ) {
        // Both values are saved before branching, so resetView sees them whatever mode was chosen.
        initialUrl = imgUrl
        description = desc
        when {
            // Any page type other than INPUT is read-only: the camera prompt is hidden and the
            // image is shown as given.
            pageStatusType != PageType.INPUT -> {
                resultCallback = uploadCallback
                findViewById<ImageView>(ViewIds.ivCamera).hide()
                findViewById<TextView>(ViewIds.tvCameraTip).hide()
                findViewById<RoundImageView>(ViewIds.ivContent).show()
                findViewById<ConstraintLayout>(ViewIds.clRoot)
                    .setBackgroundResource(R.drawable.bg_uploadimg)
                if (imgUrl.isNullOrEmpty()) {
                    findViewById<RoundImageView>(ViewIds.ivContent).setImageResource(picRes)
                } else {
                    // When true, the URL goes through ImageLoader and the result string is
                    // displayed and reported. When false, imgUrl is shown directly and
                    // resultCallback is not called.
                    if (needReLoadUrl){
                        ImageLoader.load(context, imgUrl, { origin, result ->
                            loadImage(result)
                            resultCallback?.invoke(origin, result)
                        },  {
                            findViewById<RoundImageView>(ViewIds.ivContent)
                                .setImageResource(R.drawable.img_error_polie)
                        })
                    } else {
                        loadImage(imgUrl)
                    }
                }
                findViewById<ConstraintLayout>(ViewIds.clResult)?.hide()
                // The empty handler consumes taps on the container, so they go no further.
                setOnClickListener(::onViewClicked)
            }

            else -> {
                // A local file name takes precedence over imgUrl on INPUT pages.
                if (!fileName.isNullOrEmpty()) {
                    resultCallback = uploadCallback
                    findViewById<FrameLayout>(ViewIds.flImg).show()
                    findViewById<RoundImageView>(ViewIds.ivContent).hide()
                    findViewById<ConstraintLayout>(ViewIds.clRoot)
                        .setBackgroundResource(R.drawable.bg_uploadimg)
                    // The fixed size is ivContent's current width and height, converted with
                    // DensityUtils.toDp. Before layout has measured the view, both are 0.
                    val uploadView = ImageUploadView.create(
                        context,
                        ImageSource.LocalFile(fileName),
                        ImageSize.Fixed(
                            DensityUtils.toDp(findViewById<RoundImageView>(ViewIds.ivContent).width),
                            DensityUtils.toDp(findViewById<RoundImageView>(ViewIds.ivContent).height)
                        ),
                        onPreview = { },
                        onDelete = {
                            if (activity != null && picType != null) {
                                // Nothing opens unless both activity and picType were supplied.
                                CameraCaptureActivity.launch(activity, picType)
                            }
                        },
                        onRetry = {
                            uploadItem = FileUploadItem(fileName, 0).apply {
                                // Each retry uploads a fresh item with a second argument of 0 and
                                // keeps it in uploadItem.
                                uploader?.upload(context, this)
                            }
                            findViewById<TextView>(ViewIds.tvCameraTip).text = ""
                            findViewById<ImageView>(ViewIds.ivCamera)?.hide()
                            findViewById<ConstraintLayout>(ViewIds.clResult)?.hide()
                        }
                    )
                    // The newest upload view becomes the one whose progress and status the
                    // uploader callbacks and isUploadSuccess use.
                    picView = uploadView
                    uploadView.findViewById<View>(R.id.ivDelete).hide()
                    uploadView.findViewById<ImageView>(R.id.ivMain).scaleType =
                        ImageView.ScaleType.CENTER_CROP
                    findViewById<FrameLayout>(ViewIds.flImg).addView(uploadView)
                    uploadView.render()
                } else if (!imgUrl.isNullOrEmpty()) {
                    findViewById<FrameLayout>(ViewIds.flImg)?.hide()
                    findViewById<RoundImageView>(ViewIds.ivContent)?.show()
                    findViewById<TextView>(ViewIds.tvCameraTip)?.text = ""
                    findViewById<ImageView>(ViewIds.ivCamera)?.hide()
                    findViewById<ConstraintLayout>(ViewIds.clRoot)
                        ?.setBackgroundResource(R.drawable.bg_uploadimg)
                    findViewById<ConstraintLayout>(ViewIds.clResult)?.show()
                    loadImage(imgUrl)
                    onSafeClick {
                        if (activity != null && picType != null) {
                            CameraCaptureActivity.launch(activity, picType)
                        }
                    }
                } else {
                    findViewById<RoundImageView>(ViewIds.ivContent)?.setImageResource(picRes)
                    findViewById<TextView>(ViewIds.tvCameraTip)?.text = desc
                    findViewById<ImageView>(ViewIds.ivCamera)?.show()
                    findViewById<TextView>(ViewIds.tvCameraTip)?.show()
                    // A resource id of 0 removes the background, which marks the empty state.
                    findViewById<ConstraintLayout>(ViewIds.clRoot).setBackgroundResource(0)
                    findViewById<ConstraintLayout>(ViewIds.clResult)?.hide()
                    onSafeClick {
                        if (activity != null && picType != null) {
                            CameraCaptureActivity.launch(activity, picType)
                        }
                    }
                }
            }

        }
    }

    /**
     * 重新拍摄时重置
     */
    fun resetView(activity: androidx.appcompat.app.AppCompatActivity?, picType: PicType?) {
        // With no initial URL, the prompt, its text and the camera icon come back. Otherwise only
        // the result overlay is shown again.
        if (initialUrl.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(ViewIds.clResult)?.hide()
            findViewById<TextView>(ViewIds.tvCameraTip)?.text = description
            findViewById<ImageView>(ViewIds.ivCamera)?.show()
            findViewById<TextView>(ViewIds.tvCameraTip)?.show()
        } else {
            findViewById<ConstraintLayout>(ViewIds.clResult)?.show()
        }
        // The capture-page click is registered again, so the slot stays tappable after a reset.
        onSafeClick {
            if (activity != null && picType != null) {
                CameraCaptureActivity.launch(activity, picType)
            }
        }
    }

    fun isUploadSuccess(): Boolean {
        // A view without an upload view, such as a display-only one, counts as done.
        val currentPic = picView ?: return true
        if (currentPic.status == ImageUploadView.Status.SUCCESS) {
            return true
        }
        return false
    }

    fun cancelUpload() {
        // The uploader is dropped after cancelling, so a later retry starts no upload.
        uploadItem?.let { uploader?.cancel(it) }
        uploader = null
    }

    private fun loadImage(imgUrl: String) {
        // If GlideHelper.with returns null, nothing is loaded and ivContent keeps its current
        // image.
        GlideHelper.with(this)?.asBitmap()?.run {
            load(imgUrl)
            transform(RoundCornerTransform(5))
                ?.placeholder(R.drawable.icon_placeholder)
                ?.into(findViewById<RoundImageView>(ViewIds.ivContent))
        }
    }

    /**
     * 空的点击事件，仅用于拦截点击
     */
    private fun onViewClicked(view: View) {
    }

    companion object {
        /**
         * Check if all item views have successfully upload the picture.
         */
        fun allUploadsComplete(vararg views: UploadImgContainerView): Boolean {
            // Stops at the first view that is not finished. An empty argument list returns true.
            for (view in views) {
                if (!view.isUploadSuccess()) return false
            }
            return true
        }
    }
}
