/*
 * Drives the Camera preview through a CameraManager and hands frames to a ScanEngine on one
 * background thread, posting results back to the main thread. setScannerOption needs the fragment
 * attached, because it reads the activity. The camera starts in onResume, or in surfaceCreated
 * when onResume found the view not yet laid out, and it is released in onPause. After a code is
 * read, scanning stays off until resumeScan, and no new code is read before scanPeriod has passed.
 * The title bar's three views are exposed so the screen can restyle them.
 */
package com.evrario.scan

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.caldalor.scan.b.camera.CameraManager
import com.evrario.scan.result.ScanResult
import com.evrario.scan.util.ScanUtils
import java.util.concurrent.Executors

/**
 * The camera scan screen part: a preview with the ViewfinderView over it and a title bar (back,
 * title, action). Codes read in the preview, at most one per scan period, and codes in a photo
 * the user picks go to the ScanCallback.
 */
open class ScanFragment : Fragment(), Camera.PreviewCallback, SurfaceHolder.Callback {

    private var callback: ScanCallback? = null
    private var engine: ScanEngine? = null
    private var camera: CameraManager? = null
    private var surfaceView: SurfaceView? = null
    private var viewfinder: ViewfinderView? = null
    private var backView: ImageView? = null
    private var titleView: TextView? = null
    private var actionView: TextView? = null
    /**
     * True between surfaceCreated and surfaceDestroyed. The preview starts only on a live surface,
     * so startCamera leaves it to surfaceCreated while this is false.
     */
    private var surfaceReady = false
    private var previewing = false
    /**
     * Cleared by pauseScan and after each code read. Frames that arrive while it is false go back
     * to the camera undecoded.
     */
    private var scanning = true
    /**
     * True while a frame is with the decoder, so only one frame is decoded at a time and later
     * frames are skipped.
     */
    private var decoding = false
    private var scanPeriod = 500L
    /**
     * Uptime in ms before which frames are skipped. For example, a read at 10,000 with the default
     * 500 ms period holds off until 10,500.
     */
    private var nextScanAt = 0L
    /**
     * Null until the first measured frame, so that frame always reports its state to the callback.
     */
    private var dark: Boolean? = null
    /**
     * The one preview buffer, sized for an NV21 frame at the current frame size.
     */
    private var buffer: ByteArray? = null
    /**
     * Frame size the SDK was last opened for. A value of 0 makes the next startCamera treat the
     * size as new and open the SDK again.
     */
    private var frameWidth = 0
    private var frameHeight = 0
    private val main = Handler(Looper.getMainLooper())
    private val decoder = Executors.newSingleThreadExecutor()

    fun setScanCallback(callback: ScanCallback) {
        this.callback = callback
    }

    fun setScannerOption(option: ScannerOption) {
        // Needs the fragment attached, because it reads the activity.
        engine = ScanEngine(requireActivity().applicationContext, option)
        // Copied before the thread starts, so the SDK opens with the running camera's frame size.
        val width = frameWidth
        val height = frameHeight
        // A running camera keeps its frame size, so the new engine is opened here; otherwise at the next start.
        if (camera != null) engine?.let { e -> Thread { e.openSdk(width, height) }.start() } else frameWidth = 0
        applyOption()
    }

    fun backView(): ImageView? = backView

    fun titleView(): TextView? = titleView

    fun actionView(): TextView? = actionView

    fun pauseScan() {
        scanning = false
    }

    fun resumeScan() {
        scanning = true
    }

    /** After a code is read, the next one is read no sooner than this. */
    fun setScanPeriod(periodMs: Long) {
        scanPeriod = periodMs
    }

    fun switchFlashLight(on: Boolean) {
        if (on) camera?.openLight() else camera?.offLight()
    }

    /** Lets the user pick a photo; its code, or Failure when it holds none, goes to the callback. */
    fun openPhotoImage() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val surface = SurfaceView(context)
        surface.holder.addCallback(this)
        // Tapping the preview refocuses only when the option asks for touch focus.
        surface.setOnClickListener { if (engine?.option?.needTouchFocus == true) camera?.focus() }
        root.addView(surface, FrameLayout.LayoutParams(-1, -1))
        val finder = ViewfinderView(context, null)
        root.addView(finder, FrameLayout.LayoutParams(-1, -1))

        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        val padding = ScanUtils.dp2px(context, 12f)
        bar.setPadding(padding, padding, padding, padding)
        val back = ImageView(context)
        back.setImageResource(android.R.drawable.ic_menu_revert)
        // The callback gets the first say. The activity handles back only when the callback does
        // not return true.
        back.setOnClickListener { if (callback?.onBackClick() != true) activity?.onBackPressed() }
        bar.addView(back)
        val title = TextView(context)
        title.setTextColor(Color.WHITE)
        title.gravity = Gravity.CENTER
        // Zero width with weight 1 makes the title take all the space between the back and action
        // views.
        bar.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        val action = TextView(context)
        action.setTextColor(Color.WHITE)
        action.setOnClickListener { callback?.onActionClick() }
        bar.addView(action)
        root.addView(bar, FrameLayout.LayoutParams(-1, -2))

        surfaceView = surface
        viewfinder = finder
        backView = back
        titleView = title
        actionView = action
        // Options set before the view existed are applied here, since applyOption returns early
        // while titleView is null.
        applyOption()
        return root
    }

    private fun applyOption() {
        val engine = engine ?: return
        val title = titleView ?: return
        title.text = engine.option.title
        title.textSize = engine.option.titleSize.toFloat()
        // The translation moves the whole bar (the title's parent) down by the option's status bar
        // height in dp.
        if (callback?.isImmersive() == true) {
            (title.parent as View).translationY = ScanUtils.dp2px(requireContext(), engine.option.statusBarHeight.toFloat()).toFloat()
        }
        viewfinder?.setScannerOptions(engine)
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    override fun onPause() {
        stopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        // Stops the decode thread. Jobs that have not started yet are dropped.
        decoder.shutdownNow()
        super.onDestroy()
    }

    private fun startCamera() {
        val engine = engine ?: return
        val view = surfaceView ?: return
        // Already running, e.g. when surfaceCreated follows onResume.
        if (camera != null) return
        // Not laid out yet: surfaceCreated starts the camera once the view has its size.
        if (view.width == 0 || view.height == 0) return
        val manager = CameraManager(requireContext())
        try {
            if (!manager.openCamera()) return
            val size = manager.setCameraParameters(view.height.coerceAtLeast(1), view.width.coerceAtLeast(1))
            camera = manager
            // The buffer and SDK are renewed only when the camera picks a frame size different
            // from last time.
            if (size.width != frameWidth || size.height != frameHeight) {
                frameWidth = size.width
                frameHeight = size.height
                // NV21 holds one luma byte per pixel plus half as many chroma bytes. For example,
                // 1280×720 gives 921,600 + 460,800 = 1,382,400 bytes.
                buffer = ByteArray(frameWidth * frameHeight * 3 / 2)
                // openSdk blocks while the SDK asks for its licence, so it runs on its own thread.
                // Until it finishes, frames are read by ZXing only.
                Thread { engine.openSdk(frameWidth, frameHeight) }.start()
            }
            engine.previewRect = Rect(0, 0, view.width, view.height)
            // If the surface is not ready yet, surfaceCreated starts the preview later.
            if (surfaceReady) startPreview()
        } catch (e: RuntimeException) {
            // A failed open or setup releases the manager and leaves camera null, so the next
            // onResume or surfaceCreated tries again.
            manager.releaseCamera()
            camera = null
        }
    }

    private fun startPreview() {
        val manager = camera ?: return
        val holder = surfaceView?.holder ?: return
        manager.startPreview(buffer, holder, this)
        previewing = true
    }

    private fun stopCamera() {
        // Cleared first, so a decode that finishes later does not hand its buffer to a released
        // camera.
        previewing = false
        camera?.offLight()
        camera?.releaseCamera()
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // The camera may be open already, from onResume, while the preview waited for this
        // surface.
        if (camera == null) startCamera() else if (!previewing) startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Keeps the engine's preview bounds, and with them its framingRect and limitArea mapping,
        // in step with the surface size.
        engine?.previewRect = Rect(0, 0, width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val engine = engine
        // A skipped frame's buffer goes straight back to the camera for reuse.
        if (data == null || engine == null || decoding || !scanning || SystemClock.uptimeMillis() < nextScanAt) {
            camera?.addCallbackBuffer(data)
            return
        }
        // Brightness is measured only on frames that get decoded, so light reports also pause
        // while scanning is paused.
        reportLight(data)
        decoding = true
        // Copied now because startCamera may change the frame size while the job waits.
        val width = frameWidth
        val height = frameHeight
        decoder.execute {
            val code = engine.decode(data, width, height)
            // Results come back to the main thread, where the scan flags are read and written.
            main.post {
                decoding = false
                // Scanning is checked again, because pauseScan may have been called while the
                // frame was decoding.
                if (code != null && scanning) {
                    // Scanning stays paused until the screen has dealt with the code (resumeScan).
                    scanning = false
                    nextScanAt = SystemClock.uptimeMillis() + scanPeriod
                    callback?.onScanResult(ScanResult.Success(code))
                }
                // The frame's camera may have been released and another opened meanwhile.
                if (previewing) runCatching { camera?.addCallbackBuffer(data) }
            }
        }
    }

    /** Tells the callback when the mean brightness of the frame's luma crosses the dark limit. */
    private fun reportLight(frame: ByteArray) {
        // An NV21 frame starts with width × height luma bytes, and only that part is sampled.
        val pixels = frameWidth * frameHeight
        if (pixels == 0) return
        var sum = 0L
        var count = 0
        // Every 64th pixel is sampled. For example, a 1280×720 frame gives 14,400 samples, and a
        // mean below 40 counts as dark.
        for (i in 0 until pixels step 64) {
            sum += frame[i].toInt() and 0xff
            count++
        }
        val isDark = sum / count < DARK_LUMA
        if (isDark != dark) {
            dark = isDark
            callback?.onAmbientLightChanged(isDark)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only a successful photo pick with a uri is decoded. Other results are ignored and the
        // callback hears nothing.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return
        val resolver = requireContext().contentResolver
        val engine = engine ?: return
        decoder.execute {
            // A stream that fails to open or decode gives null, which reaches the callback as
            // Failure.
            val photo = runCatching { resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
            val code = photo?.let { engine.decode(it) }
            main.post {
                callback?.onScanResult(if (code != null) ScanResult.Success(code) else ScanResult.Failure)
            }
        }
    }

    companion object {
        private const val REQUEST_PHOTO = 0x5c
        private const val DARK_LUMA = 40

        /** Puts a new fragment of the given class into the activity's container, at once. */
        fun attach(activity: FragmentActivity, cls: Class<out ScanFragment>, containerId: Int): ScanFragment {
            // The class needs a public constructor with no arguments.
            val fragment = cls.getDeclaredConstructor().newInstance()
            // commitNow leaves the fragment attached on return, which setScannerOption needs.
            activity.supportFragmentManager.beginTransaction().replace(containerId, fragment).commitNow()
            return fragment
        }
    }
}
