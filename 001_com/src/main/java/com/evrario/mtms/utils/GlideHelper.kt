package com.evrario.mtms.utils

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object GlideHelper {
    /** Glide for [view], or null once the screen it shows in is closing (Glide refuses those). */
    fun with(view: View): RequestManager? {
        var context = view.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return null
        return Glide.with(view)
    }
}
