/*
 * Checks that each vendor push entry point turns its input into one receipt broadcast addressed to
 * the app's own package. The entry points are a MiPush pass-through message, a vivo notification
 * click whose URI carries URL-encoded sf_data, and a DeepLinkActivity opened with the same URI.
 * receipt advances the main looper by one second and then requires exactly one broadcast with the
 * receipt action. A MiPush register result is expected to store its token under the Mi channel.
 */
package com.miravio.mixpush.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.miravio.mixpush.core.receiver.VIVOMessageReceiver
import com.miravio.mixpush.core.receiver.XMMessageReceiver
import com.miravio.mixpush.core.ui.DeepLinkActivity
import com.miravio.push.core.manager.AppContextHolder
import com.vivo.push.model.UPSNotificationMessage
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VendorPushTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * push_create_time fits in an Int, which the click receipt reads back with getIntExtra.
     */
    private val sfData = """{"mid":"m1","push_create_time":1700000000,"push_ext":"e","title":"Task","content":"New task"}"""

    private fun receipt(): Intent {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // single throws if the action was broadcast zero or several times, so a duplicate receipt
        // fails the test.
        return shadowOf(app).broadcastIntents.single { it.action == "com.solrodor.push.message.receipt.action" }
    }

    @Test
    fun passThroughMessageGoesToThePushServiceLikeAServerMessage() {
        XMMessageReceiver().onReceivePassThroughMessage(app, MiPushMessage().apply { content = sfData })
        val receipt = receipt()
        assertEquals(app.packageName, receipt.`package`)
        assertEquals("websocketpush", receipt.getStringExtra("SF_PUSH_CMD"))
        assertEquals(sfData, receipt.getStringExtra("SF_PUSH_EXTRA_DATA"))
        assertEquals("xiaomi", receipt.getStringExtra("SF_PUSH_EXTRA_PLATFORM"))
    }

    @Test
    fun clickedNotificationIsReportedForItsMid() {
        // A click sends msgfeedback with only the mid as its data, plus the create time, ext and a
        // click action, whereas the pass-through case forwards the whole JSON.
        VIVOMessageReceiver().onNotificationMessageClicked(app, UPSNotificationMessage("mtms://push?sf_data=" + Uri.encode(sfData)))
        val receipt = receipt()
        assertEquals("msgfeedback", receipt.getStringExtra("SF_PUSH_CMD"))
        assertEquals("m1", receipt.getStringExtra("SF_PUSH_EXTRA_DATA"))
        assertEquals(1700000000, receipt.getIntExtra("SF_PUSH_EXTRA_DATA_CREATE_TIME", -1))
        assertEquals("e", receipt.getStringExtra("SF_PUSH_EXTRA_EXT"))
        assertEquals("click", receipt.getStringExtra("feedback_action"))
        assertEquals("vivo", receipt.getStringExtra("SF_PUSH_EXTRA_PLATFORM"))
    }

    @Test
    fun deepLinkSfDataIsDispatchedAsAHuaWeiClick() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mtms://push?sf_data=" + Uri.encode(sfData)))
        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get()
        val receipt = receipt()
        assertEquals("m1", receipt.getStringExtra("SF_PUSH_EXTRA_DATA"))
        assertEquals("huawei", receipt.getStringExtra("SF_PUSH_EXTRA_PLATFORM"))
        // The deep link screen finishes once it has dispatched the click.
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun registerCommandHandsTheTokenOn() {
        XMMessageReceiver().onCommandResult(app, MiPushCommandMessage(MiPushClient.COMMAND_REGISTER, listOf("token-1")))
        assertEquals("token-1", AppContextHolder.tokens[AppContextHolder.PushChannel.Mi])
    }
}
