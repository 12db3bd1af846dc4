/*
 * Provides a camera view that reads its styled attributes into an options parser and a size
 * parser, then builds a texture or surface preview and a camera engine from them. After
 * setLifecycleOwner, resume, pause and destroy events call open, close and destroy. onMeasure
 * sizes the view to the aspect ratio of the engine's preview size. The DeferredAction made in init
 * is shared with the engine and holds the frame listeners, and it asks for a new layout whenever
 * the preview size differs from the one last measured.
 */
package com.miravio.cameraview

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.miravio.cameraview.controls.BackFacingControl
import com.miravio.cameraview.controls.Control
import com.miravio.cameraview.controls.FrontFacingControl
import com.miravio.cameraview.controls.PreViewType
import com.miravio.cameraview.engine.CameraEngine
import com.miravio.cameraview.engine.CameraEngineImpl
import com.miravio.cameraview.listener.FrameListener
import com.miravio.cameraview.engine.StreamType
import com.miravio.cameraview.options.OptionsParser
import com.miravio.cameraview.options.SizeParser
import com.miravio.cameraview.preview.PreView
import com.miravio.cameraview.preview.SurfacePreView
import com.miravio.cameraview.preview.TexturePreView
import com.miravio.cameraview.size.Size
import com.miravio.cameraview.size.SizeSelector
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class CameraView @JvmOverloads constructor(
    tmpContext: Context,
    tmpAttrs: AttributeSet? = null,
    tmpDefStyleAttr: Int = 0
) : FrameLayout(tmpContext, tmpAttrs, tmpDefStyleAttr), CoroutineScope,
    LifecycleObserver {
    private lateinit var engine: CameraEngine
    private lateinit var preView: PreView
    private lateinit var optionsParser: OptionsParser
    private lateinit var sizeParser: SizeParser
    private val deferredAction: DeferredAction
    private var lifecycle: Lifecycle? = null
    private var lastSize: Size? = null
    /**
     * Main-dispatcher coroutines launched on this view run under this job, and the engine's job is
     * made its child, so cancelling it cancels the engine's work too.
     */
    private val parentJob: Job by lazy { SupervisorJob() }
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    init {
        // Compares the engine's view-stream preview size with the one recorded by the last
        // onMeasure; post queues requestLayout on the view's message queue rather than calling it
        // inside the callback.
        deferredAction = DeferredAction {
            val streamSize = engine.previewSize(StreamType.VIEW)
            if (streamSize != null && streamSize != lastSize) {
                post { requestLayout() }
            }
        }
        // This must follow the deferredAction assignment, because createEngine passes
        // deferredAction to the engine.
        initAttributes(tmpAttrs)
    }

    private fun detachLifecycle() {
        if (lifecycle != null) {
            lifecycle!!.removeObserver(this)
            lifecycle = null
        }
    }

    private fun initAttributes(attrs: AttributeSet?) {
        // In edit mode nothing is created, so the lateinit fields stay unset; close, destroy, open
        // and onMeasure return early for the same reason.
        if (isInEditMode) {
            return
        }
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraView, 0, 0)
        optionsParser = OptionsParser(
            context,
            a
        )
        sizeParser = SizeParser(a)
        // The TypedArray is recycled straight after the parsers are constructed, so they have to
        // read what they need from it at that point.
        a.recycle()
        // The preview is made before the engine because the engine constructor takes it, and
        // createPreView needs optionsParser already set.
        createPreView()
        createEngine()
    }

    private fun createEngine() {
        engine = CameraEngineImpl(
            preView,
            deferredAction,
            optionsParser,
            sizeParser,
            SupervisorJob(parentJob),
        )
    }

    private fun createPreView() {
        preView = when (optionsParser.preViewType) {
            PreViewType.TEXTURE -> {
                TexturePreView(
                    context,
                    this
                )
            }
            PreViewType.SURFACE -> {
                SurfacePreView(
                    context,
                    this
                )
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun close() {
        if (isInEditMode) {
            return
        }
        engine.close()
        preView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        if (isInEditMode) {
            return
        }
        // The deferred action is cleared before the engine and preview are torn down.
        deferredAction.clear()
        engine.destroy()
        preView.onDestroy()
    }

    val picSize: Size
        get() = engine.pictureSize(StreamType.OUTPUT)

    fun addListener(listener: FrameListener) {
        deferredAction.listeners.add(listener)
    }

    /**
     * Both facing casts are unchecked; any class other than the two facing controls gets
     * BackFacingControl.BACK.
     */
    fun <T: Control> getControl(control: Class<T>): T {
        return when (control) {
            BackFacingControl::class.java -> {
                optionsParser.facing as T
            }
            FrontFacingControl::class.java -> {
                optionsParser.frontFacing as T
            }
            else -> {
                BackFacingControl.BACK as T
            }
        }
    }

    var picSizeSelector: SizeSelector
        get() = sizeParser.pictureSizeSelector
        set(value) { sizeParser.pictureSizeSelector = value }

    fun getPreViewScale(): FloatArray {
        return engine.previewScale()
    }

    var framePoolSize: Int
        get() = engine.framePoolSize
        set(value) { engine.framePoolSize = value }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Saved so deferredAction can later tell whether the preview size has changed since this
        // measure.
        lastSize = engine.previewSize(StreamType.VIEW)
        if (lastSize == null) {
            Log.d("onMeasure:", "surface is not ready. Calling default behavior.")
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        var widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        var heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        val previewWidth: Int = lastSize?.width() ?: 0
        val previewHeight: Int = lastSize?.height() ?: 0

        val params = layoutParams
        // Without cropping, the view shrinks to the preview's ratio instead of filling a fixed
        // size; with cropping, a match_parent side under AT_MOST is forced to EXACTLY so that side
        // fills the parent.
        if (!preView.supportsCropping()) {
            // Exact sizes are treated as upper bounds here.
            if (widthMode == MeasureSpec.EXACTLY) {
                widthMode = MeasureSpec.AT_MOST
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                heightMode = MeasureSpec.AT_MOST
            }
        } else {
            // Fill into the parent layout if the layout_width/height is match_parent.
            if (widthMode == MeasureSpec.AT_MOST && params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthMode = MeasureSpec.EXACTLY
            }
            if (heightMode == MeasureSpec.AT_MOST && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightMode = MeasureSpec.EXACTLY
            }
        }
        Log.d(
            "onMeasure:",
            "requested dimensions are (" + widthSize + " + ms" + widthMode + "   " + heightSize + " ms" + heightMode + ")"
        )
        Log.d(
            "onMeasure:", "previewSize is (" + previewWidth + " x  " + previewHeight + ")"
        )
        // Both sides fixed means the parent's specs are used as they are; with cropping off this
        // cannot happen, because EXACTLY was turned into AT_MOST above.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            Log.d("onMeasure:", "viewSize is 1 (" + measuredWidth + " x  " + measuredHeight + ")")
            return
        }

        // Both unspecified: take the preview size.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    previewWidth,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY)
            )
            Log.d("onMeasure:", "viewSize is 2 (" + measuredWidth + " x  " + measuredHeight + ")")
            return
        }
        // Height over width; for example, a 1080x1920 preview gives about 1.778.
        val aspectRatio = previewHeight.toFloat() / previewWidth
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                // With ratio 1.778 and an exact height of 1920, the width comes out at 1080.
                widthSize = (heightSize / aspectRatio).roundToInt()
            } else {
                heightSize = (widthSize * aspectRatio).roundToInt()
            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            )
            Log.d("onMeasure:", "viewSize is 3 (" + measuredWidth + " x  " + measuredHeight + ")")
            return
        }
        // Neither side is UNSPECIFIED here, so not EXACTLY means both are AT_MOST.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            // Both at_most, fit the preview ratio inside the bounds.
            if (heightSize.toFloat() / widthSize >= aspectRatio) {
                heightSize = (widthSize * aspectRatio).roundToInt()
            } else {
                widthSize = (heightSize / aspectRatio).roundToInt()
            }
            Log.d("onMeasure:", "w x h = " + widthSize + " x " + heightSize)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
            )
            Log.d("onMeasure:", "viewSize is 5 (" + measuredWidth + " x  " + measuredHeight + ")")
            return
        }
        // Exactly one side is EXACTLY here; the AT_MOST side is cut to match the ratio but never
        // grows past its bound. For example, width EXACTLY 720 with height AT_MOST 1500 gives
        // min(1280, 1500) = 1280, while width AT_MOST 1000 with height EXACTLY 1920 keeps 1000, so
        // the ratio is not kept.
        if (widthMode == MeasureSpec.AT_MOST) {
            // Only width at_most, reduce width.
            widthSize = Math.min((heightSize / aspectRatio).roundToInt(), widthSize)
        } else {
            // Only height at_most, reduce height.
            heightSize = Math.min((widthSize * aspectRatio).roundToInt(), heightSize)
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        )
        Log.d("onMeasure:", "viewSize is 4 (" + measuredWidth + " x  " + measuredHeight + ")")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun open() {
        if (isInEditMode) {
            return
        }
        engine.open()
    }

    /** The shutter: takes a picture, which the listeners get. */
    fun startPreview() {
        engine.takePicture()
    }

    fun set(control: Control) {
        // Each branch smart-casts to the matching engine overload; any other Control is ignored.
        when (control) {
            is BackFacingControl -> engine.set(control)
            is FrontFacingControl -> engine.set(control)
        }
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Drops any earlier owner first, so the view never observes two lifecycles at once.
        detachLifecycle()
        lifecycle = lifecycleOwner.lifecycle
        // With the androidx LifecycleRegistry, an observer added to an owner that is already
        // resumed receives the earlier events at once, so open() runs straight away.
        if (lifecycle != null) lifecycle!!.addObserver(this)
    }
}
