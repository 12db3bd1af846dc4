/*
 * bind puts the add button into the container; a tap on it leads through a source dialog, the
 * caller's permission request and a headless PickFragment to onPicked. onPicked puts an image view
 * just before the add button, compresses the bitmap and uploads it on a new thread. The upload's
 * outcome is posted back to the main looper, which swaps the drawable or removes the view. No list
 * of images is kept: the container's children are the state, and getDrawables reads them back.
 */
package lib.ui.image.picker.upload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.util.DensityUtils
import com.evrario.mtms.util.ToastUtils
import com.google.gson.Gson
import com.miravio.lib.nxdesign.imageutils.model.ImageSize
import com.miravio.lib.nxdesign.imageutils.model.UploadOption
import com.miravio.lib.nxdesign.imageutils.model.drawable.FisDrawable
import com.miravio.lib.nxdesign.imageutils.model.drawable.ImgurDrawable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import kotlin.concurrent.thread

/**
 * Fills a screen's container with the images the user takes with the camera or picks from the
 * album (up to [UploadOption.max]) and an add button; each image is uploaded as soon as it is
 * picked. While it uploads it shows as an [ImgurDrawable], after as a [FisDrawable] with its URL.
 */
object ImageUploadManager {
    /**
     * Created on the first upload and shared by every later one.
     */
    private val client by lazy { OkHttpClient() }
    /**
     * Upload threads hand their result here, as views may only be changed on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * [requestPermission] gets the permissions a source needs, whether they are required, and
     * what runs once they are granted.
     */
    fun bind(
        activity: FragmentActivity,
        containerId: Int,
        requestPermission: (List<String>, Boolean, () -> Unit) -> Unit,
        option: UploadOption
    ) {
        val container = activity.findViewById<ViewGroup>(containerId)
        val addView = TextView(activity).apply {
            text = "+"
            textSize = 30f
            gravity = Gravity.CENTER
            setTextColor(option.themeColor)
            // A stroke with no fill, so the button shows as an outline in the theme colour.
            background = GradientDrawable().apply { setStroke(DensityUtils.dp2px(1f), option.themeColor) }
            layoutParams = itemParams(option)
        }
        addView.setOnClickListener {
            // which is 0 for the first item, the camera; any other index takes the album branch.
            AlertDialog.Builder(activity).setItems(arrayOf("拍照", "从相册选择")) { _, which ->
                val (permission, intent) = if (which == 0) {
                    Manifest.permission.CAMERA to Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE to Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                }
                // true marks the permission as required; the pick starts only inside the callback
                // the caller runs once it is granted.
                requestPermission(listOf(permission), true) {
                    // addView is captured so that onPicked can insert images before it and hide it
                    // at the limit.
                    PickFragment.pick(activity, intent) { data -> onPicked(activity, container, addView, option, data) }
                }
            }.show()
        }
        // Appended after any views already in the container; picked images go in front of it.
        container.addView(addView)
    }

    /** The images in the container, in the order they were picked. */
    fun getDrawables(activity: Activity, containerId: Int): List<Drawable> {
        val container = activity.findViewById<ViewGroup>(containerId)
        // Only ImageView children count, so the add button is left out; an image still uploading
        // is included with its ImgurDrawable, and a failed one has already been removed.
        return (0 until container.childCount).mapNotNull { (container.getChildAt(it) as? ImageView)?.drawable }
    }

    private fun itemParams(option: UploadOption): LinearLayout.LayoutParams {
        // Throws ClassCastException unless drawableSize is ImageSize.Fixed; its width and height
        // are taken as dp.
        val size = option.drawableSize as ImageSize.Fixed
        return LinearLayout.LayoutParams(DensityUtils.dp2px(size.width.toFloat()), DensityUtils.dp2px(size.height.toFloat()))
            .apply { rightMargin = DensityUtils.dp2px(8f) }
    }

    private fun onPicked(activity: FragmentActivity, container: ViewGroup, addView: TextView, option: UploadOption, data: Intent) {
        // A source that hands back no bitmap ends the pick with no view added.
        val bitmap = readBitmap(activity, data)?.let { if (option.needCompress) fit(it, option) else it } ?: return
        val item = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = itemParams(option)
            setImageDrawable(ImgurDrawable(resources, bitmap))
        }
        // Inserting at the add button's index keeps the button last and the images in pick order.
        container.addView(item, container.indexOfChild(addView))
        // childCount - 1 leaves out the add button: with max 3, the third image makes 4 children,
        // 4 - 1 = 3 >= 3, so the button hides.
        addView.visibility = if (container.childCount - 1 >= option.max) android.view.View.GONE else android.view.View.VISIBLE
        // Compressed on the main thread before the worker starts, so the worker only sends bytes.
        val bytes = ByteArrayOutputStream().also { bitmap.compress(option.imageFormat, option.imageQuality, it) }.toByteArray()
        thread {
            // Any exception from the network or from parsing becomes a null URL, handled like an
            // empty one.
            val url = runCatching { upload(bytes, option) }.getOrNull()
            main.post {
                if (url.isNullOrEmpty()) {
                    container.removeView(item)
                    // A slot has opened, so the add button comes back even if it was hidden at the
                    // limit.
                    addView.visibility = android.view.View.VISIBLE
                    ToastUtils.show("图片上传失败")
                } else {
                    // The same bitmap stays on screen; the new drawable adds the URL the server
                    // returned.
                    item.setImageDrawable(FisDrawable(item.resources, bitmap, url))
                }
            }
        }
    }

    /** The camera hands back a picture in its "data" extra, the album a content URI. */
    private fun readBitmap(activity: Activity, data: Intent): Bitmap? {
        (data.extras?.get("data") as? Bitmap)?.let { return it }
        val uri = data.data ?: return null
        // decodeStream gives null for data it cannot decode, which onPicked treats as no pick.
        return activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }

    private fun fit(bitmap: Bitmap, option: UploadOption): Bitmap {
        // The smaller ratio fits both sides within the limits and keeps the aspect ratio: 4000 x
        // 3000 into 1000 x 1000 gives min(0.25, 0.333) = 0.25, so 1000 x 750.
        val scale = minOf(option.imageWidth.toFloat() / bitmap.width, option.imageHeight.toFloat() / bitmap.height)
        // A bitmap already within both limits is never scaled up.
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    /** Posts the image; the answer's URL, or null. */
    private fun upload(bytes: ByteArray, option: UploadOption): String? {
        // The base parameters go first as plain form fields, then the file part under the option's
        // field name.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            option.uploadBasePostParams.forEach { (name, value) -> addFormDataPart(name, value) }
            addFormDataPart(option.uploadParamsName, "image.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
        }.build()
        // execute blocks, which is why onPicked calls upload on its own thread; use closes the
        // response.
        client.newCall(Request.Builder().url(option.uploadUrl).post(body).build()).execute().use { response ->
            val text = response.body?.string() ?: return null
            // A missing response class gives null, and so does a body Gson parses to null, such as
            // an empty one.
            return Gson().fromJson(text, option.responseClass ?: return null)?.url
        }
    }

    /** Starts [intent] for a result, hands the result's data to [onResult] and removes itself. */
    class PickFragment : Fragment() {
        /**
         * Set by pick before the fragment is added; a fragment the system recreates itself has
         * neither field, and onCreate then removes it.
         */
        private var intent: Intent? = null
        private var onResult: ((Intent) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val toStart = intent
            if (toStart == null) finish() else {
                @Suppress("DEPRECATION")
                startActivityForResult(toStart, 1)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // A cancelled pick, or one with no data, ends without calling back.
            if (resultCode == Activity.RESULT_OK && data != null) onResult?.invoke(data)
            finish()
        }

        private fun finish() {
            // Dropping the callback releases the activity and views it captures.
            onResult = null
            // Allowing state loss lets the removal commit even after the activity has saved its
            // state.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            fun pick(activity: FragmentActivity, intent: Intent, onResult: (Intent) -> Unit) {
                val fragment = PickFragment().also {
                    it.intent = intent
                    it.onResult = onResult
                }
                // Added with no view; its onCreate starts the picker, and each pick adds a fresh
                // fragment.
                activity.supportFragmentManager.beginTransaction().add(fragment, "image_pick").commitAllowingStateLoss()
            }
        }
    }
}
