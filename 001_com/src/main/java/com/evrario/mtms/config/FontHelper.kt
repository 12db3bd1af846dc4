package com.evrario.mtms.config

import android.graphics.Typeface
import com.evrario.mtms.SfApplication

/**
 * The app's own fonts, the files in the assets folder "fonts", loaded once by name.
 */
object FontHelper {
    private const val FONT_DIR = "fonts"
    private val fonts = mutableMapOf<String, Typeface>()

    fun loadFonts() {
        val assets = SfApplication.requireContext.assets
        assets.list(FONT_DIR)?.forEach { name ->
            fonts[name.substringBeforeLast('.')] = Typeface.createFromAsset(assets, "$FONT_DIR/$name")
        }
    }
}
