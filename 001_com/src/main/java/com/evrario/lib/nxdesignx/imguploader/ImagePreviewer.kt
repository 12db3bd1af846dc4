/*
 * Shows remote or local images full size by placing a PreviewFragment in a container of the given
 * screen. show passes the images, start index and config through plain fields. The fragment then
 * builds either a single image view or a pager of them, and Glide loads each image.
 */
package com.evrario.lib.nxdesignx.imguploader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.evrario.mtms.util.ImagePreviewConfig
import java.io.File

/** An image to preview. */
sealed class ImageSource {
    class Remote(val url: String?) : ImageSource()
    class LocalFile(val path: String) : ImageSource()
}

/**
 * Shows images full size in a container of a screen, from [show]'s index on; more than one swipe.
 */
object ImagePreviewer {
    fun show(activity: AppCompatActivity, containerId: Int, index: Int, images: List<ImageSource>, config: ImagePreviewConfig) {
        val fragment = PreviewFragment().also {
            it.images = images
            it.index = index
            it.config = config
        }
        // replace drops whatever fragment the container held. Allowing state loss lets the preview
        // open even after the screen has saved its state.
        activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    class PreviewFragment : Fragment() {
        internal var images: List<ImageSource> = emptyList()
        internal var index = 0
        internal var config: ImagePreviewConfig? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // One image is a plain view, so a tap reaches the screen below; a pager takes taps.
            val view = if (images.size == 1) imageView(images[0]) else ViewPager(requireContext()).apply {
                adapter = object : PagerAdapter() {
                    override fun getCount() = images.size
                    // instantiateItem returns the page view itself, so a page matches its object
                    // only by identity.
                    override fun isViewFromObject(view: View, item: Any) = view === item
                    // Each page is built when the pager asks for it and added to the container;
                    // destroyItem removes it again.
                    override fun instantiateItem(container: ViewGroup, position: Int): Any =
                        imageView(images[position]).also { container.addView(it) }
                    override fun destroyItem(container: ViewGroup, position: Int, item: Any) =
                        container.removeView(item as View)
                }
                // Set after the adapter so the pager has pages to move to: with index 2, the third
                // image shows first.
                currentItem = index
            }
            config?.let { view.setBackgroundColor(it.backgroundColor) }
            return view
        }

        private fun imageView(image: ImageSource) = ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Glide is tied to this fragment, so its loads follow the fragment's life cycle.
            when (image) {
                is ImageSource.Remote -> Glide.with(this@PreviewFragment).load(image.url).into(this)
                is ImageSource.LocalFile -> Glide.with(this@PreviewFragment).load(File(image.path)).into(this)
            }
        }
    }
}
