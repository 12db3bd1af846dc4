/*
 * Checks HomeFragment's supply list, its join, phone, share, card and city-picker actions, the
 * driver reminder card and the city lookup from a location fix. Each list test hosts the fragment
 * in a bare FragmentActivity and waits on the main looper until the server's items are bound. It
 * then acts on views and checks both the screen and the server's request log. Some state outlives
 * a single test in singletons such as CityManager, AccountManager and ModuleInitializer. For that
 * reason the class runs in its own sandbox, and the location test clears CityManager before use.
 * The server answers first from files written to a temporary folder, then from the shipped data.
 */
package com.evrario.mtms.main.home

import android.Manifest
import com.evrario.mtms.awaitUntil
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrario.mtms.R
import com.evrario.mtms.pass.AccountManager
import com.evrario.mtms.config.CityGroupSync
import com.evrario.mtms.model.CityManager
import com.evrario.mtms.base.ContainerActivity
import com.evrario.mtms.modules.selfrouteplan.view.SelfRoutePlanCardView
import com.evrario.mtms.modules.userCenter.fragment.CitySelectFragment
import com.miravio.map.location.LocationData
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File
import java.nio.file.Files
import java.util.Locale

/**
 * The supply tab against the stand-in driver server, in a plain FragmentActivity.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the city lists another class loaded stay in CityManager.
@Config(instrumentedPackages = ["stub.server", "com.evrario.mtms.main.home"])
class HomeFragmentTest {
    companion object {
        /**
         * Wraps a result in an envelope with errno 0 and an empty errmsg, the shape of every
         * answer file written here.
         */
        private fun answer(result: String) = """{"errno":0,"errmsg":"","servertime":1,"result":$result}"""
        /**
         * Built once per class. The file paths mirror the request paths the tests assert, with _
         * where those paths hold an id, such as P1 in the sign request.
         */
        private val answers = Files.createTempDirectory("home").toFile().apply {
            File(this, "j-driver/escort/supply/_").mkdirs()
            // Two items, one project and one route, so the list must show exactly two cards. P1
            // starts unsigned, which the join test relies on.
            File(this, "j-driver/escort/supply/v2.json").writeText(answer("""{"page":1,"per_page":20,"total":2,
                "total_page":1,"list":[{"item_id":"P1","item_name":"城配项目","item_type":"PROJECT","signed":false,
                "contact_phone":"13800000000"},{"item_id":"R1","item_name":"干线路线","item_type":"ROUTE"}]}"""))
            File(this, "j-driver/escort/supply/_/sign.json").writeText(answer("""{"success":true}"""))
            File(this, "j-driver/escort/project").mkdirs()
            File(this, "j-driver/escort/project/_.json").writeText(answer(
                """{"project_id":"P1","project_name":"城配项目","city_name":"深圳市","goods_types_str":"日用品"}"""))
            File(this, "j-driver/city/base").mkdirs()
            File(this, "j-driver/city/base/current.json").writeText(answer("""{"code":"755","name":"深圳市"}"""))
            File(this, "j-driver/driver").mkdirs()
            // Copies the shipped driver profile and inserts two reminder fields at the start of
            // its result. replaceFirst needs the shipped file to contain that exact text, spacing
            // included; otherwise nothing is inserted and the reminder test fails.
            File(this, "j-driver/driver/me.json").writeText(File("stubs/server/data/j-driver/driver/me.json").readText()
                .replaceFirst("\"result\": {", "\"result\": {\"permanent_reminder_text\":\"请补全车辆信息\",\"permanent_reminder_url\":\"x\","))
            // One classify group with two cities: the source of both checks in
            // theCityGroupsComeFromTheServer.
            File(this, "j-driver/city/base/group.json").writeText(answer(
                """[{"classify":"S","cities":[{"code":"755","name":"深圳市"},{"code":"20","name":"广州市"}]}]"""))
        }
        /**
         * The temporary answers are given before the shipped data, so the test's file is used
         * wherever both hold the same path.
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
     * commitNow creates the fragment's views at once so the list can be found. The wait then runs
     * without moving the clock until both server items are bound.
     */
    private fun showHome(): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.homeSupplyRv)
        awaitUntil { list.childCount >= 2 }
        return list
    }

    @Test
    fun theSupplyTabListsThePlansOfTheServer() {
        val list = showHome()
        assertEquals(2, list.childCount)
        assertEquals("城配项目", list.getChildAt(0).findViewById<TextView>(R.id.some_id).text.toString())
        assertEquals("干线路线", list.getChildAt(1).findViewById<TextView>(R.id.some_id).text.toString())
    }

    @Test
    fun joiningAProjectReachesTheServerAndTurnsItsButton() {
        val card = showHome().getChildAt(0)
        // The click goes to the joinLv container, while its joinTv label is the part whose text
        // changes.
        card.findViewById<View>(R.id.joinLv).performClick()
        val joinText = card.findViewById<TextView>(R.id.joinTv)
        awaitUntil { joinText.text == "取消加入" }
        assertEquals("取消加入", joinText.text.toString())
        val request = server.requests.last()
        assertEquals("POST /j-driver/escort/supply/P1/sign", "${request.method} ${request.path}")
        // The body is JSON with signed set to true, so the unsigned P1 is being joined rather than
        // left.
        assertTrue(request.body, request.body.contains("\"signed\":true"))
    }

    @Test
    fun aPhonedProjectStaysMarkedContacted() {
        val card = showHome().getChildAt(0) as SelfRoutePlanCardView
        card.findViewById<View>(R.id.phoneIv).performClick()
        // Visibility is checked with no waiting, so the card must mark itself contacted inside the
        // click.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.connectedTv).visibility)
        // The next start reads the mark back.
        ModuleInitializer.init()
        // This holds only if the click stored the mark under the project id P1.
        assertTrue(ModuleInitializer.isConnected("P1"))
    }

    @Test
    fun aDriverWithAReminderSeesItsCardWhoseLinkOpensTheVerificationPage() {
        var refreshed = false
        // Refreshes the driver info before the fragment is shown, so the reminder fields from the
        // edited profile are already there when the card is checked.
        AccountManager.refreshDriverInfo { refreshed = it }
        awaitUntil { refreshed }
        val card = showHome().rootView.findViewById<View>(R.id.homeRemindCard)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("请补全车辆信息", card.findViewById<TextView>(R.id.tipTv).text.toString())
        card.findViewById<View>(R.id.editInfoTv).performClick()
        // The link must start an activity whose initRoute extra names the verification page.
        assertEquals("OrderAuthenticationPage", shadowOf(card.context as FragmentActivity).nextStartedActivity.getStringExtra("initRoute"))
    }

    @Test
    fun theCityGroupsComeFromTheServer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The sync fills CityManager in the background, so the test waits on the list rather than
        // on the call.
        CityGroupSync.sync(activity)
        awaitUntil { CityManager.cityList.isNotEmpty() }
        assertEquals(listOf("深圳市", "广州市"), CityManager.cityList.map { it.name })
        assertEquals(listOf("S"), CityManager.classifyList)
    }

    @Test
    fun aChosenCityReloadsTheSupplyOfThatCity() {
        val home = showHome()
        home.rootView.findViewById<View>(R.id.homeCityTv).performClick()
        val started = shadowOf(home.context as FragmentActivity).nextStartedActivity
        // The picker opens as CitySelectFragment inside ContainerActivity, named by the
        // fragment_class_name extra. That intent is then replayed to build the picker screen.
        assertEquals(CitySelectFragment::class.java.canonicalName, started.getStringExtra("fragment_class_name"))
        val selector = Robolectric.buildActivity(ContainerActivity::class.java, started).setup().get()
        val cities = selector.findViewById<RecyclerView>(R.id.cityRv)
        awaitUntil { cities.childCount >= 3 }
        (0 until cities.childCount).map { cities.getChildAt(it) as TextView }.first { it.text == "广州市" }.performClick()
        // The picker reports the choice through its result code. The result is never fed back
        // here, yet home must still reload with city_code=20 and show the new name.
        assertEquals(CitySelectFragment.RESULT_CITY_SELECTED, shadowOf(selector).resultCode)
        awaitUntil { server.requests.last().query.contains("city_code=20") }
        assertTrue(server.requests.last().query, server.requests.last().query.contains("city_code=20"))
        assertEquals("广州市", home.rootView.findViewById<TextView>(R.id.homeCityTv).text.toString())
    }

    @Test
    fun aCardOpensTheDetailOfItsProject() {
        val home = showHome()
        // A click on the card itself, not on one of its buttons, opens the project detail.
        home.getChildAt(0).performClick()
        val started = shadowOf(home.context as FragmentActivity).nextStartedActivity
        val detail = Robolectric.buildActivity(ContainerActivity::class.java, started).setup().get()
        val goods = detail.findViewById<TextView>(R.id.someTypeTv)
        awaitUntil { goods.text.isNotEmpty() }
        // The detail loads the project by its id; the answer comes from project/_.json.
        assertEquals("GET /j-driver/escort/project/P1", server.requests.last().let { "${it.method} ${it.path}" })
        assertEquals("城配项目", detail.findViewById<TextView>(R.id.nameTv).text.toString())
        assertEquals("日用品", goods.text.toString())
    }

    @Test
    fun sharingAProjectSendsTheServersShareText() {
        val home = showHome()
        // Sharing asks the server for share text for the project, then starts a chooser whose
        // wrapped send intent carries that text.
        home.getChildAt(0).findViewById<View>(R.id.shareWeChatTv).performClick()
        val activity = shadowOf(home.context as FragmentActivity)
        awaitUntil { activity.peekNextStartedActivity() != null }
        val send = activity.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(server.requests.last().query.contains("project_id=P1"))
        assertEquals("城配项目正在招募司机，点开查看线路和运费\nhttps://share.logistics.example/project/P1",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** A geocoder that places every fix in Shenzhen. */
    @Implements(Geocoder::class)
    class ShenzhenGeocoder {
        /**
         * Replaces Geocoder.getFromLocation under this test's shadow config. It ignores the
         * coordinates and maxResults and always answers with one address whose locality is set.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.CHINA).apply { locality = "深圳市" })
    }

    @Test
    @Config(shadows = [ShenzhenGeocoder::class])
    fun aFixAsksTheServerForTheCityByItsName() {
        val app = RuntimeEnvironment.getApplication()
        // Grants fine location so that code which checks the permission goes ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 114.06; time = 1 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        // CityManager is static and may still hold a city or callback from another test in this
        // sandbox. Both are cleared so the wait below can only end through this fix.
        CityManager.currentCity = null
        CityManager.onCityChangeBlock = null
        // The fix goes straight to CityManager. The geocoder turns it into a locality name, and
        // that name is sent to the server's current-city lookup.
        CityManager.onLocationChanged(LocationData(fix.latitude, fix.longitude))
        awaitUntil { CityManager.currentCity != null }
        // 755 is the code in current.json, which shows the city came from the server's answer.
        assertEquals("755", CityManager.currentCity?.code)
        val request = server.requests.last()
        assertEquals("/j-driver/city/base/current", request.path)
        // The geocoded name must reach the server as a percent-encoded city_name query parameter.
        assertTrue(request.query, request.query.contains("city_name=%E6%B7%B1%E5%9C%B3%E5%B8%82"))
    }
}
