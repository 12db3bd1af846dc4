/*
 * Screen that sets activity_develop, hides placeV, and then lets DeveloperHelper attach into
 * developerContainer; setContentView must run first so both lookups find their views.
 */
package com.evrario.mtms.modules.developer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity
import lib.developer.env.host.core.DeveloperHelper
import lib.ui.common.ext.gone

class DevelopActivity : BaseActivity() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)
        findCachedViewById(ViewIds.placeV)?.let { it.gone() }
        DeveloperHelper.attach(this, R.id.developerContainer)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back key: the panel has no pages of its own to go back through, so back leaves it
            KeyEvent.KEYCODE_BACK -> {
                finish()
                // Returning false marks the key as unhandled, but finish() has already been
                // called, so the screen still closes.
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Checks viewCache first and calls findViewById only on a miss, caching non-null results only,
     * so an absent id is searched again on every call.
     */
    fun findCachedViewById(id: Int): View? = viewCache[id] ?: findViewById<View>(id)
            ?.also {
                viewCache[id] = it
            }
}
