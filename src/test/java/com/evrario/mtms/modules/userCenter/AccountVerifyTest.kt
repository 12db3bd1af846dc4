/*
 * Drives the account tab's verification, person, vehicle and bank card screens end to end under
 * Robolectric. A DriverServer serves the shipped data and records every request it receives. Each
 * test points the app at the server in @Before, opens the tab in a bare FragmentActivity, and taps
 * an entry. It then builds the started activity by hand from the intent Robolectric captured,
 * because Robolectric launches nothing on its own. Helpers imitate user gestures: pressing dialog
 * buttons, choosing list items and dates, and returning a photo as the capture screen would.
 * Assertions cover the screens and the JSON bodies the server received, so typed values must reach
 * the request normalised and under the expected keys.
 */
package com.evrario.mtms.modules.userCenter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.evrario.mtms.R
import com.evrario.mtms.config.StatusTracker
import com.evrario.mtms.model.CityInfo
import com.evrario.mtms.modules.userCenter.fragment.CitySelectFragment
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.pass.AccountManager
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.AlertDialog
import android.content.DialogInterface
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File

/**
 * The account tab's verification and bank card screens, as a driver opens them from the tab,
 * against the stand-in driver server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class AccountVerifyTest {
    companion object {
        /**
         * One server for the whole class. Its requests list gathers calls from every test, so
         * assertions take the last request with a given path.
         */
        private val server = DriverServer(TEST_SERVER_PORT, File("stubs/server/data"))

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * A getter, so each use reads the application of the current test's sandbox.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointTheAppAtTheServer() {
        DeveloperMode.putString("url", server.url())
    }

    /** The account tab in a plain screen, once it has loaded the driver's info. */
    private fun showTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, UserCenterFragment()).commitNow()
        // Waits until AccountManager holds the driver info the tab fetches, so callers tap entries
        // on a loaded tab.
        awaitUntil { AccountManager.getDriverInfo() != null }
        return activity
    }

    /** Taps the tab's entry [id] and starts the screen it opens. */
    private fun <T : Activity> start(id: Int, type: Class<T>): ActivityController<T> {
        showTab().findViewById<View>(id).performClick()
        val intent = shadowOf(app).nextStartedActivity
        // If the tap started some other activity, the test fails here rather than later, on
        // missing views.
        assertEquals(type.name, intent.component?.className)
        // Returns the controller rather than the activity, so callers can still recreate the
        // screen.
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun <T : Activity> open(id: Int, type: Class<T>): T = start(id, type).get()

    private fun clickDialogButton(text: String) {
        // Searching from the window's decor view finds the button in any dialog layout. It throws
        // if no dialog was shown or no Button has the given text.
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        fun find(view: View): Button? = when (view) {
            is Button -> view.takeIf { it.text == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }

    @Test
    fun theBankCardFromTheTabShowsTheStoredCardAndSavesTheTypedOneAfterTheConfirmation() {
        val screen = open(R.id.itemBankCard, BankCardInfoActivity::class.java)
        // The stored number comes from the shipped driver data.
        assertEquals("6222000000000000", screen.findViewById<EditText>(R.id.bcNumEt).text.toString())
        // The number is typed with spaces, and the body check below expects "6222111122223333", so
        // the spaces are stripped before sending.
        screen.findViewById<EditText>(R.id.bcNumEt).setText("6222 1111 2222 3333")
        screen.findViewById<EditText>(R.id.bcAddressEt).setText("上海")
        screen.findViewById<TextView>(R.id.saveBuTv).performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickDialogButton("保存")
        // The screen finishes only after the save request is answered, so the test waits for that.
        awaitUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val body = server.requests.last { it.path == "/j-driver/driver/bankcard-info" }.body
        assertTrue(body, body.contains("\"bankcard_number\":\"6222111122223333\"") && body.contains("\"bankcard_address\":\"上海\""))
    }

    @Test
    fun verificationFromTheTabShowsTheAuditAndOpensThePersonFormToRead() {
        val verify = open(R.id.itemVerify, VerifyActivity::class.java)
        // The first line of the view's text is the audit status; any further lines carry details.
        assertEquals("审核通过", verify.findViewById<TextView>(R.id.biVerifyView).text.lines().first())
        verify.findViewById<View>(R.id.llPersonInfo).performClick()
        // The person form is started for a result, so its intent is read from the verify
        // activity's shadow, not the application's.
        val started = shadowOf(verify).nextStartedActivityForResult.intent
        val person = Robolectric.buildActivity(PersonInfoActivity::class.java, started).setup().get()
        assertEquals("张师傅", person.findViewById<EditText>(R.id.etName).text.toString())
        // Opened from verification, the form is for reading, and its nav bar offers "修改信息".
        assertEquals("修改信息", person.getNavigationBar().getRightText())
    }

    private fun newPersonForm(): ActivityController<PersonInfoActivity> {
        // Clears StatusTracker so the form starts empty rather than filled from state an earlier
        // test left.
        StatusTracker.clear()
        // PageType.INPUT opens the form for a new entry. The intent is started on the application,
        // so it is read from the application's shadow.
        PersonInfoActivity.launch(app, PageType.INPUT)
        return Robolectric.buildActivity(PersonInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** Taps a photo slot and hands back a picture as the capture screen does, then waits for its upload. */
    private fun takePhoto(screen: Activity, slot: Int, uploaded: () -> Boolean) {
        // Tapping the slot starts the capture screen for a result.
        screen.findViewById<View>(slot).performClick()
        val capture = shadowOf(screen).nextStartedActivityForResult
        val file = java.io.File(app.cacheDir, "photo$slot.jpg")
        // Writes a real 8x8 JPEG so the upload step has a file it can decode.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        // The picType the form sent is returned unchanged, which tells the form which slot the
        // picture belongs to.
        val picType = capture.intent.getSerializableExtra("picType")
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK,
            Intent().putExtra("picType", picType as java.io.Serializable).putExtra("imgPath", file.path))
        awaitUntil(done = uploaded)
    }

    private fun pickDate(screen: Activity, field: Int) {
        // Remembers the current latest dialog, so the wait below only accepts a newly shown one
        // and not one left by an earlier pick.
        val before = ShadowDialog.getLatestDialog()
        screen.findViewById<View>(field).performClick()
        awaitUntil { ShadowDialog.getLatestDialog().let { it != before && it?.isShowing == true } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePersonFormRefusesAnEmptyName() {
        val person = newPersonForm().get()
        // The ID number is filled but the name is empty, so validation stops the form before any
        // request is sent.
        person.findViewById<EditText>(R.id.etIdCard).setText("110101199202023456")
        person.findViewById<TextView>(R.id.tvGoNext).performClick()
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.none { it.path == "/j-driver/driver/app-basic-info/v3" })
    }

    @Test
    fun aSupplierFillsThePersonFormWithPhotosAndSubmitsIt() {
        // Loads the tab first so AccountManager holds the driver info before the form is filled.
        showTab()
        val person = newPersonForm().get()
        person.findViewById<EditText>(R.id.etName).setText("李四")
        person.findViewById<EditText>(R.id.etIdCard).setText("110101199202023456")
        person.findViewById<View>(R.id.stlCity).performClick()
        val city = shadowOf(person).nextStartedActivityForResult
        // The city is returned with the picker's own result code instead of RESULT_OK. Its code
        // "310100" is what the body must carry.
        shadowOf(person).receiveResult(city.intent, CitySelectFragment.RESULT_CITY_SELECTED, Intent().putExtra("selectedCity", CityInfo("310100", "上海", null, null)))
        takePhoto(person, R.id.idCardFrontUc) { person.formData.idCardFrontOrigin.isNotEmpty() }
        takePhoto(person, R.id.idCardBackUc) { person.formData.idCardBackOrigin.isNotEmpty() }
        takePhoto(person, R.id.idJiashiFrontUc) { person.formData.driverFrontOrigin.isNotEmpty() }
        takePhoto(person, R.id.idJiashiBackUc) { person.formData.driverBackOrigin.isNotEmpty() }
        // Both the ID card's and the driving licence's validity dates must be set before
        // submitting.
        pickDate(person, R.id.stlIdCardTime)
        pickDate(person, R.id.stlJiashiTime)
        person.findViewById<TextView>(R.id.tvGoNext).performClick()
        awaitUntil { person.isFinishing }
        assertTrue(person.isFinishing)
        assertTrue(server.requests.any { it.path == "/j-driver/image" && it.method == "POST" })
        val body = server.requests.last { it.path == "/j-driver/driver/app-basic-info/v3" }.body
        // The JSON in the body escapes slashes, so the uploaded path appears as
        // driver\/upload\/photo.jpg.
        assertTrue(body, body.contains("\"name\":\"李四\"") && body.contains("\"city\":\"310100\"") &&
            body.contains("\"id_card_front_url\":\"driver\\/upload\\/photo.jpg\"") && body.contains("\"type\":\"SUPPLIER\""))
    }

    /** Waits for the dialog [open] shows. */
    private fun awaitNewDialog(open: () -> Unit): AlertDialog {
        // Compared by identity with the dialog after open(), so a dialog still showing from an
        // earlier step does not end the wait.
        val before = ShadowDialog.getLatestDialog()
        open()
        awaitUntil { ShadowDialog.getLatestDialog().let { it != before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun choose(screen: Activity, field: Int, item: String) {
        val list = awaitNewDialog { screen.findViewById<View>(field).performClick() }.listView
        // The dialog's list can fill asynchronously, so the test waits for the item before looking
        // up its index.
        awaitUntil { (0 until list.adapter.count).any { list.adapter.getItem(it) == item } }
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        // Clicks by position and passes no row view.
        list.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aVehicleFromVerificationIsChangedSavedAndSubmittedWithTheVerification() {
        val verify = open(R.id.itemVerify, VerifyActivity::class.java)
        verify.findViewById<View>(R.id.llVehicleInfo).performClick()
        val request = shadowOf(verify).nextStartedActivityForResult
        val vehicle = Robolectric.buildActivity(VehicleInfoActivity::class.java, request.intent).setup().get()
        // The plate is filled in from the shipped vehicle data.
        assertEquals("京A12345", vehicle.findViewById<EditText>(R.id.etVehicleNum).text.toString())
        // The nav bar's right button is tapped first, before any field dialog is opened.
        vehicle.getNavigationBar().findViewById<View>(R.id.naviRightTv).performClick()
        val plate = awaitNewDialog { vehicle.findViewById<View>(R.id.stlVehicleNum).performClick() }
        (plate.window!!.decorView as ViewGroup).let { root ->
            fun find(view: View): EditText? = view as? EditText
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
            // Typed with a lower-case letter. The body below expects "京B54321", so the plate is
            // upper-cased on the way to the request.
            find(root)!!.setText("京b54321")
        }
        plate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        choose(vehicle, R.id.stlVehicleType, "厢式货车")
        choose(vehicle, R.id.stlVehicleLength, "4.2米")
        vehicle.findViewById<TextView>(R.id.tvGoNext).performClick()
        // Type and length are not enough: the first submit is refused because the insurance amount
        // is missing.
        assertEquals("请填写车辆商业险保险单保额", ShadowToast.getTextOfLatestToast())
        vehicle.findViewById<EditText>(R.id.insuranceAmountEditView).setText("50")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        vehicle.findViewById<TextView>(R.id.tvGoNext).performClick()
        // Asserted without waiting, because saving the vehicle finishes the screen during the
        // click itself.
        assertTrue(vehicle.isFinishing)
        // The two activities are not linked in Robolectric, so the vehicle screen's result is
        // handed to the verification screen by hand.
        shadowOf(verify).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        verify.findViewById<TextView>(R.id.tvGoNext).performClick()
        awaitUntil { verify.isFinishing }
        assertTrue(verify.isFinishing)
        val body = server.requests.last { it.path == "/j-driver/driver/app-basic-info/v3" }.body
        // "4.2米" is sent as "4.2". The stored driver name goes out unchanged along with the
        // vehicle.
        assertTrue(body, body.contains("\"vehicle_number\":\"京B54321\"") && body.contains("\"vehicle_length\":\"4.2\"") &&
            body.contains("\"name\":\"张师傅\""))
    }

    /** Opens the dialog of [field], turns the screen, and checks that no dialog comes back without its answer. */
    private fun turnWithDialogOpen(screen: ActivityController<out FragmentActivity>, field: Int) {
        awaitNewDialog { screen.get().findViewById<View>(field).performClick() }
        // recreate destroys and rebuilds the activity as a configuration change does. The
        // controller then holds the new instance, which is why screen.get() is read again below.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<DialogFragment>(), screen.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun turnedAccountScreensCloseTheListsThatLostTheirAnswer() {
        // Keeps the controller, so the verification screen itself can be recreated later.
        val verify = start(R.id.itemVerify, VerifyActivity::class.java)
        verify.get().findViewById<View>(R.id.llVehicleInfo).performClick()
        val vehicle = Robolectric.buildActivity(VehicleInfoActivity::class.java, shadowOf(verify.get()).nextStartedActivityForResult.intent).setup()
        vehicle.get().getNavigationBar().findViewById<View>(R.id.naviRightTv).performClick()
        turnWithDialogOpen(vehicle, R.id.stlVehicleType)
        // With a second vehicle, the verification screen asks which one.
        StatusTracker.vehicleList.add(VehicleInfo())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        turnWithDialogOpen(verify, R.id.llVehicleInfo)
        val person = newPersonForm()
        // The person form is checked through two of its fields, the ID card validity date and its
        // length.
        turnWithDialogOpen(person, R.id.stlIdCardTime)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        turnWithDialogOpen(person, R.id.stlIdCardLengthTime)
    }
}
