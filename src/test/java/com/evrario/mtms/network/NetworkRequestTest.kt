/*
 * Sends real NetworkRequester calls for three task classes to a DriverServer that is started once
 * for the whole class, then checks the parsed callbacks and the raw requests the server recorded.
 * The companion writes errno answers into a temp directory before it builds the server from that
 * directory. Each test registers callbacks that append to events, waits until "end" arrives, and
 * then asserts on events and on server.requests.
 */
package com.evrario.mtms.network

import android.os.Looper
import com.evrario.mtms.awaitUntil
import com.evrario.mtms.model.OrderFeed
import com.evrario.mtms.network.task.BaseResponseModel
import com.evrario.mtms.network.task.DriverInfoTask
import com.evrario.mtms.network.task.EscortTaskFlowTask
import com.evrario.mtms.network.task.HeavyCargoStartTrainTask
import com.evrario.mtms.utils.NetworkRequester
import com.miravio.pass.ui.PassTokenHelper
import dev.center.config.mode.core.DeveloperMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.DriverServer
import stub.server.TEST_SERVER_PORT
import java.io.File
import java.nio.file.Files

/**
 * Requests through NetworkRequester and the task classes to the stand-in driver server.
 * Its own instrumentation config gives it its own sandbox, so NetworkApis reads the "url" set here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["stub.server"])
class NetworkRequestTest {
    companion object {
        /**
         * The files are written while the companion initialises, which is before the server on the
         * next property is built from this directory, so both answers are in place before the
         * first request.
         */
        private val answers = Files.createTempDirectory("answers").toFile().apply {
            File(this, "j-driver/heavycargo/task/start").mkdirs()
            File(this, "j-driver/heavycargo/task/start/_.json").writeText(
                """{"errno":40000010,"errmsg":"不允许发车","servertime":1,"result":null}""")
            File(this, "j-driver/driver").mkdirs()
            File(this, "j-driver/driver/userinfo.json").writeText(
                """{"errno":120001,"errmsg":"登录已失效","servertime":1,"result":null}""")
        }
        /**
         * TEST_SERVER_PORT fixes the port, and the answers directory is passed ahead of the shared
         * data directory.
         */
        private val server = DriverServer(TEST_SERVER_PORT, answers, File("stubs/server/data"))

        /**
         * Runs once after all tests. The server and its request log are shared by every test, so
         * tests read the last recorded request instead of assuming an empty log.
         */
        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * JUnit builds a new test object for each test, so every test starts with an empty list that
     * its callbacks fill in firing order.
     */
    private val events = mutableListOf<Any>()

    @Before
    fun pointTheAppAtTheServer() {
        // Runs before every test, so the key is set whatever order the tests run in.
        DeveloperMode.putString("url", server.url())
    }


    @Test
    fun aRequestComesBackParsed() {
        val context = RuntimeEnvironment.getApplication()
        NetworkRequester.request<BaseResponseModel<ArrayList<OrderFeed>>, EscortTaskFlowTask.Parameters, EscortTaskFlowTask>(
            context, EscortTaskFlowTask.Parameters("T1001"), EscortTaskFlowTask::class.java
        ) {
            // The success callback expects data to be non-null, and the !! throws inside the
            // callback if it is null.
            onSuccess { events.add(it.data!!) }
            onEnd { events.add("end") }
        }
        // The assertions below need onEnd to have fired. events[0] is the success payload because
        // onSuccess appends before onEnd.
        awaitUntil { "end" in events }
        val feeds = events[0] as ArrayList<*>
        // Index 1 is the second feed in the parsed list.
        assertEquals("司机已到达", (feeds[1] as OrderFeed).content)
        val request = server.requests.last()
        // The task id passed to Parameters ends up in the path, while the os marker travels in the
        // query.
        assertEquals("GET /j-driver/escort/history-task/T1001/operation-log", "${request.method} ${request.path}")
        assertTrue(request.query.contains("os=android"))
    }

    @Test
    fun anErrnoAnswerComesBackAsTheError() {
        NetworkRequester.request(RuntimeEnvironment.getApplication(), HeavyCargoStartTrainTask.Parameters("T7"),
            HeavyCargoStartTrainTask::class.java) {
            onSuccess { events.add("success") }
            onFailed { code, message -> events.add("$code $message") }
            onEnd { events.add("end") }
        }
        awaitUntil { "end" in events }
        // No "success" entry appears: the errno answer reaches onFailed as code and errmsg, and
        // onEnd still fires after it.
        assertEquals(listOf("40000010 不允许发车", "end"), events)
        // This request sends its parameter as a JSON body under the key task_id.
        assertEquals("""{"task_id":"T7"}""", server.requests.last().body)
    }

    @Test
    fun aLogoutErrnoLogsOut() {
        // The token is set before the request, so it appears in the query as STOKEN.
        PassTokenHelper.setToken("token-1")
        NetworkRequester.request(RuntimeEnvironment.getApplication(), DriverInfoTask.Parameter(), DriverInfoTask::class.java) {
            onEnd { events.add("end") }
        }
        awaitUntil { "end" in events }
        assertTrue(server.requests.last().query.contains("STOKEN=token-1"))
        // After the userinfo answer with errno 120001, the helper's token is expected to be empty.
        assertEquals("", PassTokenHelper.getToken())
    }
}
