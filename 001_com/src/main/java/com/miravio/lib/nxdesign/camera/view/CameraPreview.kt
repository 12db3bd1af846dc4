/*
 * Pages through fileList as full-screen images, opened on a given file by show and closed by
 * dismiss, and reports slides, delete taps and dismissal through delegate lambdas.
 * childFragmentManager and fileList must be set before show, which lazily builds the
 * FragmentPagerAdapter of ImagePageFragment pages. A page listener tracks currentIndex and gates
 * on the settling state, so only user-driven page changes reach delegateOnSlideTo.
 */
package com.miravio.lib.nxdesign.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.miravio.lib.nxdesign.camera.R
import com.miravio.lib.nxdesign.camera.g.PreviewAction
import com.miravio.lib.nxdesign.camera.g.RefreshAction
import com.miravio.lib.nxdesign.camera.g.SelectAction
import com.miravio.lib.nxdesign.imageutils.g.ImagePageFragment
import java.io.File

class CameraPreview @kotlin.jvm.JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var childFragmentManager: FragmentManager? = null
    var delegateOnDismiss: (() -> Unit)? = null
    var delegateOnSlideTo: ((File) -> Unit)? = null
    var delegateOnDeleteClick: ((File) -> Unit)? = null

    var fileList: List<File>? = null

    private var currentIndex= 0

    private var adapter: PreviewPagerAdapter? = null
    /**
     * Set when the pager enters the settling state and cleared on every selection, so it marks a
     * selection that followed a release or fling.
     */
    var reachedToScrollingSettingState = false

    init {
        View.inflate(context, R.layout.lib_camera_preview_card, this)
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            // fileList must be non-null and currentIndex inside it.
            delegateOnDeleteClick?.let {dateo ->
                dateo(fileList!![currentIndex])
            }
        }
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener(){
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // 2 is ViewPager.SCROLL_STATE_SETTLING.
                if (state==2){
                    reachedToScrollingSettingState = true
                }
            }
            override fun onPageSelected(position: Int) {
                // Reports only a real page change that followed settling.
                if (currentIndex != position && isReachedToScrollingSettingState()) {
                    delegateOnSlideTo?.let {dateo->
                        dateo(fileList!![position])
                    }
                }
                reachedToScrollingSettingState = false
                currentIndex = position
            }
        })
    }

    fun isReachedToScrollingSettingState(): Boolean {
        return reachedToScrollingSettingState
    }

    fun setStatusBarHeight(statusBarHeight: Int) {
        val params = findViewById<ImageView>(R.id.ivDelete).layoutParams as? ConstraintLayout.LayoutParams
        params?.topMargin = statusBarHeight
    }

    fun show(file: File, previewAction: PreviewAction?) {
        if (adapter == null){
            adapter = PreviewPagerAdapter(childFragmentManager!!)
            findViewById<ViewPager>(R.id.viewpager).adapter = adapter
            // Keeps up to 20 pages on each side of the current one alive.
            findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 20
        }
        // SelectAction rebinds pages from its position onward; RefreshAction makes the pager
        // recheck each page through getItemPosition.
        previewAction?.let {
            when(it){
                is SelectAction->{
                    adapter?.refreshItem(it.position)
                }
                is RefreshAction->{
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // If no path matches, currentIndex keeps its previous value.
        for ((index, iFile) in fileList!!.withIndex()) {
            if (file.absolutePath == iFile.absolutePath){
                currentIndex = index
                break
            }
        }
        // currentIndex already equals the target, so the resulting selection callback reports no
        // slide.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(currentIndex,false)
        visibility = View.VISIBLE
    }

    fun dismiss() {
        visibility = View.GONE
        // The next show builds and attaches a fresh adapter.
        adapter = null
        delegateOnDismiss?.invoke()
    }

    inner class PreviewPagerAdapter(childFragmentManager: FragmentManager) : FragmentPagerAdapter(childFragmentManager) {

        /**
         * Captured in instantiateItem for the tags built in refreshItem; it stays 0 until a page
         * has been instantiated.
         */
        private var containerId = 0
        private var selectedPosition = 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            containerId = container.id
            return super.instantiateItem(container, position)
        }

        override fun getItem(position: Int): Fragment {
            return ImagePageFragment.factory.create(fileList!![position].absolutePath, position, ImageView.ScaleType.FIT_XY)
        }

        fun refreshItem(itemPosition: Int) {
            selectedPosition = itemPosition
            val fragmentManager = childFragmentManager!!
            // FragmentPagerAdapter tags a page as android:switcher:<container id>:<item id>, and
            // the item id defaults to the position, so this finds a page at index fileList.size,
            // one past the last valid index, left over from a longer list.
            val fragmentTag: String = "android:switcher:$containerId" + ":" + fileList!!.size
            val fragment = fragmentManager.findFragmentByTag(fragmentTag)
            val transaction = fragmentManager.beginTransaction()
            if (fragment != null) {
                transaction.remove(fragment)
                transaction.commit()
                // Completes the removal before notifyDataSetChanged queries positions.
                childFragmentManager?.executePendingTransactions()
            }
            super.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return fileList?.size ?: 0
        }

        /**
         * Example: five pages, a list now holding four files, and selectedPosition 2. Pages 2 and
         * 3 are rebound to the files now at those indices and kept. Pages 0 and 1 are kept
         * untouched. Page 4 returns POSITION_NONE and is destroyed.
         */
        override fun getItemPosition(`object`: Any): Int {
            val fragment = `object` as ImagePageFragment
            val position = fragment.pageIndex
            if (position < fileList!!.size) {
                if (position >= selectedPosition) {
                    fragment.setImagePath(fileList!![position].absolutePath)
                }
                return PagerAdapter.POSITION_UNCHANGED
            }
            return PagerAdapter.POSITION_NONE
        }
    }
}
