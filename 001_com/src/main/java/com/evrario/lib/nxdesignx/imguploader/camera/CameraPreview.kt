/*
 * Shows the files in fileList as swipeable preview pages in a ViewPager, opened on a chosen file,
 * and reports delete clicks, user swipes and dismissal through the delegate lambdas. Callers must
 * set fileList and childFragmentManager before show2, because both are force-unwrapped. A
 * page-change listener keeps currentPage in step with the pager and uses the reachedToScrolling
 * flag to tell user swipes from other page changes. The inner adapter keeps existing page
 * fragments on data changes and gives them new paths, so only pages past the end of the shortened
 * list are removed.
 */
package com.evrario.lib.nxdesignx.imguploader.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evrario.uploader.R
import com.evrario.lib.nxdesignx.imguploader.Logger
import kotlinx.android.synthetic.main.camera_preview_card.*
import java.io.File

class CameraPreview : ConstraintLayout {

    /**
     * One page per file, and a page's position is its index here; it must be non-null whenever the
     * pager, the adapter or the delete click runs.
     */
    var fileList: List<File>? = null

    // fragment manager object
    var childFragmentManager: FragmentManager? = null

    /**
     * Created the first time show2 runs and cleared by dismiss, so the next show2 builds a new
     * adapter.
     */
    private var adapter: CardPagerAdapter? = null

    //designated event
    var delegateOnDismiss: (() -> Unit)? = null
    var delegateOnSlideTo: ((file: File) -> Unit)? = null
    var delegateOnDeleteClick: ((file: File) -> Unit)? = null
    /**
     * Index into fileList of the page last selected or located by show2; the delete click reads
     * it.
     */
    private var currentPage: Int = 0
    /**
     * Set true when the pager enters scroll state 2 and cleared after every page selection.
     */
    private var reachedToScrolling: Boolean = false

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // inflate layout
        inflate(context, R.layout.camera_preview_card, this)
        ivDelete.setOnClickListener {
            // Reports the file on the page shown now.
            delegateOnDeleteClick?.invoke(fileList!![currentPage])
        }
        viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                Logger.log("card", "onPageSelected:" + position)
                if (currentPage != position && isReachedToScrolling()) {
                    delegateOnSlideTo?.invoke(fileList!![position])
                    Logger.log("card", "delegateOnSlideTo")
                }
                // Cleared on every selection, so the next selection needs a new settle.
                setReachedToScrollingSettingState(false)
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Logger.log("card", "onPageScrollStateChanged:" + state + "====== " + viewpager.currentItem)
                // State 2 is ViewPager.SCROLL_STATE_SETTLING.
                if (state == 2) {
                    setReachedToScrollingSettingState(true)
                }
            }
        })
    }

    /**
     * show new card
     */
    fun show2(currentFile: File, controlEvent: CardEvent?) {
        Logger.log("card", "show()")
        if (adapter == null) {
            adapter = CardPagerAdapter(childFragmentManager!!)
            viewpager.adapter = adapter
            // Keeps up to 20 pages on each side of the current one alive, so their fragments stay
            // in the fragment manager where updateAt can find them by tag.
            viewpager.offscreenPageLimit = 20
        }

        // A null event refreshes nothing. An update event rebuilds from the given position, and a
        // delete event only triggers getItemPosition for each page.
        controlEvent?.run {
            when (this) {
                is CardUpdateEvent -> {
                    adapter!!.updateAt(this.position)
                }
                is CardDeleteEvent -> {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }


        // Linear search by absolutePath. For list [a, b, c] and currentFile b, currentPage becomes
        // 1. With no match, currentPage keeps its old value.
        for ((index, file) in fileList!!.withIndex()) {
            if (currentFile.absolutePath == file.absolutePath) {
                currentPage = index
                break
            }
        }
        viewpager.setCurrentItem(currentPage, false)
        visibility = View.VISIBLE
    }

    fun isReachedToScrolling(): Boolean {
        return reachedToScrolling
    }

    /**
     * dismiss card
     */
    fun dismiss() {
        // Hides the card and drops the adapter reference before telling the delegate.
        visibility = View.GONE
        adapter = null
        delegateOnDismiss?.invoke()
    }

    fun setReachedToScrollingSettingState(isReachedToScrolling: Boolean) {
        this.reachedToScrolling = isReachedToScrolling
    }

    inner class CardPagerAdapter(fragment: FragmentManager) : FragmentPagerAdapter(fragment) {
        /**
         * Set by updateAt. getItemPosition gives new paths only to fragments at or after this
         * index.
         */
        private var deletePosition: Int = 0
        /**
         * Recorded in instantiateItem so updateAt can rebuild the pager's fragment tags.
         */
        private var containerId: Int = 0
        override fun getItem(position: Int): Fragment {
            Logger.log("adpter", "getItem():newInstance:" + position)
            return PreviewFragment.newInstance(fileList!![position].absolutePath, position, ImageView.ScaleType.FIT_XY)
        }

        override fun getCount(): Int {
            Logger.log("adpter", "getCount():" + (fileList?.size ?: 0))
            return if (fileList != null) fileList!!.size else 0
        }

        /**
         * Example: after updateAt(1) on a list that shrank from 4 to 3 files, page 0 is left
         * alone, and pages 1 and 2 get the paths of the files now at those indices. Page 3 returns
         * POSITION_NONE and is destroyed.
         */
        override fun getItemPosition(item: Any): Int {
            val fragment = item as PreviewFragment
            var index = fragment.getPosition()
            Logger.log("adpter", "deletePosition:" + deletePosition)
            if (index < fileList!!.size) {

                if (index < deletePosition) {
                    Logger.log("adpter", "UNCHANGED no need to update " + fragment.getPosition())
                } else {
                    Logger.log("adpter", "UNCHANGED update " + fragment.getPosition())
                    fragment.updatePath(fileList!![index].absolutePath)
                }
                return POSITION_UNCHANGED
            }
            Logger.log("adpter", "NONE " + fragment.getPosition())
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            containerId = container.id
            Logger.log("adpter", "instantiateItem:" + position + ",android:switcher: + " + container.id + " + : + " + position + ",containerId:" + containerId)
            return super.instantiateItem(container, position)
        }

        fun updateAt(position: Int) {
            deletePosition = position
            // Uses FragmentPagerAdapter's default "android:switcher:<containerId>:<index>" tag to
            // find the fragment at index fileList.size, which is the page one past the new last
            // index.
            val fragment = childFragmentManager!!.findFragmentByTag("android:switcher:" + containerId + ":" + fileList!!.size)
            childFragmentManager!!.run {
                beginTransaction().run {
                    remove(fragment!!)
                    commit()
                }
                // Runs the removal now, so it is done before notifyDataSetChanged asks about the
                // remaining pages.
                executePendingTransactions()
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Moves the delete icon below the status bar by setting its top margin to height.
     */
    fun setStatusBarHeight(height: Int) {
        val lp = ivDelete.layoutParams as ConstraintLayout.LayoutParams
        lp.topMargin = height
    }
}
