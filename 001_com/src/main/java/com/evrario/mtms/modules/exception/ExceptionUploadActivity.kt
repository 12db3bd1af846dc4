/*
 * Shows a form for reporting an exception on a task: a reason text field, a single picture upload
 * slot and a submit button. The task code arrives as an Intent extra through start and is read in
 * initData. ImageUploadManager owns the picture slot and uploads each image on its own. submit
 * checks the form, gathers the uploaded image URLs and sends everything through NetworkRequester
 * as an ExceptionUploadTask. A fragment lifecycle callback and onPause hide the keyboard when
 * other UI covers the screen.
 */
package com.evrario.mtms.modules.exception

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity2
import com.evrario.mtms.common.permission.requestAppPermissions
import com.evrario.mtms.model.UploadBaseModel
import com.evrario.mtms.network.NetworkApis
import com.evrario.mtms.network.task.ExceptionUploadTask
import com.evrario.mtms.network.task.getBaseParams
import com.evrario.mtms.util.getStatusBarHeight
import com.evrario.mtms.utils.NetworkRequester
import com.evrario.mtms.util.showToast
import com.miravio.lib.nxdesign.imageutils.model.UploadOption
import com.miravio.lib.nxdesign.imageutils.model.drawable.FisDrawable
import com.miravio.lib.nxdesign.imageutils.model.drawable.ImgurDrawable
import com.miravio.lib.nxdesign.imageutils.model.ImageSize
import com.evrario.mtms.util.ToastUtils
import lib.ui.image.picker.upload.ImageUploadManager
import lib.ui.keyboard.hideKeyboard

class ExceptionUploadActivity : BaseActivity2() {

    companion object {
        /**
         * The extra is only added when taskCode is non-null, so initData then reads null and the
         * request is sent without a task code.
         */
        fun start(activity: Activity, taskCode: String?) {
            Intent(activity, ExceptionUploadActivity::class.java).also {
                taskCode?.also { code ->
                    it.putExtra("taskCode", code)
                }
            }.let {
                activity.startActivity(it)
            }
        }
    }

    private var taskCode: String? = null

    override fun getLayoutId() = R.layout.activity_exception_upload

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        taskCode = intent.getStringExtra("taskCode")
        localClassName
    }

    override fun initView() {
        setupViews()
    }

    @SuppressLint("Range")
    private fun setupViews() {
        // Sets the navigation bar title for this screen.
        this.getNavigationBar().findViewById<TextView>(ViewIds.naviMidTv).text = "上报异常"

        findViewById<TextView>(ViewIds.submitTv).setOnClickListener {
            submit()
        }

        findViewById<EditText>(ViewIds.reasonEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows a live count against 50, for example 12 typed characters give "12/50"; it
                // only displays the count and does not stop longer input.
                findViewById<TextView>(ViewIds.reasonCountTv).text = "${s?.length}/50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Adapts requestAppPermissions to the callback shape ImageUploadManager expects, and shows
        // a settings hint toast when permission is refused.
        val requestPermissionBlock = { permissionList: List<String>, isForce: Boolean, successCallBack: () -> Unit ->
            requestAppPermissions(
                permissionList,
                successCallBack,
                isForce,
                { showToast("请前往应用设置，授予应用文件读写、拍照权限") },
                rationalTitle = "开启应用权限",
                rationalMsg = "【文件读写权限】主要用于相册图片、本地图片缓存等；\n【拍照权限】主要用于相机拍照；"
            )
        }
        // Allows one picture (max = 1) shown at a fixed 105 by 105 size; each picture is posted as
        // form field "img", with the base params, to the driver image upload endpoint, and the
        // reply is parsed as UploadBaseModel.
        val uploadOption = UploadOption().apply {
            themeColor = resources.getColor(R.color.app_theme_blue)
            drawableSize = ImageSize.Fixed(105, 105)
            uploadUrl = NetworkApis.BASE_HTTP_URL + "/driver/uploadimg"
            uploadParamsName = "img"
            statusBarHeightPx = getStatusBarHeight(this@ExceptionUploadActivity)
            responseClass = UploadBaseModel::class.java
            max = 1
            uploadBasePostParams = getBaseParams()
        }
        // The same container id is passed to getDrawables in submit, so the two must stay in step.
        ImageUploadManager.bind(this, R.id.pictureUploadll, requestPermissionBlock, uploadOption)

        // With recursive set to true, nested child fragments also trigger the callback; it is
        // unregistered in onDestroy.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback, true)
    }

    // Hides the keyboard whenever a fragment is attached on top of this screen
    private val fragmentCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            findViewById<EditText>(ViewIds.reasonEt)?.also {
                it.hideKeyboard()
            }
        }
    }

    private fun submit() {
        // A null or blank reason stops the submit with a prompt.
        if (findViewById<EditText>(ViewIds.reasonEt).text?.isBlank() == true) {
            ToastUtils.show("请输入异常原因")
            return
        }

        val drawables = ImageUploadManager.getDrawables(this, R.id.pictureUploadll)
        // Any ImgurDrawable still present is treated as an upload in progress, so the submit is
        // refused until it turns into a FisDrawable.
        drawables.filterIsInstance<ImgurDrawable>().takeIf { it.isNotEmpty() }?.also {
            ToastUtils.show("图片正在上传")
            return
        }
        // The loader starts only after the checks, so an early return never leaves it showing;
        // onEnd hides it on success and on failure.
        showLoading()
        // Only finished FisDrawable URLs are sent, joined with commas, for example "u1,u2".
        val uploadImageUrlArray = drawables.filterIsInstance<FisDrawable>().map {
            it.url
        }
        NetworkRequester.request(
            this,
            ExceptionUploadTask.Parameter(
                task_code = taskCode,
                content = findViewById<EditText>(ViewIds.reasonEt).text.toString(),
                img_url = uploadImageUrlArray.joinToString(",")
            ),
            ExceptionUploadTask::class.java
        ) {
            onSuccess {
                ToastUtils.show("上报异常成功")
                // Closes the screen only after the server accepts the report, so a failure leaves
                // the form filled in for a retry.
                finish()
            }
            onFailed { _, errorMsg ->
                ToastUtils.show(errorMsg)
            }
            onEnd {
                this@ExceptionUploadActivity.hideLoading()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay open after the screen loses focus.
        findViewById<EditText>(ViewIds.reasonEt).hideKeyboard()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the callback no longer refers to this destroyed
        // activity.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallback)
        super.onDestroy()
    }
}
