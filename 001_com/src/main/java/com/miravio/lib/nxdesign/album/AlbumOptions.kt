/*
 * Album screen settings on top of BaseOptions: whether a camera entry shows, and an optional click
 * callback for it that receives weak references to the controller and to these options.
 */
package com.miravio.lib.nxdesign.album

import androidx.annotation.Keep
import com.miravio.lib.nxdesign.album.controller.AlbumController
import com.miravio.lib.nxdesign.imageutils.BaseOptions
import java.lang.ref.WeakReference

@Keep
class AlbumOptions: BaseOptions(){
    /**
     *是否显示拍照入口
     * Default: 默认值为false
     */
    var showCamera = false

    /**
     * 拍照入口点击后的回调
     * Default: null
     *
     */
    var cameraEntryClick: ((WeakReference<AlbumController>, WeakReference<AlbumOptions>) -> Unit)? = null
}
