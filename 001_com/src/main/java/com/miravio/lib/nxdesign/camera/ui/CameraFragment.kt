/*
 * Runs the picker's own camera on a SurfaceView. The camera opens in onResume and is released in
 * onPause. Each shot is saved at once and its path is collected. The "done" button appears once
 * the minimum count is reached, and reaching the maximum delivers automatically. Delivering hands
 * a copy of the paths to delegateRst and removes the fragment.
 */
package com.miravio.lib.nxdesign.camera.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import android.provider.MediaStore
import com.miravio.lib.nxdesign.camera.CameraOptions
import com.miravio.lib.nxdesign.camera.R
import com.miravio.lib.nxdesign.camera.controller.CameraController
import com.miravio.lib.nxdesign.camera.view.CameraButton
import com.miravio.lib.nxdesign.imageutils.BaseOptions
import java.io.File
import java.lang.ref.WeakReference

/**
 * The picker's camera: a preview, the shutter ([CameraButton]) and, when [CameraOptions.showAlbum],
 * the way to the album. Each photo is written to the cache folder (transformed, scaled and
 * compressed as [options] say);
 * once [BaseOptions.max] are taken, or on "done" after [BaseOptions.min], their paths go to
 * delegateRst and the camera closes.
 */
@Suppress("DEPRECATION")
class CameraFragment : Fragment(), CameraController {
    /**
     * Read by onCreateView and by every shot, so it must be set before the fragment's view is
     * made.
     */
    internal var options = CameraOptions()
    private var camera: Camera? = null
    private val photos = mutableListOf<String>()
    /**
     * Removes itself on the first surface creation so it starts the preview once; a camera
     * released meanwhile is null and nothing starts.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            holder.removeCallback(this)
            camera?.apply {
                setPreviewDisplay(holder)
                startPreview()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.lib_camera_fragment, container, false).also { root ->
            root.setPadding(0, options.statusBarHeightPx, 0, 0)
            root.findViewById<CameraButton>(R.id.btnTakePic).setTakePicClickListener { takePicture() }
            root.findViewById<View>(R.id.tvDone).setOnClickListener { deliver() }
            root.findViewById<View>(R.id.tvAlbum).apply {
                visibility = if (options.showAlbum) View.VISIBLE else View.GONE
                setOnClickListener { options.albumEntryClick?.invoke(WeakReference(this@CameraFragment), WeakReference(options)) }
            }
        }

    override fun onResume() {
        super.onResume()
        val holder = requireView().findViewById<SurfaceView>(R.id.cameraSurface).holder
        // Starts the preview at once when the surface already exists (e.g. on returning to the
        // fragment); otherwise waits for surfaceCallback.
        camera = Camera.open()?.apply {
            if (holder.surface?.isValid == true) {
                setPreviewDisplay(holder)
                startPreview()
            } else {
                holder.addCallback(surfaceCallback)
            }
        }
    }

    override fun onPause() {
        // Paired with onResume: the camera is held only while the fragment is resumed.
        camera?.release()
        camera = null
        super.onPause()
    }

    private fun takePicture() {
        // The preview stops while a picture is taken, so it is restarted after each shot unless
        // the maximum ends the session.
        camera?.takePicture(null, null) { data, shot ->
            photos.add(save(data))
            view?.findViewById<View>(R.id.tvDone)?.visibility = if (photos.size >= options.min) View.VISIBLE else View.GONE
            if (photos.size >= options.max) deliver() else shot.startPreview()
        }
    }

    /** Writes the JPEG [data] to a file, scaled to fit the options' size when it is to be compressed. */
    private fun save(data: ByteArray): String {
        // The count keeps names apart when two shots fall in the same millisecond.
        val file = File(requireContext().cacheDir, "camera_${System.currentTimeMillis()}_${photos.size}.jpg")
        // Decodes only when compressing or transforming. An undecodable JPEG, or neither option,
        // writes the camera's bytes unchanged.
        val decoded = if (options.needCompress || options.extTransform != null) BitmapFactory.decodeByteArray(data, 0, data.size) else null
        // A transform that gives null keeps the decoded bitmap.
        val bitmap = decoded?.let { options.extTransform?.invoke(it) ?: it }
        if (bitmap == null) {
            file.writeBytes(data)
        } else {
            // Only shrinks, keeping the ratio: a 4000x3000 photo with imageWidth and imageHeight
            // 1000 gets min(1, 0.25, 0.333) = 0.25, so 1000x750.
            val scale = minOf(1f, options.imageWidth / bitmap.width.toFloat(), options.imageHeight / bitmap.height.toFloat())
            // At least one pixel each way, since a zero size is not a valid bitmap.
            val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
            file.outputStream().use { scaled.compress(options.imageFormat, options.imageQuality, it) }
        }
        // The returned path stays the cache file, even when a copy goes to the gallery.
        if (options.saveToAlbum) MediaStore.Images.Media.insertImage(requireContext().contentResolver, file.absolutePath, file.name, null)
        return file.absolutePath
    }

    private fun deliver() {
        // Below the minimum nothing happens, so "done" is ignored until enough photos exist.
        if (photos.size < options.min) return
        // A copy, so the list handed out stays apart from this fragment's own.
        options.delegateRst?.invoke(ArrayList(photos))
        close()
    }

    private fun close() {
        // Skipped when already detached. Allowing state loss lets it close even after the activity
        // has saved its state.
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
