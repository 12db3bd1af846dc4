/*
 * A clickable header row that shows the current album's display name and an arrow, and switches
 * between open and closed on each click. open() and close() change the flag and the arrow icon
 * together. The click listener calls one of them and then the matching callback, so calling open()
 * or close() directly changes the look without firing any callback.
 */
package com.miravio.lib.nxdesign.album.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.lib.nxdesign.album.R
import com.miravio.lib.nxdesign.imageutils.model.AlbumType

class AlbumSelector @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defAttrs: Int = 0
) : ConstraintLayout(context, attributeSet, defAttrs) {

    var onOpenClick: ((AlbumSelector) -> Unit)? = null
    var onCloseClick: ((AlbumSelector) -> Unit)? = null

    /**
     * Starts false, so the first click opens and shows the down arrow.
     */
    private var open = false

    init {
        View.inflate(context, R.layout.lib_album_selector, this)

        setOnClickListener {
            if (open) {
                close()
                onCloseClick?.also { it(this@AlbumSelector) }
            } else {
                open()
                onOpenClick?.also { it(this@AlbumSelector) }
            }
        }
    }

    fun open() {
        findViewById<ImageView>(R.id.btnOpenStatusIv).setImageResource(R.drawable.icon_arrow_down_white)
        open = true
    }

    fun close() {
        findViewById<ImageView>(R.id.btnOpenStatusIv).setImageResource(R.drawable.icon_arrow_up_white)
        open = false
    }

    fun setCurrentAlbum(albumType: AlbumType) {
        findViewById<TextView>(R.id.curAlbumTv).apply {
            text = albumType.displayName
        }
    }
}
