/*
 * Shows a web page in a WebView and lets it pick files through the camera, video recorder or
 * gallery. The page URL and the showRecord flag come from the launching intent. The page sends
 * messages through the FlutterApp bridge, which can close the screen, set selectType or log a
 * tracking event. When the page asks for files, its callback is stored and either the camera opens
 * or a bottom dialog offers choices. onActivityResult returns the URI and clears the callback, and
 * cancel or refusal paths send null so the page is not left waiting.
 */
package com.evrario.mtms.web.fdd

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.evrario.mtms.R
import com.evrario.mtms.flutter.FlutterManagerImpl as FlutterEngineManager
import com.evrario.mtms.util.ToastUtils
import com.evrario.mtms.lifecycle.DistanceUtils
import com.evrario.mtms.lifecycle.TrackerHelper
import com.evrario.mtms.lifecycle.permission.PermissionConfig
import com.evrario.mtms.lifecycle.permission.requestPermissionsWithRationale
import com.miravio.smart.gson.Gsons

import com.evrario.mtms.common.permission.PermissionRequester

import java.io.File

class H5Activity : AppCompatActivity() {

    /**
     * Pending single-URI result; each delivery path sends it one value and then sets it to null.
     */
    private var singleFileCallback: ValueCallback<Uri>? = null
    /**
     * Callback from onShowFileChooser; it receives one value (URIs or null) per request, then is
     * nulled so a later result cannot reach a stale request.
     */
    private var multiFileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Absolute path of the file the camera was told to write; read back when the capture result
     * carries no data URI.
     */
    private var photoFilePath: String? = null
    /**
     * Set once a camera and storage request succeeds so later captures skip asking; reset on a
     * permanent refusal.
     */
    private var permissionGranted = false
    /**
     * Tells the dialog's dismiss listener whether to answer pending callbacks with null; option
     * buttons clear it because their own flow will deliver a result.
     */
    private var resetCallbacksOnDismiss = true

    /**
     * Read from the isShowRecord extra, defaulting to true.
     */
    private var showRecord = true//是否显示录制或视频按钮

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fdd)
        var webView = findViewById<WebView>(R.id.webview)
        var url = intent.getStringExtra("url")
        showRecord = intent.getBooleanExtra("isShowRecord", true)
        // Clears the cache, disk files included, so the page is fetched fresh on each launch.
        webView.clearCache(true)
        webView.settings.domStorageEnabled = true
        webView.settings.setJavaScriptEnabled(true)
        // Only methods marked @JavascriptInterface, here postMessage, are reachable from page
        // scripts as FlutterApp.
        webView.addJavascriptInterface(this@H5Activity, "FlutterApp")
        webView.webViewClient = SslTolerantWebViewClient()
        webView.webChromeClient = object: WebChromeClient(){
            override fun onPermissionRequest(request: PermissionRequest) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Grants the requested resources only when the requester's scheme and host
                    // match the loaded page; any other origin is denied.
                    if (isSameOrigin(request.origin, url)) {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Kept so onActivityResult or a cancel path can answer it later; returning true
                // tells the WebView the app owns the chooser.
                multiFileCallback = filePathCallback
                // selectType 1, set by a selectPicture message, skips the dialog and opens the
                // camera directly.
                if (selectType == 1) {
                    takePhotoOrRequest()
                } else {
                    showUploadDialog()
                }
                return true
            }
        }
        // Back walks the WebView history first; with no history left, returning false falls
        // through to the default back handling.
        webView.setOnKeyListener (fun (v: View, keyCode: Int, event: KeyEvent): Boolean{
                if (event.action == KeyEvent.ACTION_DOWN) {//只处理按下的事件
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { //表示按返回键 时的操作
                        webView.goBack() //后退
                        return true // 已处理
                    }
                }
                return false
            })
        webView.loadUrl(url)
    }
    override fun onDestroy() {
        FlutterEngineManager.release()
        super.onDestroy()
    }

    /**
     * Compares only scheme and host, case-insensitively; port and path are ignored, and a null
     * origin, null URL or a URL with no host gives false.
     */
    private fun isSameOrigin(origin: Uri?, pageUrl: String?): Boolean {
        if (origin == null || pageUrl == null) return false
        val page = Uri.parse(pageUrl)
        val host = page.host ?: return false
        return origin.scheme.equals(page.scheme, ignoreCase = true) &&
                host.equals(origin.host, ignoreCase = true)
    }

    /**
     * Messages have the form type::payload, so the payload is the second part after splitting.
     * Bridge calls arrive on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        val strArr = message.split("::")
        val type = strArr[0]
        if (type == "goBack") {
            finish()
        }
        // The payload is a JSON number, e.g. selectPicture::1 makes the next file request open the
        // camera directly.
        if (type == "selectPicture") {
            val strArr = message.split("::")
            val json = strArr[1]
            selectType = Gsons.fromJson(json,Int::class.java)
        }
        // The payload is parsed to a string map; a null map tracks nothing, otherwise the
        // eventCode entry (empty when absent) and the whole map go to TrackerHelper.
        if(type == "um_record"){
            val map = DistanceUtils.toStringMap(strArr[1])
            map?: return
            val eventCode = map["eventCode"] ?: ""
            val resultMap = map.filterKeys { it == "eventCode" }
            TrackerHelper.trackEvent(this, eventCode, map)
        }
    }
    /**
     * Defaults to 3, so before any selectPicture message the dialog shows photo, video when
     * showRecord allows, and no gallery.
     */
    private var selectType = 3 // 1 直接拍照；其他值弹出选择框，0 时显示选图，非 0 时可显示录像
    /**
     * Asks for camera and storage permissions until one request succeeds; a permanent refusal
     * answers the pending callback with null and shows a toast pointing to settings.
     */
    private fun takePhotoOrRequest() {
        if (permissionGranted) {
            takePhoto()
        } else {
            requestPermissionsWithRationale(
                PermissionConfig.PermissionConfigImpl.cameraAndStoragePermissions(),
                onPermissionSatisfied = {
                    permissionGranted = true
                    takePhoto()
                },
                showRationale = PermissionRequester.intercept,
                onNeverRequestAgain = {
                    permissionGranted = false
                    clearPendingCallbacks()
                    ToastUtils.show("请前往应用设置，授予相机与存储权限")
                },
                refusedTitle = "请开启拍照与存储权限",
                refusedMessage = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等"
            )
        }
    }

    /**
     * 跳转相机拍摄视频
     */
    private fun recordVideoOrRequest() {
        // Shares permissionGranted with takePhotoOrRequest, so a grant from either path covers
        // both.
        if (permissionGranted) {
            recordVideo()
        } else {
            requestPermissionsWithRationale(
                PermissionConfig.PermissionConfigImpl.cameraAndStoragePermissions(),
                onPermissionSatisfied = {
                    permissionGranted = true
                    recordVideo()
                },
                showRationale = PermissionRequester.intercept,
                onNeverRequestAgain = {
                    permissionGranted = false
                    clearPendingCallbacks()
                    ToastUtils.show("请前往应用设置，授予相机与存储权限")
                },
                refusedTitle = "请开启拍照与存储权限",
                refusedMessage = "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等"
            )
        }
    }

    /**
     * Sends null to whichever callbacks are pending and clears them, telling the page the
     * selection ended so it can ask again.
     */
    private fun clearPendingCallbacks() {
        multiFileCallback?.let {
            it.onReceiveValue(null)
            multiFileCallback = null
        }
        singleFileCallback?.let {
            it.onReceiveValue(null)
            singleFileCallback = null
        }
    }

    /**
     * Builds the URI array for the multi-file callback: no intent gives null, clip data gives one
     * URI per item, but a non-null data string replaces that with a single URI.
     */
    private fun handleChooserResult(intent: Intent?) {
        var results: Array<Uri>? = null
        intent?: run{
            multiFileCallback!!.onReceiveValue(results)
            multiFileCallback = null
           return
        }
        val dataString = intent.dataString
        val clipData = intent.clipData
        if (clipData != null) {
            results = Array(clipData.itemCount) { i ->
                clipData.getItemAt(i).uri
            }
        }
        if (dataString != null) {
            results = arrayOf(Uri.parse(dataString))
        }
        multiFileCallback!!.onReceiveValue(results)
        multiFileCallback = null
    }

    /**
     * Request code 2 sends the picked image through handleChooserResult in onActivityResult.
     */
    private fun openGalleryPicker() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 2)
    }

    private fun showUploadDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        val dialogView = View.inflate(this, R.layout.dialog, null)
        // Video shows only when showRecord is true and selectType is not 0; gallery shows only
        // when selectType is 0. E.g. selectType 0 gives photo and gallery, and selectType 3 with
        // showRecord gives photo and video.
        if (!showRecord || selectType == 0) {
            dialogView.findViewById<TextView>(R.id.tv_take_video).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(R.id.tv_take_video).visibility = View.VISIBLE
        }
        if (selectType == 0) {
            dialogView.findViewById<TextView>(R.id.tv_select_pic).visibility = View.VISIBLE
        } else {
            dialogView.findViewById<TextView>(R.id.tv_select_pic).visibility = View.GONE
        }
        dialog.setContentView(dialogView)
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.main_menu_animStyle)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.show()

        dialog.findViewById<View>(R.id.tv_take_photo).setOnClickListener {
            // Cleared before dismiss so the dismiss listener does not null the callback the camera
            // flow still needs.
            resetCallbacksOnDismiss = false
            takePhotoOrRequest()
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.tv_select_pic).setOnClickListener {
            resetCallbacksOnDismiss = false
            openGalleryPicker()
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.tv_take_video).setOnClickListener {
            resetCallbacksOnDismiss = false
            recordVideoOrRequest()
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            resetCallbacksOnDismiss = true
            dialog.dismiss()
        }
        // Cancelling always clears, whatever resetCallbacksOnDismiss holds; a second clear from
        // the dismiss listener then finds the callbacks already null.
        dialog.setOnCancelListener {
            clearPendingCallbacks()
        }
        dialog.setOnDismissListener {
            if (resetCallbacksOnDismiss) {
                clearPendingCallbacks()
            }
        }
    }

    /**
     * Uses a timestamp-named JPEG in the app's external Pictures folder, passed as a FileProvider
     * URI; the path is kept because the result may carry no data URI.
     */
    private fun takePhoto() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        val picName = System.currentTimeMillis().toString() + "upload.jpg"
        photoFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + picName
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                this,
                "com.evrario.mtms.fileprovider",
                File(photoFilePath)
            )
        )
        // Request code 1 is handled together with 3 in onActivityResult.
        startActivityForResult(intent, 1)
    }

    /**
     * 录制视频
     */
    private fun recordVideo() {
        val intent = Intent("android.media.action.VIDEO_CAPTURE")
        // Quality 1 asks for high quality, and the limit caps recordings at 10 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
        startActivityForResult(intent, 3)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Nothing is waiting, e.g. the dialog was already cancelled, so the result is dropped.
        if (singleFileCallback == null && multiFileCallback == null) return
        // Any non-OK result, such as backing out of the camera, answers pending callbacks with
        // null.
        if (resultCode != RESULT_OK) {
            multiFileCallback?.let {
                it.onReceiveValue(null)
                multiFileCallback = null
            }
            singleFileCallback?.let {
                it.onReceiveValue(null)
                singleFileCallback = null
            }
            return
        }

        when (requestCode) {
            1, 3 -> {
                // Prefers the returned data URI; a photo with no data rebuilds the FileProvider
                // URI from photoFilePath, and a video with no data gives null.
                val result = intent?.data ?: if (requestCode == 1) FileProvider.getUriForFile(
                    this,
                    "com.evrario.mtms.fileprovider",
                    File(photoFilePath!!)
                ) else null
                // The multi callback wins when set and gets a one-element array; the single
                // callback is used only when the multi one is null.
                multiFileCallback?.let {
                    it.onReceiveValue(result?.let { r -> arrayOf(r) })
                    multiFileCallback = null
                } ?: singleFileCallback?.let {
                    it.onReceiveValue(result)
                    singleFileCallback = null
                }
            }
            2 -> {
                val intentData = intent?.data
                multiFileCallback?.let {
                    // handleChooserResult also clears the multi callback.
                    handleChooserResult(intent)
                } ?: singleFileCallback?.let {
                    it.onReceiveValue(intentData)
                    singleFileCallback = null
                }
            }
        }
    }
}
