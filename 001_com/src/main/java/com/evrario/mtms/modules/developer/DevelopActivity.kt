package com.evrario.mtms.modules.developer

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.evrario.mtms.R
import com.evrario.mtms.ViewIds
import com.evrario.mtms.base.BaseActivity
import com.evrario.mtms.j.ViewUtils
import devtools.lib.fragment.api.core.host.DeveloperHelper

class DevelopActivity : BaseActivity() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)
        // Skipped silently when the layout has no placeV view.
        findCachedViewById(ViewIds.placeV)?.let { ViewUtils.hideView(it) }
        // Runs after setContentView so developerContainer is already inflated.
        DeveloperHelper.attach(this, R.id.developerContainer)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back key: the developer panel may consume it, otherwise the activity closes
            KeyEvent.KEYCODE_BACK -> if (DeveloperHelper.isEnabled()) {
                true
            } else {
                finish()
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Found views are cached by id, but a null lookup is not, so an absent id is searched again on
     * every call.
     */
    fun findCachedViewById(id: Int): View? = viewCache[id] ?: findViewById<View>(id)
            ?.also {
                viewCache[id] = it
            }
}
