package com.evrario.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.brivavio.ddscanner.SDScanner
import com.evrario.scan.util.ScanUtils
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Decodes for a ScanFragment (ScannerOption.Mode.Mix): preview frames go to the barcode SDK once
 * it has opened with a licence, then to ZXing; a photo goes to ZXing, then to the SDK. It also
 * places the scan frame in the view (framingRect) for the ViewfinderView.
 */
class ScanEngine(private val context: Context, val option: ScannerOption) {

    val options = ScanOptions(option)

    /** The preview's bounds in the view; set once the camera shows. */
    var previewRect: Rect? = null

    /** The scan frame in view pixels, centred across the preview at the option's top. */
    val framingRect: Rect?
        get() {
            val preview = previewRect ?: return null
            val width = ScanUtils.dp2px(context, option.scanWidth.toFloat())
            val height = ScanUtils.dp2px(context, option.scanHeight)
            val top = ScanUtils.dp2px(context, option.scanTop.toFloat())
            val left = preview.left + (preview.width() - width) / 2
            return Rect(left, top, left + width, top + height)
        }

    /** True once the SDK has opened: only with a licence, which its activation decides. */
    @Volatile
    private var sdkOpen = false
    private val sdk: SDScanner get() = SDScanner.getInstance(context.applicationContext)
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.TRY_HARDER to true))
    }

    /** Opens the SDK for frames of this size; blocks while it asks for a licence. */
    fun openSdk(frameWidth: Int, frameHeight: Int) {
        sdkOpen = sdk.open(frameWidth, frameHeight) && sdk.startScan()
    }

    /** Reads a code in an NV21 preview frame, within the option's limitArea. */
    fun decode(frame: ByteArray, width: Int, height: Int): String? {
        if (sdkOpen) {
            sdk.multiDecodeImage(frame, 1)?.firstOrNull()?.let { return it }
        }
        val area = frameArea(width, height)
        return read(PlanarYUVLuminanceSource(frame, width, height, area.left, area.top, area.width(), area.height(), false))
    }

    /** Reads a code in a photo; the SDK gets a copy, as it recycles what it decodes. */
    fun decode(photo: Bitmap): String? {
        val pixels = IntArray(photo.width * photo.height)
        photo.getPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
        return read(RGBLuminanceSource(photo.width, photo.height, pixels))
            ?: sdk.decodeImage(photo.copy(Bitmap.Config.ARGB_8888, false))
    }

    private fun read(source: LuminanceSource): String? = try {
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: NotFoundException) {
        null
    } finally {
        reader.reset()
    }

    /**
     * The limitArea in frame pixels. The camera gives landscape frames to a portrait view, turned
     * a quarter clockwise: view x runs along frame rows from the bottom, view y along columns.
     */
    private fun frameArea(width: Int, height: Int): Rect {
        val whole = Rect(0, 0, width, height)
        val limit = option.limitArea ?: return whole
        val view = previewRect ?: return whole
        if (view.width() <= 0 || view.height() <= 0) return whole
        val area = if (width > height && view.height() > view.width()) {
            Rect(limit.top * width / view.height(), (view.width() - limit.right) * height / view.width(),
                limit.bottom * width / view.height(), (view.width() - limit.left) * height / view.width())
        } else {
            Rect(limit.left * width / view.width(), limit.top * height / view.height(),
                limit.right * width / view.width(), limit.bottom * height / view.height())
        }
        return if (area.intersect(whole) && !area.isEmpty) area else whole
    }
}
