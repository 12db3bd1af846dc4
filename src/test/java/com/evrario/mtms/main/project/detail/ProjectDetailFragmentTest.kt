/*
 * Opens ProjectDetailFragment through ContainerActivity.start with a plan_id and an optional
 * ItemType, then replays the started intent to build the real screen. Project and route items show
 * the project bar, while a null type is used for self-route plans, which show the route card. Each
 * test waits for the view that matches its type to turn visible before it acts. The server answers
 * PL9 from temporary files with a refused intention and everything else from the shipped data.
 * Tests check both the screen and the server's request log.
 */
package com.evrario.mtms.main.project.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.TextureMapView
import com.evrario.mtms.R
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.config.CityGroupSync
import com.evrario.mtms.model.ItemType
import com.evrario.mtms.modules.route.map.RouteMapFragment
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File
import java.nio.file.Files

/**
 * A supply item's detail in ContainerActivity, as its card opens it, against the stand-in server's data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class ProjectDetailFragmentTest {
    companion object {
        /**
         * errmsg carries the text that the refused-intention test expects as a toast. errno stays
         * 0, so the refusal lies only in success being false in the result.
         */
        private fun answer(result: String) = """{"errno":0,"errmsg":"意向已满","servertime":1,"result":$result}"""

        /** A plan whose intention the server refuses, in front of the shipped data. */
        private val answers = Files.createTempDirectory("detail").toFile().apply {
            File(this, "j-driver/self-route-plan/PL9").mkdirs()
            // PL9 starts without an intention, so its button shows the same starting text as
            // PL1's.
            File(this, "j-driver/self-route-plan/PL9.json").writeText(answer("""{"plan_id":"PL9","intention":false}"""))
            File(this, "j-driver/self-route-plan/PL9/intention.json").writeText(answer("""{"success":false}"""))
        }
        /**
         * The temporary answers come first, so only the PL9 paths differ from the shipped data.
         */
        private val server = DriverServer(TEST_SERVER_PORT, answers, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
    }

    /**
     * Builds a plain opener activity only to capture the intent that ContainerActivity.start
     * sends. ContainerActivity is then built from that intent, so the fragment gets its arguments
     * the way the app passes them.
     */
    private fun openDetail(id: String, type: ItemType?): FragmentActivity {
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ContainerActivity.start(opener, ProjectDetailFragment::class.java, Bundle().apply {
            putString("plan_id", id)
            // A null type is stored as is; openPlan uses this to open a self-route plan.
            putSerializable("type", type)
        })
        return Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
    }

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The self-route plan's intention button (the project bar below holds one of the same id). */
    private fun FragmentActivity.intention() = findViewById<View>(R.id.selfRouteBottomView).findViewById<TextView>(R.id.intentionTv)

    @Test
    fun aProjectShowsItsCardsAndItsBarSignsUp() {
        val detail = openDetail("P1", ItemType.Project)
        val bar = detail.findViewById<View>(R.id.projectBottomView)
        // The project bar turns visible only after the detail answer has arrived, which makes it
        // the point at which checks can start.
        awaitUntil { bar.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.vehicleInfoView).visibility)
        assertEquals("我要加入", detail.text(R.id.intentionTv))
        detail.findViewById<View>(R.id.intentionTv).performClick()
        awaitUntil { detail.text(R.id.intentionTv) == "取消加入" }
        assertEquals("取消加入", detail.text(R.id.intentionTv))
        val request = server.requests.last()
        // The detail's sign-up uses the same endpoint and body as the home card's join button.
        assertEquals("POST /j-driver/escort/supply/P1/sign", "${request.method} ${request.path}")
        assertTrue(request.body, request.body.contains("\"signed\":true"))
    }

    @Test
    fun aRouteHasNoSignUp() {
        val detail = openDetail("R1", ItemType.Route)
        awaitUntil { detail.findViewById<View>(R.id.projectBottomView).visibility == View.VISIBLE }
        // A route shows the bar but hides its sign-up button completely.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.intentionTv).visibility)
    }

    private fun openPlan(id: String): FragmentActivity {
        val detail = openDetail(id, null)
        awaitUntil { detail.findViewById<View>(R.id.routeMsgView).visibility == View.VISIBLE }
        return detail
    }

    @Test
    fun aSelfRoutePlanShowsItsRouteAndVehicleCards() {
        // Vehicle models are loaded and awaited first, because the claim card's text is checked
        // against them.
        CityGroupSync.sync(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        awaitUntil { CityGroupSync.vehicleModels().isNotEmpty() }
        val detail = openPlan("PL1")
        // These texts come from PL1 in the shipped data, such as one waypoint and a mileage shown
        // with one decimal.
        assertEquals("1个途经点", detail.text(R.id.nodeTv))
        assertEquals("120.0km", detail.text(R.id.mileageTv))
        assertEquals("厢式货车", detail.text(R.id.claimTv))
        assertEquals("无需包装", detail.text(R.id.pkgTv))
    }

    @Test
    fun theRouteCardOpensTheRouteMap() {
        val detail = openPlan("PL1")
        detail.findViewById<View>(R.id.centerMapTv).performClick()
        val started: Intent = shadowOf(detail).nextStartedActivity
        assertEquals(RouteMapFragment::class.java.canonicalName, started.getStringExtra("fragment_class_name"))
        val map = Robolectric.buildActivity(ContainerActivity::class.java, started).setup().get()
        val markers = map.findViewById<TextureMapView>(R.id.mapView).map.mapScreenMarkers
        // Three markers are expected for PL1, whose route has one waypoint.
        assertEquals(3, markers.size)
    }

    @Test
    fun aPlansIntentionReachesTheServerAndTurnsItsButton() {
        val detail = openPlan("PL1")
        val button = detail.intention()
        assertEquals("加入意向", button.text.toString())
        button.performClick()
        awaitUntil { button.text == "已加意向" }
        assertEquals("已加意向", button.text.toString())
        val request = server.requests.last()
        assertEquals("POST /j-driver/self-route-plan/PL1/intention", "${request.method} ${request.path}")
        // The intention is sent as JSON with intention set to true, to the plan's own intention
        // path.
        assertTrue(request.body, request.body.contains("\"intention\":true"))
    }

    @Test
    fun aRefusedIntentionLeavesTheButton() {
        val detail = openPlan("PL9")
        detail.intention().performClick()
        // The refusal shows the answer's errmsg as a toast, and the button keeps its starting text
        // because the result carried success false.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "意向已满" }
        assertEquals("意向已满", ShadowToast.getTextOfLatestToast())
        assertEquals("加入意向", detail.intention().text.toString())
    }
}
