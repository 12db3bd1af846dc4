package com.evrario.mtms.modules.myorders

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.evrario.lib.nxdesign.fileupload.FileUploader
import com.evrario.lib.nxdesign.fileupload.FileUploadItem
import com.evrario.lib.nxdesign.fileupload.FileUploadConfig
import com.evrario.mtms.DeviceInfo
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.utils.click as onClick
import com.evrario.mtms.lifecycle.ActivityTracker
import com.evrario.mtms.lifecycle.ImageUtils
import com.evrario.mtms.lifecycle.TrackerHelper
import com.evrario.mtms.lifecycle.permission.PermissionConfig
import com.evrario.mtms.common.permission.PermissionRequester
import com.evrario.mtms.lifecycle.permission.requestPermissionsWithRationale
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.model.UploadPicModel
import com.evrario.mtms.network.NetworkApis
import com.evrario.mtms.network.task.getBaseParams
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.widgets.widget.HighlightShape
import com.miravio.cameraview.PictureResult
import com.miravio.cameraview.controls.BackFacingControl
import com.miravio.cameraview.listener.CameraError
import com.miravio.cameraview.listener.FrameListener
import com.miravio.push.core.manager.AppContextHolder
import kotlinx.android.synthetic.main.activity_arriver_camera_capture.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.cache.image.BitmapSampler
import lib.cache.store.disk.DiskCache
import lib.cache.store.disk.config.option.PersistOption
import lib.cache.store.disk.config.option.serializer.SerializerFactory
import lib.ui.screen.ScreenUtils
import com.evrario.mtms.util.ToastUtils
import java.io.File

/**
 * Screen for a face or ID photo: the camera capture is optionally cropped, cached on disk and
 * uploaded for face verification, while an album pick is compressed and returned to the caller as
 * a file path without any upload.
 */
class ArriverCameraCaptureActivity : BaseActivity() {

    /**
     * Set when the camera delivers a picture; onResume only reopens the camera while this is still
     * null, so after a capture the camera stays closed on return.
     */
    private var capturedPic: PictureResult? = null
    /**
     * Decides whether a capture is cropped to the ID card frame, and is echoed back in the album
     * result intent.
     */
    private var picType: PicType? = null
    /**
     * taskId and currentNode feed the upload parameters; projectId is only used in tracking
     * events.
     */
    private var taskId: String? = null
    private var currentNode: String? = null
    private var projectId: String? = null
    /**
     * Built once in onCreate by initUploadHelper and null before that.
     */
    private var uploadHelper: FileUploader<UploadPicModel>? = null
    /**
     * Filled with the global visible bounds of ivIdCardBack after layout, and used only for the
     * highlight overlay.
     */
    private val previewRect = Rect()

    /**
     * Updated by the permission callbacks so the album button can skip asking again once granted.
     */
    private var permissionGranted = false

    /**
     * Cache key of the last captured file; handleFaceResult removes that cache entry once the
     * server answers.
     */
    private var savedFileName: String = ""

    init {
        DeviceInfo.ensureInitialized()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arriver_camera_capture)
        ActivityTracker.track(this)
        // Safe casts turn a missing or mistyped extra into null instead of throwing.
        picType = intent.getSerializableExtra("picType") as? PicType

        taskId = intent.getSerializableExtra("taskId") as? String
        currentNode = intent.getSerializableExtra("currentNode") as? String
        projectId = intent.getSerializableExtra("projectId") as? String
        // Views are wired before the uploader exists, but an upload only starts after a later
        // capture, by which point uploadHelper is set.
        initViews()
        //初始化
        initUploadHelper()
    }


    private fun initExtraViews() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 8193 is the request code passed in openAlbum; resultCode is not checked, so any
            // non-null data is processed.
            8193 -> if (data != null) {
                handleAlbumPic(data)
            }
        }
    }

    /**
     * 压缩图片
     */
    @SuppressLint("MissingPermission")
    private suspend fun compressImg(path: String): File? {
        // Two-pass decode: the first pass reads only the bounds, the sample size is chosen against
        // a 1200x800 target, and the second pass decodes the reduced bitmap.
        return withContext(Dispatchers.IO) {
            val filename = "info_reg_${System.currentTimeMillis()}.jpeg"
            val opt = BitmapFactory.Options()
            opt.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opt)
            opt.inSampleSize = BitmapSampler.calculateInSampleSize(opt, 1200, 800)
            opt.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(path, opt)
            // The bitmap is written to DiskCache at quality 60 and the file is read back by key;
            // the result is null if the cache has no entry.
            val cache = DiskCache.instance
            val persistOption = PersistOption.Builder()
                .apply { setQuality(60) }
                .build()
            withContext(Dispatchers.IO) {
                cache.save(filename, bitmap, SerializerFactory.get(Bitmap::class.java), persistOption)
            }
            cache.get(filename)?.file()
        }

    }

    private fun configCamera() {
        // The shutter is enabled here, and is disabled again only by a server error in
        // handleFaceResult.
        ivTakePhoto?.isEnabled = true
        cvIdCard?.addListener(object : FrameListener {
            override fun onPictureTaken(pic: PictureResult) {
                capturedPic = pic
                // The picture is turned into a bitmap off the main thread; if that yields null,
                // nothing is saved or uploaded and no message is shown.
                launch {
                    val bitmap = captureBitmap(pic)
                    if (bitmap != null) {
                        saveBitmap(bitmap)
                    }
                }
            }

            override fun onError(error: CameraError) {
                runOnUiThread {
                    // Camera errors are shown as a toast built from the error's reason, on the UI
                    // thread.
                    ToastUtils.show(error.reason() + "错误，请退出重试")
                }
            }
        })
    }

    @SuppressLint("MissingPermission")
    private fun saveBitmap(bitmap: Bitmap) {
        // The loading indicator is hidden only in the uploader's onModelUploaded callback.
        showLoading()
        GlobalScope.launch(Dispatchers.Main) {
            var savedFile: File? = null
            val filename = "info_reg_${System.currentTimeMillis()}.jpeg"
            savedFileName = filename
            withContext(Dispatchers.IO) {
                var final = Bitmap.createBitmap(bitmap)
                // Only the ID card front and back types are cropped to computePreviewRect; when
                // cropBitmap returns null, the uncropped bitmap is kept.
                if (picType == PicType.IDCARDFRONT || picType == PicType.IDCARDBACK) {
                    final = ImageUtils.cropBitmap(final, computePreviewRect()) ?: final
                }
                val cache = DiskCache.instance
                val persistOption = PersistOption.Builder()
                    .apply { setQuality(60) }
                    .build()
                withContext(Dispatchers.IO) {
                    cache.save(filename, final, SerializerFactory.get(Bitmap::class.java), persistOption)
                }
                // The file is read back from the cache by the same key, and its absolute path goes
                // to the uploader as item 0.
                savedFile = cache.get(filename)?.file()
                uploadHelper?.upload(this@ArriverCameraCaptureActivity, FileUploadItem(savedFile?.absolutePath.orEmpty(), 0))
            }
        }
    }

    /**
     * Returns an album result. A null or empty path makes it return silently, so a failed
     * compression leaves the screen open with no message.
     */
    private fun finishWithResult(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        val intent = Intent()
        intent.putExtra("picType", picType)
        intent.putExtra("imgPath", path)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Maps the on-screen frame into picture pixels. With picSize 3000x2160 the smaller side is
     * 2160; on a 1080-wide screen the scale is 0.5. A frame 900 wide, 560 high and 300 from the
     * top gives left (2160-1800)/2=180, right 1980, top 600 and bottom 1720.
     */
    private fun computePreviewRect(): Rect {
        val longerSide = Math.min(cvIdCard.picSize.width(), cvIdCard.picSize.height())
        val scale = getScaleFactor(longerSide)
        val location = IntArray(2)
        ivIdCardBack.getLocationOnScreen(location)
        val top = location[1]
        val output = Rect()
        output.left = ((longerSide - ivIdCardBack.measuredWidth / scale) / 2).toInt()
        output.right = (output.left + ivIdCardBack.measuredWidth / scale).toInt()
        output.top = (top / scale).toInt()
        output.bottom = (output.top + ivIdCardBack.measuredHeight / scale).toInt()
        return output
    }

    /**
     * The ratio is screen width over picture width, for example 1080/2160 = 0.5. Dividing view
     * sizes by it converts them to picture pixels.
     */
    private fun getScaleFactor(pictureWidth: Int): Float {
        // 屏幕宽度/照片宽度
        return ScreenUtils.getScreenWidth(this).toFloat() / pictureWidth
    }

    private suspend fun captureBitmap(pic: PictureResult): Bitmap? {
        return withContext(Dispatchers.IO) {
            // The bitmap is mirrored only when the camera control reports FRONT.
            pic.toBitmap(mirror = cvIdCard?.getControl(BackFacingControl::class.java) == BackFacingControl.FRONT)
        }
    }

    private fun openAlbum() {
        // If no app can handle the pick intent, the exception is caught and a toast is shown.
        try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 8193)
        } catch (e: Exception) {
            ToastUtils.show("启动相册失败")
        }

    }

    @SuppressLint("MissingPermission")
    private fun handleAlbumPic(data: Intent) {
        // The path is resolved from the returned URI; an empty result shows a toast and stops.
        val picPath = ImageUtils.getPathFromUri(this, data.data)
        if (picPath.isNullOrEmpty()) {
            ToastUtils.show("获取相册图片失败")
            return
        }
        // Album pictures skip the upload: they are compressed and the path is handed straight to
        // finishWithResult.
        launch {
            val compressedFile = compressImg(picPath)
            finishWithResult(compressedFile?.absolutePath)
        }

    }

    private fun initUploadHelper() {
        val params = getBaseParams()
        // taskId defaults to an empty string, and step defaults to "0" when currentNode is
        // missing.
        params["taskId"] = taskId ?: ""
        params["step"] = currentNode ?: "0"

        // Uploads one file under the form field "file" to the face verification endpoint; the
        // parsed UploadPicModel is passed to handleFaceResult after the loading indicator is
        // hidden.
        uploadHelper = FileUploader(FileUploadConfig<UploadPicModel>(UploadPicModel::class.java, "${NetworkApis.BASE_HTTP_URL}/j-driver/faceRecognition/getFaceVerifyResult"
            , "file"
            , onItemUpdated = { }
            , onModelUploaded = { _, respData ->
                hideLoading()
                handleFaceResult(respData)
            }
            , params = params)
        )
    }

    /**
     * Removes the cached capture first. errno 0 with checkMatch true logs a success event and
     * finishes with RESULT_OK. errno 0 without a match shows the fail panel. Any other response
     * shows the server's errmsg and disables the shutter. Both failure paths log a fail event.
     */
    private fun handleFaceResult(respData: UploadPicModel?) {
        DiskCache.instance.remove(savedFileName)
        if (respData != null && respData.errno == 0) {
            if (respData.result?.checkMatch == true) {
                val cityName = CityManager.currentCity?.name ?: ""
                val userId = AccountManager.getDriverInfo()?.userId ?: ""
                val params = mapOf<String, String>(
                    "page_name" to "人脸识别",
                    "project_id" to (projectId ?: ""),
                    "city_name" to cityName,
                    "user_id" to userId
                )
                // The event is tracked only when the context holder returns a non-null context.
                AppContextHolder.context()?.run {
                    TrackerHelper.trackEvent(this, "fp_app_driver_event_face_success", params)
                }
//                完成流程
                ll_fail.visibility = View.GONE
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ll_fail.visibility = View.VISIBLE
                tv_error_message.setText("无法确认为同一人")
                val cityName = CityManager.currentCity?.name ?: ""
                val userId = AccountManager.getDriverInfo()?.userId ?: ""
                val params = mapOf<String, String>(
                    "page_name" to "人脸识别",
                    "project_id" to (projectId ?: ""),
                    "city_name" to cityName,
                    "user_id" to userId
                )
                AppContextHolder.context()?.run {
                    TrackerHelper.trackEvent(this, "fp_app_driver_event_face_fail", params)
                }
            }
        } else {
            ll_fail.visibility = View.VISIBLE
            // The shutter stays disabled until bt_reRecognise re-enables it.
            ivTakePhoto.isEnabled = false
            tv_error_message.setText(respData?.errmsg)
            val cityName = CityManager.currentCity?.name ?: ""
            val userId = AccountManager.getDriverInfo()?.userId ?: ""
            val params = mapOf<String, String>(
                "page_name" to "人脸识别",
                "project_id" to (projectId ?: ""),
                "city_name" to cityName,
                "user_id" to userId
            )
            AppContextHolder.context()?.run {
                TrackerHelper.trackEvent(this, "fp_app_driver_event_face_fail", params)
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        Log.e("Camera", "onResume")
        super.onResume()
        // Permissions are checked on every resume; when granted, the camera is opened unless a
        // picture was already captured.
        requestPermissionsWithRationale(PermissionConfig.photoPermissions(), onPermissionSatisfied = {
            permissionGranted = true
            if (capturedPic == null) {
                cvIdCard?.open()
            }
        }, showRationale = PermissionRequester.intercept, onNeverRequestAgain = {
            permissionGranted = false
            ToastUtils.show("请前往应用设置，授予相机与存储权限")
        }, refusedTitle = "请开启拍照与存储权限", refusedMessage = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等")
    }

    override fun onPause() {
        // The camera is closed on pause and reopened through the permission callback in onResume.
        cvIdCard?.close()
        super.onPause()
    }

    override fun onDestroy() {
        cvIdCard?.destroy()
        super.onDestroy()
    }

    @SuppressLint("MissingPermission")
    private fun initViews() {
        initExtraViews()
        configCamera()
        // post defers the work until after layout, so getGlobalVisibleRect returns real bounds for
        // the highlight rectangle drawn by viewSme.
        ivIdCardBack?.post {
            ivIdCardBack?.getGlobalVisibleRect(previewRect)
            val highlightRect = RectF(previewRect)
            viewSme.setShapes(listOf(HighlightShape.RectShape(highlightRect)))
        }
        ivTakePhoto?.onClick {
            cvIdCard?.startPreview()
        }
        ivTakePhotoBack?.onClick {
            finish()
        }
        tvAlbum?.onClick {
            // When the permission is already known to be granted the album opens at once;
            // otherwise it is requested and the album opens on success.
            if (permissionGranted) {
                openAlbum()
            } else {
                requestPermissionsWithRationale(PermissionConfig.photoPermissions(), showRationale = PermissionRequester.intercept, onPermissionSatisfied = {
                    permissionGranted = true
                    openAlbum()
                }, onNeverRequestAgain = {
                    permissionGranted = false
                    ToastUtils.show("请前往应用设置，授予相机与存储权限")
                }, refusedTitle = "请开启拍照与存储权限", refusedMessage = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等")
            }
        }
        // Retry hides the fail panel and re-enables the shutter that a server error disabled.
        bt_reRecognise.setOnClickListener {
            ll_fail.visibility = View.GONE
            ivTakePhoto.isEnabled = true
        }
        exit_reRecognise.setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * 开始
         *
         * @param activity: 发起的activity
         */
        fun start(fragment: Fragment, activity: Activity, picType: PicType, taskId: String?, currentNode: String?, projectId: String?) {
            val intent = Intent(activity, ArriverCameraCaptureActivity::class.java)
            intent.putExtra("picType", picType)
            intent.putExtra("taskId", taskId)
            intent.putExtra("currentNode", currentNode)
            intent.putExtra("projectId", projectId)
            // The activity is started from the fragment, so the result goes to the fragment with
            // request code 4097; the activity argument is only used as the Intent context.
            fragment.startActivityForResult(intent, 4097)
        }
    }

}
