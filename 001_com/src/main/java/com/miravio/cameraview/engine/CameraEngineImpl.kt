/*
 * open() takes the first camera facing as options.facing says and derives pictureRotation from the
 * sensor orientation and the display rotation. It then chooses the picture size through the size
 * selector, picks the preview size closest to its ratio, applies both and reports the new sizes
 * before starting the preview through preView. The size getters and previewScale read what open()
 * stored, swapping width and height for quarter turns. Every listener callback goes through
 * dispatch onto scope, and set() reopens a live camera to switch facing.
 */
package com.miravio.cameraview.engine

import android.content.Context
import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager
import com.miravio.cameraview.DeferredAction
import com.miravio.cameraview.PictureResult
import com.miravio.cameraview.controls.BackFacingControl
import com.miravio.cameraview.controls.FrontFacingControl
import com.miravio.cameraview.listener.CameraError
import com.miravio.cameraview.options.OptionsParser
import com.miravio.cameraview.options.SizeParser
import com.miravio.cameraview.preview.PreView
import com.miravio.cameraview.size.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The engine over android.hardware.Camera, on the main thread. Pictures and errors reach the
 * listeners through [job]'s scope, so none arrives after [destroy].
 */
@Suppress("DEPRECATION")
class CameraEngineImpl(
    private val preView: PreView,
    private val callback: DeferredAction,
    private val options: OptionsParser,
    private val sizes: SizeParser,
    job: Job
) : CameraEngine {
    /**
     * Cancelling the given job, or calling destroy(), drops dispatches that have not run yet.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)
    private var camera: Camera? = null
    private var previewSize: Size? = null
    private var pictureSize = Size(0, 0)
    /** Turns the picture as it leaves the sensor upright on the screen. */
    private var pictureRotation = 0
    /**
     * Only stored for the owner; nothing in this class reads it.
     */
    override var framePoolSize = 2

    override fun previewSize(type: StreamType): Size? {
        val size = previewSize ?: return null
        // With a quarter turn, the VIEW frame swaps the camera's size, so 1920x1080 becomes
        // 1080x1920; the OUTPUT frame keeps it.
        return if (type == StreamType.VIEW && pictureRotation % 180 != 0) size.flip() else size
    }

    /**
     * OUTPUT is the upright picture, so with a quarter turn 4000x3000 becomes 3000x4000.
     */
    override fun pictureSize(type: StreamType): Size =
        if (type == StreamType.OUTPUT && pictureRotation % 180 != 0) pictureSize.flip() else pictureSize

    override fun open() {
        // An open camera makes this a no-op, which is why set() closes before it reopens.
        if (camera != null) return
        val id = findCamera()
        // Camera.open throws when the camera is busy or missing; runCatching turns that into null
        // and an OPEN error.
        val opened = id?.let { runCatching { Camera.open(it) }.getOrNull() }
        if (id == null || opened == null) {
            dispatch { dispatchError(CameraError.OPEN) }
            return
        }
        camera = opened
        val info = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
        val degrees = displayDegrees()
        // Back camera with orientation 90 and display 0 gives 90; with display 270,
        // (90-270+360)%360 gives 180. Front camera with orientation 270 and display 90 gives 0.
        pictureRotation = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
        val params = opened.parameters
        val picture = sizes.pictureSizeSelector.select(params.supportedPictureSizes.map { Size(it.width, it.height) })
        // A 4000x3000 picture gives 1.333, so a 1440x1080 preview beats 1920x1080 at 1.778.
        // Sorting first makes minByOrNull keep the biggest of equally close sizes.
        val ratio = picture.width().toFloat() / picture.height()
        // The preview of the picture's ratio, the biggest of them.
        val preview = params.supportedPreviewSizes.map { Size(it.width, it.height) }
            .sortedByDescending { it.width() * it.height() }
            .minByOrNull { abs(it.width().toFloat() / it.height() - ratio) }!!
        params.setPictureSize(picture.width(), picture.height())
        params.setPreviewSize(preview.width(), preview.height())
        // The parameters object is a copy, and nothing reaches the camera until it is assigned
        // back.
        opened.parameters = params
        // The system mirrors a front camera's preview, which turns it the other way.
        opened.setDisplayOrientation(
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - pictureRotation) % 360 else pictureRotation
        )
        pictureSize = picture
        previewSize = preview
        // Called directly, not through dispatch, so the owner can read the new sizes before the
        // preview starts.
        callback.streamSizeChanged()
        preView.start(opened) { started -> if (!started) dispatch { dispatchError(CameraError.PREVIEW) } }
    }

    override fun close() {
        val opened = camera ?: return
        // Nulling first means a late picture callback sees a different camera and does not restart
        // the preview.
        camera = null
        // A failing stopPreview is ignored, so release still runs.
        runCatching { opened.stopPreview() }
        opened.release()
    }

    override fun destroy() {
        close()
        // Cancelled after close so that no error or picture dispatch runs afterwards.
        scope.cancel()
    }

    /** Takes a picture and starts the preview again for the next one. */
    override fun takePicture() {
        val opened = camera ?: return
        // Captured now, so the result keeps the rotation of the camera that took it even if facing
        // changes before it arrives.
        val rotation = pictureRotation
        try {
            opened.takePicture(null, null) { data, shot ->
                dispatch { dispatchPicture(PictureResult(data, rotation)) }
                // The preview restarts only if this same camera is still the open one.
                if (camera === shot) runCatching { shot.startPreview() }
            }
        } catch (e: RuntimeException) {
            // A failed takePicture call is reported as a PICTURE error instead of propagating.
            dispatch { dispatchError(CameraError.PICTURE) }
        }
    }

    override fun set(facing: BackFacingControl) {
        if (options.facing == facing) return
        options.facing = facing
        // With no camera open, only the option changes, and the next open() uses it.
        if (camera != null) {
            close()
            open()
        }
    }

    override fun set(frontFacing: FrontFacingControl) =
        set(if (frontFacing == FrontFacingControl.ON) BackFacingControl.FRONT else BackFacingControl.BACK)

    override fun previewScale(): FloatArray {
        val size = previewSize(StreamType.VIEW) ?: return floatArrayOf(1f, 1f)
        // Returns 1,1 until open() has run; a 720x1280 view over a 1080x1920 VIEW preview gives
        // 0.667 both ways.
        return floatArrayOf(preView.view.width.toFloat() / size.width(), preView.view.height.toFloat() / size.height())
    }

    /** The first camera facing the way the options ask; null when the device has none. */
    private fun findCamera(): Int? {
        val wanted = if (options.facing == BackFacingControl.FRONT) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        }
        val info = Camera.CameraInfo()
        // The one info object is refilled for each index; the lowest index with the wanted facing
        // wins.
        return (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == wanted
        }
    }

    private fun displayDegrees(): Int {
        val windowManager = preView.view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    private fun dispatch(block: DeferredAction.() -> Unit) {
        // Dispatchers.Main runs the block on a later pass of the main looper, even when called
        // from it, and never runs it once the scope is cancelled.
        scope.launch { callback.block() }
    }
}
