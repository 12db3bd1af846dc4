package lib.design.picker.core.api

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miravio.lib.nxdesign.album.AlbumOptions
import com.miravio.lib.nxdesign.album.controller.AlbumController
import com.miravio.lib.nxdesign.camera.ui.CameraFragment
import com.miravio.lib.nxdesign.imageutils.BaseOptions
import com.miravio.lib.nxdesign.imageutils.model.ImagePickConfig
import com.miravio.lib.nxdesign.imageutils.model.ImageSource
import java.io.File

/**
 * Picks images from the camera or the album for [ImagePickConfig]; the files' paths go to the
 * options' delegateRst.
 */
object ImagePicker {

    /**
     * Hands the permissions the source needs, whether any is still missing, and the start of the
     * picker to [requestPermissions], which runs that start once they are granted.
     */
    fun pick(
        activity: FragmentActivity,
        config: ImagePickConfig,
        requestPermissions: (Array<String>, Boolean, () -> Unit) -> Unit
    ) {
        val permissions = if (config.sourceType == ImageSource.Camera) arrayOf(Manifest.permission.CAMERA)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        val missing = permissions.any { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        requestPermissions(permissions, missing) {
            val fragment = if (config.sourceType == ImageSource.Camera) CameraFragment().apply {
                options.initBaseOptions(config.options)
                options.showAlbum = !config.onlyCamera
                options.albumEntryClick = { _, _ -> pickFromAlbum(activity, config.options) }
            } else AlbumFragment().apply { options.initBaseOptions(config.options) }
            activity.supportFragmentManager.beginTransaction().add(config.options.containerId, fragment).commitAllowingStateLoss()
        }
    }

    private fun pickFromAlbum(activity: FragmentActivity, options: BaseOptions) {
        activity.supportFragmentManager.beginTransaction().add(AlbumFragment().apply { this.options.initBaseOptions(options) }, "album").commitAllowingStateLoss()
    }

    /** Opens the system's image chooser and copies the chosen images into the cache folder. */
    class AlbumFragment : Fragment(), AlbumController {
        internal val options = AlbumOptions()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) return
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.max > 1)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val uris = mutableListOf<Uri>()
            data?.clipData?.let { clip -> (0 until clip.itemCount).mapTo(uris) { clip.getItemAt(it).uri } }
            if (uris.isEmpty()) data?.data?.let { uris.add(it) }
            val resolver = requireContext().contentResolver
            val paths = uris.take(options.max).mapNotNull { uri ->
                val file = File(requireContext().cacheDir, "album_${System.currentTimeMillis()}_${uris.indexOf(uri)}.jpg")
                resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }?.let { file.absolutePath }
            }
            if (resultCode == Activity.RESULT_OK && paths.size >= options.min) options.delegateRst?.invoke(ArrayList(paths))
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
