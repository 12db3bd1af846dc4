/*
 * Hosts an image picker library screen and hands the chosen image paths back through a callback
 * held statically in the companion object. start stores the callback, then launches this activity
 * with the count and source extras, and onCreate finishes at once when no callback is stored.
 * pickImages builds the picker config and sends the picker's permission requests to
 * PermissionRequester. The callback is cleared after it delivers a result, so onDestroy reports an
 * empty list only when no selection came back.
 */
package com.evrario.mtms.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evrario.mtms.DeviceInfo
import com.evrario.mtms.R
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.common.permission.PermissionRequester
import com.evrario.mtms.utils.FileUtils
import com.evrario.mtms.util.ToastUtils
import com.miravio.lib.nxdesign.camera.ui.CameraFragment
import com.miravio.lib.nxdesign.imageutils.model.ImagePickConfig
import com.miravio.lib.nxdesign.imageutils.model.ImageSource
import lib.design.picker.core.api.ImagePicker
import lib.design.ui.utils.system.bar.StatusBarUtils
import java.io.File

class ImgPickerActivity : com.evrario.mtms.base.BaseActivity() {
    companion object {
        /**
         * Static, so it outlives any one activity instance and is cleared after use; start
         * overwrites any earlier value.
         */
        private var callback: ((imgs: ArrayList<String>) -> Unit)? = null
        fun getCallback(): ((imgs: ArrayList<String>) -> Unit)? = callback

        fun setCallback(value: ((imgs: ArrayList<String>) -> Unit)?) {
            callback = value
        }

        fun start(
            minCount: Int,
            maxCount: Int,
            sourceType: Int,
            activity: Activity,
            callback: (imgs: ArrayList<String>) -> Unit
        ) {
            // Stored before launching, because onCreate finishes immediately when it finds no
            // callback.
            setCallback(callback)
            Intent(activity, ImgPickerActivity::class.java).also {
                it.putExtra("minCount", minCount)
                it.putExtra("maxCount", maxCount)
                it.putExtra("sourceType", sourceType)
                activity.startActivity(it)
            }
        }
    }

    @SuppressLint("Range")
    private fun pickImages() {
        val minCount = intent.getIntExtra("minCount", 1)
        val maxCount = intent.getIntExtra("maxCount", 1)
        // sourceType 0 opens the camera and 1 opens the album, both with onlyCamera false; any
        // other value, including the default 2, opens the camera with onlyCamera true.
        val sourceType = intent.getIntExtra("sourceType", 2)
        var onlyCamera = true
        val source = when (sourceType) {
            0 -> ImageSource.Camera.also {
                onlyCamera = false
            }
            1 -> ImageSource.Album.also {
                onlyCamera = false
            }
            else -> ImageSource.Camera
        }
        // Makes sure the cache directory exists before the picker starts.
        FileUtils.createDir(File(DeviceInfo.cacheDir()))
        val config = ImagePickConfig().apply {
            setSourceType(source)
            setOnlyCamera(onlyCamera)
            setMax(maxCount)
            setMin(minCount)
            setStatusBarHeightPx(StatusBarUtils.getStatusBarHeight(this@ImgPickerActivity))
            // Delivers the picked paths, clears the callback so onDestroy does not report a
            // second, empty result, then closes this screen.
            setDelegateRst {
                callback?.invoke(it as ArrayList<String>)
                callback = null
                finish()
            }
            setThemeColor(Color.RED)
        }
        // The picker hands its permission needs to this block; on grant successBlock continues the
        // pick, on refusal a toast is shown, and two more message strings are passed along to the
        // requester.
        ImagePicker.pick(this, config) { permissions, needPermission, successBlock ->
            PermissionRequester.requestPermissions(
                this,
                permissions,
                successBlock,
                needPermission,
                {
                    ToastUtils.show("请前往应用设置，授予应用文件读写、拍照权限")
                },
                "请开启拍照与存储权限",
                "若未开启拍照与存储权限，您将不能在应用里拍照、上传图片，会导致您无法完成认证、无法完成任务等；"
            )
        }
    }

    override fun finish() {
        super.finish()
        // Applies the exit transition resources after finishing.
        overridePendingTransition(R.anim.no_anim, R.anim.bottom_translate_out)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // No transition on entry; it is set before super.onCreate.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        super.onCreate(savedInstanceState)
        if (callback == null) { finish(); return }
        setContentView(R.layout.activity_img_picker)
        pickImages()
        // Registered recursively, so fragments nested inside the picker's fragments are observed
        // too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
        }

        // Close the picker once the camera screen or the album is gone.
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is CameraFragment || f is ImagePicker.AlbumFragment)
                finish()
            super.onFragmentDestroyed(fm, f)
        }

    }


    override fun onDestroy() {
        // Reports an empty list if the picker never delivered a result, then clears the callback
        // so it cannot fire again.
        callback?.invoke(ArrayList())
        callback = null
        // Undoes the registration made in onCreate.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(
            fragmentCallbacks
        )
        super.onDestroy()
    }


}
