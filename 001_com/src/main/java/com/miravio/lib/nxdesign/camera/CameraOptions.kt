/*
 * Camera screen settings on top of BaseOptions: whether an album entry shows, whether saving also
 * writes to the album, a click callback for that entry that receives weak references, and an
 * optional transform from the captured Bitmap to a new Bitmap.
 */
package com.miravio.lib.nxdesign.camera

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.miravio.lib.nxdesign.camera.controller.CameraController
import com.miravio.lib.nxdesign.imageutils.BaseOptions
import java.lang.ref.WeakReference

@Keep
class CameraOptions: BaseOptions(){
    /**
     * 是否在拍照界面显示相册入口
     * Default: 默认值为false
     * */
    var showAlbum = false

    /**
     * 是否在点击保存后保存至相册
     * Default : 默认值为false
     */
    var saveToAlbum = false

    /**
     * 相册入口点击后的回调
     * Default: null
     */
    var albumEntryClick: ((WeakReference<CameraController>, WeakReference<CameraOptions>) -> Unit)? = null

    /**
     * 拍照后需要对图片进行处理时的回调，传入截图的Bitmap，返回一个处理后的新的Bitmap
     * Default: null
     */
    var extTransform:((Bitmap) -> Bitmap)? = null



}
