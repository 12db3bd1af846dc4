/*
 * Hosts a web page in a WebView and answers its file-upload requests with a camera photo, a
 * gallery image or a short video. When the page asks for a file, the chrome client stores the
 * page's callback in filePathCallback and opens a bottom dialog. The chosen option either requests
 * camera and storage permission and starts a capture, or starts a content chooser, each under its
 * own request code. onActivityResult then turns the returned Intent, or the saved imagePath, into
 * URIs for the stored callback and clears it. Cancel, denial and non-OK results deliver null
 * instead, and the page can close the screen by posting "goBack" through the FlutterApp bridge.
 */
package com.evrario.mtms.web.fdd

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.evrario.mtms.R
import com.evrario.mtms.flutter.FlutterManagerImpl as FlutterEngineManager
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.lifecycle.permission.PermissionConfig
import com.evrario.mtms.common.permission.PermissionRequester

import java.io.File

@Suppress("OverrideDeprecatedMigration")
class FdH5Activity : AppCompatActivity() {

    /**
     * Pending callback from the page's file chooser; it is set in onShowFileChooser and nulled
     * after its single answer.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-URI counterpart of filePathCallback; every result path answers it the same way and
     * then nulls it.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Absolute path of the file the camera was told to write; read back in onActivityResult for
     * request code 1 when the result Intent carries no URI.
     */
    private var imagePath: String = ""

    /**
     * Remembered for the life of this activity so a later capture skips the permission request;
     * photo and video share it because both ask for the same permission list.
     */
    private var cameraPermissionGranted = false
    /**
     * Tells the dismiss listener whether dismissal means the user gave up; option buttons set it
     * false so the pending callback waits for the activity result instead of being answered with
     * null.
     */
    private var cancelOnDismiss = true
    /**
     * Read from the isShowRecord extra, default true; false hides the video option in the dialog.
     */
    private var showVideoOption = true

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fdd)
        var webView = findViewById<WebView>(R.id.webview)
        var url = intent.getStringExtra("url")
        var isNeedRefresh = intent.getBooleanExtra("isNeedRefresh", false)
        showVideoOption = intent.getBooleanExtra("isShowRecord", true)

        // Passing true also removes cached disk files, so the page is fetched fresh.
        webView.clearCache(true)
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        // Exposes postMessage to page script as FlutterApp.postMessage; only methods annotated
        // with JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(this, "FlutterApp")

        webView.webViewClient = SslTrustWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // For Android 5.0+
            override fun onShowFileChooser(
                mWebView: WebView,
                filePath: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Kept for onActivityResult; returning true tells WebView the app will answer it,
                // so every path must eventually call onReceiveValue.
                filePathCallback = filePath
                showMediaDialog()
                return true
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                if (Build.VERSION.SDK_INT >= 21) {
                    request.grant(request.resources);
                    request.origin;
                }
            }

        }
        webView.loadUrl(url)

    }

    override fun onDestroy() {
        // Releases the shared Flutter engine manager when this screen is destroyed.
        FlutterEngineManager.release()
        super.onDestroy()
    }

    /**
     * Runs on a WebView background thread, not the main thread; "goBack" reports RESULT_OK to the
     * caller and closes the screen, and any other message is ignored.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        if (message == "goBack") {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Starts the photo capture at once if permission was already granted, otherwise asks for it;
     * denial answers the page with null and shows a toast pointing to app settings.
     */
    private fun checkPhotoPermission() {
        if (cameraPermissionGranted) {
            launchCamera()
        } else {
            PermissionRequester.requestPermissions(
                activity = this,
                permissionList = PermissionConfig.photoPermissions(),
                block = {
                    cameraPermissionGranted = true
                    launchCamera()
                },
                intercept = PermissionRequester.intercept,
                denyBlock = {
                    cameraPermissionGranted = false
                    clearPendingCallbacks()
                    ToastUtils.show("请前往应用设置，授予相机与存储权限")
                },
                tipTitle = "请开启拍照与存储权限",
                tipContent = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等"
            )
        }
    }

    /**
     * Same flow as checkPhotoPermission, but the granted branch starts video capture under request
     * code 3.
     */
    private fun checkVideoPermission() {
        if (cameraPermissionGranted) {
            launchVideoCapture()
        } else {
            PermissionRequester.requestPermissions(
                activity = this,
                permissionList = PermissionConfig.photoPermissions(),
                block = {
                    cameraPermissionGranted = true
                    launchVideoCapture()
                },
                intercept = PermissionRequester.intercept,
                denyBlock = {
                    cameraPermissionGranted = false
                    clearPendingCallbacks()
                    ToastUtils.show("请前往应用设置，授予相机与存储权限")
                },
                tipTitle = "请开启拍照与存储权限",
                tipContent = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等"
            )
        }
    }

    /**
     * Answers whichever callbacks are pending with null and drops them; used on cancel, denial and
     * dismiss so the page's file input is released.
     */
    private fun clearPendingCallbacks() {
        filePathCallback?.let {
            it.onReceiveValue(null)
            filePathCallback = null
        }
        uploadMessage?.let {
            it.onReceiveValue(null)
            uploadMessage = null
        }
    }

    /**
     * Builds the URI array from a chooser result: clip items are collected first, and a non-null
     * dataString then replaces them with one URI. For example, one picked image with data set
     * yields a one-element array; a null Intent yields null.
     */
    private fun handleChooserResult(data: Intent?) {
        val sUriList: Array<Uri>?
        if (data != null) {
            val dataString = data.dataString
            val clipData = data.clipData

            var results: Array<Uri>? = null
            if (clipData != null) {
                results = Array(clipData.itemCount) {
                    clipData.getItemAt(it).uri
                }
            }
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
            sUriList = results
        } else {
            sUriList = null
        }
        // Reached only after onActivityResult has checked that filePathCallback is non-null.
        filePathCallback!!.onReceiveValue(sUriList)
        filePathCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is waiting, for example when a callback was already cleared by the dialog or a
        // denial.
        if (uploadMessage == null && filePathCallback == null) return

        // Cancelled or failed captures and choices deliver null so the page can open its file
        // input again.
        if (resultCode != RESULT_OK) {
            filePathCallback?.let {
                it.onReceiveValue(null)
                filePathCallback = null
            }
            uploadMessage?.let {
                it.onReceiveValue(null)
                uploadMessage = null
            }
            return
        }

        when (requestCode) {
            // Request code 2 is the image chooser started by openImageChooser.
            2 -> {
                val result = data?.data
                if (filePathCallback != null) {
                    handleChooserResult(data)
                } else {
                    uploadMessage?.let {
                        it.onReceiveValue(result)
                        uploadMessage = null
                    }
                }
            }
            // Codes 1 (photo) and 3 (video) share handling: a URI in the result wins; otherwise a
            // photo falls back to the FileProvider URI of imagePath, since with EXTRA_OUTPUT the
            // camera may return no data, and a video gets null.
            1, 3 -> {
                val result: Uri? = if (data != null && data.data != null) data.data else null
                val useUri = result ?: if (requestCode == 1) FileProvider.getUriForFile(
                    this, "com.evrario.mtms.fileprovider",
                    File(imagePath)
                ) else null
                if (filePathCallback != null) {
                    filePathCallback?.let { cb ->
                        cb.onReceiveValue(useUri?.let { arrayOf(it) })
                        filePathCallback = null
                    }
                } else {
                    uploadMessage?.let { cb ->
                        cb.onReceiveValue(useUri)
                        uploadMessage = null
                    }
                }
            }
        }
    }

    private fun openImageChooser() {
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream; the result
        // returns under request code 2.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 2)
    }

    /**
     * Shows the bottom sheet offering photo, gallery, video and cancel; the option buttons clear
     * cancelOnDismiss before dismissing so the callback stays pending for the activity result.
     */
    private fun showMediaDialog() {

        val dialog = Dialog(this, R.style.DialogTheme)
        //填充对话框的布局
        val inflate = View.inflate(this, R.layout.dialog, null)
        //初始化控件
        val take_photo = inflate.findViewById<View>(R.id.tv_take_photo)
        val select_pic = inflate.findViewById<View>(R.id.tv_select_pic)
        val take_video = inflate.findViewById<View>(R.id.tv_take_video)
        val cancel = inflate.findViewById<View>(R.id.tv_cancel)
        if (showVideoOption) {
            take_video.visibility = View.VISIBLE
        } else {
            take_video.visibility = View.GONE
        }
        //将布局设置给Dialog
        dialog.setContentView(inflate)
        val dialogWindow = dialog.window!!
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()//显示对话框
        take_photo.setOnClickListener {
            cancelOnDismiss = false
            checkPhotoPermission()
            dialog.dismiss()//关闭dialog
        }
        select_pic.setOnClickListener {
            cancelOnDismiss = false
            openImageChooser()
            dialog.dismiss()//关闭dialog
        }
        take_video.setOnClickListener {
            cancelOnDismiss = false
            checkVideoPermission()
            dialog.dismiss()//关闭dialog
        }
        cancel.setOnClickListener {
            cancelOnDismiss = true
            dialog.dismiss()//关闭dialog
        }

        // Back or an outside touch always clears, whatever flag an earlier option left; a second
        // clear from the dismiss listener does nothing because the callbacks are already null.
        dialog.setOnCancelListener { clearPendingCallbacks() }
        dialog.setOnDismissListener { if (cancelOnDismiss) clearPendingCallbacks() }

    }

    /**
     * Writes to the app-specific Pictures directory under a millisecond timestamp followed by
     * upload.jpg, and passes the camera a FileProvider URI rather than a file path.
     */
    private fun launchCamera() {
        val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageName = "${System.currentTimeMillis()}upload.jpg"
        imagePath =
            "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/$imageName"
        val file = File(imagePath)
        // This authority string is repeated in onActivityResult to rebuild the same URI from
        // imagePath.
        val uri = FileProvider.getUriForFile(this, "com.evrario.mtms.fileprovider", file)
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        startActivityForResult(imageCaptureIntent, 1)
    }

    private fun launchVideoCapture() {
        val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // Quality 1 asks for high quality and the duration limit is in seconds, so recording stops
        // after 10 seconds.
        videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
        startActivityForResult(videoCaptureIntent, 3)
    }
}
