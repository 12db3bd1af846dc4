/*
 * Runs NetTestActivity through setup and walks its whole view tree, checking that the title text
 * and an EtAndSpinnerView are shown and that the one CustomParamView starts unfilled.
 */
package com.miravio.tools.lib.woodpecker

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miravio.tools.lib.woodpecker.activity.NetTestActivity
import com.miravio.tools.lib.woodpecker.widget.CustomParamView
import com.miravio.tools.lib.woodpecker.widget.EtAndSpinnerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetTestActivityTest {

    /**
     * Answers the view followed by each child's subtree, depth first; a view that is not a
     * ViewGroup adds nothing more.
     */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theNetworkTestScreenShowsItsHostAndParameterFields() {
        val activity = Robolectric.buildActivity(NetTestActivity::class.java).setup().get()
        val views = all(activity.window.decorView)
        // isShown holds only when the view and all its ancestors are visible and attached.
        assertTrue(views.any { it is TextView && it.text.toString() == "网络测试" && it.isShown })
        assertTrue(views.any { it is EtAndSpinnerView && it.isShown })
        // single() fails if there are none or more than one.
        val param = views.filterIsInstance<CustomParamView>().single()
        assertEquals(false, param.isFilled())
    }
}
