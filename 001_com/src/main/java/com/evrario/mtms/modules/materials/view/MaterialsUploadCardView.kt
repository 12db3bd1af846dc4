/*
 * A card view where the user records a count for one material type and attaches up to three camera
 * photos, each uploaded as soon as it is added. bindCard must run first: it creates the uploader,
 * stores the callbacks, fills the header and content sections and shows the empty state. Tapping
 * the empty state opens a number dialog and then the camera. Returned paths become PicItemView
 * thumbnails in picViews, and refreshImageViews rebuilds the image row from that list. Upload
 * progress and results are matched back to thumbnails by file path, and the host reads one shared
 * materials model through getData, isCountValid and hasMissingImages.
 */
package com.evrario.mtms.modules.materials.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.evrario.lib.nxdesign.fileupload.FileUploader
import com.evrario.lib.nxdesign.fileupload.FileUploadItem
import com.evrario.lib.nxdesign.fileupload.FileUploadConfig
import com.evrario.mtms.DeviceInfo
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.common.permission.requestAppPermissions
import com.evrario.mtms.ext.resColor
import com.evrario.mtms.materials.upload.UploadType
import com.evrario.mtms.modules.materials.dialog.MaterialsNumInputDialog
import com.evrario.mtms.model.MaterialType
import com.evrario.mtms.model.MaterialsModel
import com.evrario.mtms.model.UploadPicModel
import com.evrario.mtms.network.NetworkApis
import com.evrario.mtms.network.task.getBaseParams
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.util.dp
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.util.onSafeClick
import com.evrario.mtms.utils.addTextChangedCallback
import com.miravio.lib.nxdesign.imageutils.model.ImageData
import com.miravio.lib.nxdesign.imageutils.model.ImagePickConfig
import com.miravio.lib.nxdesign.imageutils.model.ImageSize
import com.miravio.lib.nxdesign.imageutils.model.ImageSource
import com.miravio.lib.nxdesign.imageutils.view.PicItemView
import lib.design.picker.core.api.ImagePicker
import lib.ui.keyboard.hideKeyboard
import lib.ui.view.ext.hide
import lib.ui.view.ext.show
import java.io.File

class MaterialsUploadCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onClearCallback: (() -> Unit)? = null
    private var onRefreshCallback: (() -> Unit)? = null
    /**
     * Receives the tapped thumbnail's position and the local paths of all thumbnails that have
     * one.
     */
    private var onPicsChanged: ((Int, ArrayList<ImageData>) -> Unit)? = null
    /**
     * Thumbnails in insertion order; this list alone drives the image row, getData and how many
     * more photos the camera may return.
     */
    private val picViews = ArrayList<PicItemView>()
    /**
     * Null until bindCard and cleared on detach; thumbnail upload callbacks use a safe call, so
     * they do nothing while it is null.
     */
    private var uploader: FileUploader<UploadPicModel>? = null
    /**
     * A single model mutated in place; getData returns this same instance rather than a copy.
     */
    private val materials = MaterialsModel()
    /**
     * Count chosen in the number dialog, copied into materials.count only after the camera
     * returns.
     */
    private var imageCount = 0
    private val maxPicCount = 3
    private val thumbSizeDp = 50
    private var materialType: MaterialType? = null
    /**
     * When null, isCountValid always reports valid.
     */
    private var initialModel: MaterialsModel? = null

    init {
        View.inflate(context, R.layout.view_materials_upload_card_layout, this)
        this.setBackgroundResource(R.drawable.shape_bg_white_corner_4)

        if (DeviceInfo.isPad) {
        } else {
        }
    }

    /**
     * Returns the card to its empty state, empties the model and thumbnail list, drops the
     * selection highlights and restores the type label that isCountValid may have replaced; the
     * image row's children are rebuilt the next time refreshImageViews runs.
     */
    private fun handleClear(view: View) {
        findViewById<ConstraintLayout>(ViewIds.hasContentCl)?.let { it.hide() }
        findViewById<ConstraintLayout>(ViewIds.emptyContentCl)?.let { it.show() }
        materials.clear()
        picViews.clear()
        findViewById<EditText>(ViewIds.materialNumTv)?.let { it.isSelected = false }
        findViewById<TextView>(ViewIds.typeTv)?.let { it.isSelected = false }
        findViewById<TextView>(ViewIds.typeTv)?.let { it.text = materialType?.typeCh }
        onClearCallback?.invoke()
    }

    /**
     * Leaving the field runs normalization, so an empty or zero entry snaps to 1 once focus is
     * gone; the cursor shows only while focused.
     */
    private fun onMaterialNumFocusChange(view: View, hasFocus: Boolean) {
        normalizeCountInput()
        findViewById<EditText>(ViewIds.materialNumTv)?.let { it.isCursorVisible = hasFocus }
    }

    /**
     * Posts each file under the form field "file" with the base request params plus open=true;
     * progress and completion are routed back to the thumbnail whose path matches the item.
     */
    private fun initUploader() {
        val map = HashMap<String, String>().apply {
            putAll(getBaseParams())
            put("open", "true")
        }

        uploader = FileUploader(FileUploadConfig(
            clz = UploadPicModel::class.java,
            url = NetworkApis.BASE_HTTP_URL + "/j-driver/image",
            name = "file",
            onItemUpdated = { data ->
                findPicViewByData(data)?.updateProgress(data.progress)
            },
            onModelUploaded = { data, model ->
                picUploadResult(data, model)
            },
            params = map
        ))
    }

    /**
     * Acts only when the text is empty or parses to 0 and the field is not focused, so the user
     * can clear it while typing. Example: the field is cleared and focus moves away, so count
     * becomes 1, the text becomes "1" with the cursor at the end, and minus is disabled because 1
     * is the minimum.
     */
    private fun normalizeCountInput() {
        val hasFocus = findViewById<EditText>(ViewIds.materialNumTv)?.hasFocus() ?: false
        val value = findViewById<EditText>(ViewIds.materialNumTv)?.text?.trim()?.toString()
        if (value.isNullOrEmpty() || value.toIntOrNull() == 0) {
            if (!hasFocus) {
                findViewById<ImageView>(ViewIds.minusIv)?.let { it.isEnabled = false }
                materials.count = 1
                findViewById<EditText>(ViewIds.materialNumTv)?.setText("1")
                findViewById<EditText>(ViewIds.materialNumTv)?.setSelection(1)
            }
        }
    }

    /**
     * Success needs a non-null model with errno 0; only then, with a non-empty URL, is the URL
     * kept in the thumbnail's tag, which getData later reads. Otherwise a toast shows the server's
     * errmsg or a fixed fallback. finishUpload runs in both cases, possibly with a null URL.
     */
    private fun picUploadResult(data: FileUploadItem, model: UploadPicModel?) {
        val success = model != null && model.errno != null && model.errno == 0

        if (success && !model?.url.isNullOrEmpty()) {
            findPicViewByData(data)?.tag = model?.url
        } else {
            ToastUtils.show(model?.errmsg ?: "上传失败！")
        }

        findPicViewByData(data)?.finishUpload(model?.url)
    }

    @SuppressLint("Range")
    private fun openCamera() {
        // Returns silently unless the context is a FragmentActivity; the keyboard is hidden so it
        // does not cover the picker.
        val currentActivity = (context as? FragmentActivity) ?: return
        currentActivity.currentFocus?.hideKeyboard()

        val pictureSelectionModel = ImagePickConfig()
        pictureSelectionModel.setSourceType(ImageSource.Camera)
        // Each returned path goes through addPic, which ignores anything past three. The count is
        // then replaced by the dialog value, the host is notified and the row is rebuilt.
        pictureSelectionModel.setDelegateRst {
            it.forEach { path ->
                addPic(File(path))
            }

            materials.count = imageCount
            onRefreshCallback?.invoke()
            refreshImageViews()
        }
        pictureSelectionModel.setContainerId(android.R.id.content)
        // Only the free slots may be taken; with one thumbnail already present the picker allows
        // two more.
        pictureSelectionModel.setMax(maxPicCount - picViews.size)
        pictureSelectionModel.setThemeColor(R.color.app_theme_blue.resColor())
        pictureSelectionModel.setStatusBarHeightPx(getStatusBarHeight(currentActivity))

        // The picker asks for permissions through this lambda, which shows a rationale title and
        // message first and a toast pointing to settings when access is refused.
        ImagePicker.pick(
            currentActivity,
            pictureSelectionModel,
            { permissions, force, success ->
                currentActivity.requestAppPermissions(
                    permissions.toList(),
                    success,
                    force,
                    {
                        ToastUtils.show("请前往应用设置，授予应用文件读写、拍照权限")
                    },
                    rationalTitle = "请开启拍照与存储权限",
                    rationalMsg = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等；"
                )
            }
        )
    }

    /**
     * Shows the content section, then clears and refills the image row with 50dp squares, each
     * with a 10dp left margin. A null count is shown as 1, and setting the text fires the text
     * watcher, which writes the count back into the model.
     */
    private fun refreshImageViews() {
        findViewById<ConstraintLayout>(ViewIds.hasContentCl)?.let { it.show() }
        findViewById<ConstraintLayout>(ViewIds.emptyContentCl)?.let { it.hide() }
        findViewById<LinearLayout>(ViewIds.imagesLl)?.removeAllViews()
        findViewById<EditText>(ViewIds.materialNumTv)?.setText((materials.count ?: 1).toString())

        val lp =
            LinearLayout.LayoutParams(thumbSizeDp.dp, thumbSizeDp.dp)
        lp.leftMargin = 10f.dp

        picViews.forEach { item ->
            findViewById<LinearLayout>(ViewIds.imagesLl)?.addView(item, lp)
        }

        // With two thumbnails there is one free slot, so an add-photo tile is appended; with three
        // none is added.
        if (maxPicCount - picViews.size > 0) {
            val uploadImageIv =
                View.inflate(context, R.layout.view_material_upload_imageupload, null)
            uploadImageIv.onSafeClick {
                openCamera()
            }

            findViewById<LinearLayout>(ViewIds.imagesLl)?.addView(uploadImageIv, lp)
        }
    }

    private fun addPic(file: File) {
        val ctx: Context = context ?: return

        if (picViews.size < maxPicCount) {
            // Builds a fixed 50x50 thumbnail for the local file. Delete removes it from the list
            // and rebuilds the row. Choosing collects the local paths of all thumbnails and the
            // tapped one's position for onPicsChanged. The upload callback sends the captured file
            // with progress 0, keyed by the absolute path that findPicViewByData later matches.
            val newPicView = PicItemView.create(
                context = ctx,
                uploadAbleData = ImageData.Local(file.absolutePath),
                imageSize = ImageSize.Fixed(thumbSizeDp, thumbSizeDp),
                onDeleteCallback = {
                    picViews.remove(it)
                    refreshImageViews()
                },
                onChooseDoneCallback = { picView ->
                    val paths = ArrayList<ImageData>()
                    var index = 0
                    picViews.forEachIndexed { i, view ->
                        view.uploadAbleData.absPath?.let {
                            paths.add(ImageData.Local(it))
                            if (view == picView) {
                                index = i
                            }
                        }
                    }

                    onPicsChanged?.invoke(index, paths)
                }, onUploadCallBack = {
                    uploader?.upload(ctx, FileUploadItem(file.absolutePath, 0))
                }
            )
            // Center-crops the photo so it fills the square.
            newPicView.findViewById<ImageView>(R.id.ivMain).scaleType = ImageView.ScaleType.CENTER_CROP

            // The thumbnail is listed before its upload begins, so progress and result callbacks
            // can find it through findPicViewByData.
            picViews.add(newPicView)
            newPicView.startUpload()
        }
    }

    /**
     * Order matters: the uploader is created, callbacks are stored, both sections are bound, and
     * the card is then forced into its empty state. initialModel is what both helpers receive as
     * their model argument, so the reported count and the dialog default come from it.
     */
    fun bindCard(
        uploadType: UploadType, materialType: MaterialType, initialModel: MaterialsModel? = null, model: MaterialsModel? = null, onClear: (() -> Unit)? = null, onRefresh: (() -> Unit)? = null,
        onPicsChanged: ((Int, ArrayList<ImageData>) -> Unit)? = null
    ) {
        initUploader()

        this.onClearCallback = onClear
        this.onRefreshCallback = onRefresh

        this.onPicsChanged = onPicsChanged

        this.materialType = materialType

        this.initialModel = initialModel

        bindUploadTypeView(uploadType, materialType, initialModel, model)
        bindContentView(uploadType, materialType, initialModel, model)

        findViewById<ConstraintLayout>(ViewIds.emptyContentCl)?.let { it.show() }
        findViewById<ConstraintLayout>(ViewIds.hasContentCl)?.let { it.hide() }
    }

    /**
     * Linear search returning the first thumbnail whose data path equals the item's path; it gives
     * null once that thumbnail has been deleted.
     */
    private fun findPicViewByData(data: FileUploadItem): PicItemView? {
        picViews.forEach {
            if (it.data?.path == data.path) {
                return it
            }
        }
        return null
    }

    /**
     * PlasticFrame and Trailer have their own icons; every other type shares the default one.
     */
    private fun getTypeIconRes(type: MaterialType): Int {
        return when (type) {
            MaterialType.PlasticFrame -> com.evrario.mtms.R.drawable.icon_jiaokuang
            MaterialType.Trailer -> R.drawable.icon_tuoche
            else -> com.evrario.mtms.R.drawable.icon_baowenxiang
        }
    }

    /**
     * Sets the header icon and name; any type other than Upload also shows the reported count.
     * Tapping the empty area opens the dialog prefilled with that count; the chosen number is
     * stored in imageCount and the camera opens.
     */
    private fun bindUploadTypeView(
        uploadType: UploadType, materialType: MaterialType, model: MaterialsModel?, model1: MaterialsModel?
    ) {
        // 设置图标与文字
        findViewById<TextView>(ViewIds.typeTv)?.let { it.text = materialType.typeCh }
        findViewById<ImageView>(ViewIds.typeIv)?.let { it.setBackgroundResource(getTypeIconRes(materialType)) }

        when (uploadType) {
            UploadType.Upload -> {
                findViewById<TextView>(ViewIds.uploadedTv)?.let { it.hide() }
            }
            else -> {
                findViewById<TextView>(ViewIds.uploadedTv)?.let { it.show() }
                findViewById<TextView>(ViewIds.uploadedTv)?.let { it.text = "已上报${model?.count}个" }
            }
        }

        findViewById<ConstraintLayout>(ViewIds.emptyContentCl)?.let {
            it.setOnClickListener {
                val activity = context as? AppCompatActivity ?: return@setOnClickListener
                MaterialsNumInputDialog.newInstance(materialType, model?.count) { imageCount ->
                    this.imageCount = imageCount
                    findViewById<EditText>(ViewIds.materialNumTv)?.isSelected = false
                    openCamera()
                }.show(activity.supportFragmentManager, "MaterialsNumInputDialog")
            }
        }
    }

    private fun bindContentView(
        uploadType: UploadType, materialType: MaterialType, model: MaterialsModel?, model1: MaterialsModel?
    ) {
        // The content section mirrors the header, and minus starts enabled only when the current
        // count is above 1.
        findViewById<TextView>(ViewIds.contentTypeTv)?.let { it.text = materialType.typeCh }

        when (uploadType) {
            UploadType.Upload -> {
                findViewById<TextView>(ViewIds.contentUploadedTv)?.let { it.hide() }
            }
            else -> {
                findViewById<TextView>(ViewIds.contentUploadedTv)?.let { it.show() }
                findViewById<TextView>(ViewIds.contentUploadedTv)?.let { it.text = "已上报${model?.count}个" }
            }
        }

        val count = (materials.count ?: 0)
        findViewById<ImageView>(ViewIds.minusIv)?.let { it.isEnabled = count > 1 }
        findViewById<ImageView>(ViewIds.addIv)?.let {
            it.setOnClickListener { view -> onAddClick(view) }
        }
        findViewById<ImageView>(ViewIds.minusIv)?.let {
            it.setOnClickListener { view -> onMinusClick(view) }
        }
        findViewById<LinearLayout>(ViewIds.clearLl)?.let {
            it.setOnClickListener { view -> handleClear(view) }
        }
        // Empty or zero text defers to normalizeCountInput; other text is stored as the count,
        // falling back to 1. Minus stays enabled above 1 and add below 999. Example: "5" enables
        // both, while "999" disables add.
        findViewById<EditText>(ViewIds.materialNumTv)?.let { it.addTextChangedCallback { s ->
            val value = s?.trim()?.toString()
            if (value.isNullOrEmpty()) {
                normalizeCountInput()
                return@addTextChangedCallback
            }

            if (value.toInt() == 0) {
                normalizeCountInput()
                return@addTextChangedCallback
            }

            materials.count = value.toIntOrNull() ?: 1
            findViewById<ImageView>(ViewIds.minusIv)?.let { it.isEnabled = (materials.count ?: 0) > 1 }
            findViewById<ImageView>(ViewIds.addIv)?.let { it.isEnabled = (materials.count ?: 999) < 999 }
        }
        }
        findViewById<EditText>(ViewIds.materialNumTv)?.let {
            it.setOnFocusChangeListener { view, hasFocus -> onMaterialNumFocusChange(view, hasFocus) }
        }
    }

    /**
     * Clearing focus first fires the focus listener and its normalization. If add is enabled,
     * count plus one is written to the field and the text watcher updates the model and buttons,
     * so a count of 3 becomes 4.
     */
    private fun onAddClick(view: View) {
        val enabled = findViewById<ImageView>(ViewIds.addIv)?.isEnabled ?: false
        findViewById<EditText>(ViewIds.materialNumTv)?.clearFocus()
        if (!enabled)
            return
        var count = (materials.count ?: 0)
        count += 1
        findViewById<EditText>(ViewIds.materialNumTv)?.setText(count.toString())
    }

    /**
     * Same flow as add; minus is disabled at 1, so the buttons cannot take the count below 1.
     */
    private fun onMinusClick(view: View) {
        val enabled = findViewById<ImageView>(ViewIds.minusIv)?.isEnabled ?: false
        findViewById<EditText>(ViewIds.materialNumTv)?.clearFocus()
        if (!enabled)
            return
        var count = (materials.count ?: 0)
        count -= 1
        findViewById<EditText>(ViewIds.materialNumTv)?.setText(count.toString())
    }

    /**
     * Rebuilds both image lists from picViews on every call. Each thumbnail with a local path adds
     * that path and its uploaded URL from the tag, or an empty string if no URL was stored, which
     * keeps the two lists index-aligned.
     */
    fun getData(): MaterialsModel {
        materials.imagesAbsUrl = ArrayList()
        materials.images = ArrayList()
        picViews.forEach {
            it.uploadAbleData.absPath?.let { absUrl ->
                materials.imagesAbsUrl?.add(absUrl)
                materials.images?.add(it.tag as? String ?: "")
            }
        }
        return materials
    }

    /**
     * Drops the uploader reference when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        uploader = null
        super.onDetachedFromWindow()
    }

    /**
     * Without an initial model the count is always accepted. Otherwise a count below 1 highlights
     * the type label and rewrites its text, and the field is highlighted whenever the count
     * differs from the initial one. Example: initial 5 and current 4 gives false with the field
     * highlighted, while 5 and 5 gives true.
     */
    fun isCountValid(): Boolean {
        if (initialModel == null) return true

        val count = materials.count ?: 0
        findViewById<TextView>(ViewIds.typeTv)?.let { it.isSelected = count < 1 }
        val countEnough = if (count < 1) {
            findViewById<TextView>(ViewIds.typeTv)?.let { it.text = "未返还${materialType?.typeCh}" }
            false
        } else {
            true
        }

        val initialCount = initialModel?.count ?: 0
        findViewById<EditText>(ViewIds.materialNumTv)?.let { it.isSelected = initialCount != count }

        val countEqual = initialCount == count

        return countEnough && countEqual
    }

    /**
     * True when the count is positive but no entry in images is non-empty, such as count 2 with
     * images "" and "". The images list is filled only by getData, so this reflects the last
     * getData call.
     */
    fun hasMissingImages(): Boolean {
        return (materials.count ?: 0) > 0 && (materials.images?.count { !it.isNullOrEmpty() } ?: 0) <= 0
    }
}
