package com.miravio.push.core.manager

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.miravio.push.core.modle.PushConfig
import com.miravio.push.core.modle.ReceiptMessageModel
import com.miravio.push.core.modle.SFMessage
import com.miravio.push.core.util.LogUtil
import com.miravio.push.core.websocket.manager.RetryManager
import com.miravio.smart.gson.Gsons
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/**
 * The websocket to the push server (PushConfig.url + "/websocket"). Each text the server sends is a
 * message (SFMessage as JSON): it goes to [messageHandler] (the app shows it) and is answered with
 * a receipt; feedbacks from MessageQueue go out on the same socket. A dropped socket is tried
 * again by RetryManager.
 */
class PushManager private constructor() {

    companion object {
        val instance by lazy { PushManager() }
    }

    private val client = OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build()
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var config: PushConfig? = null

    @Volatile
    private var socket: WebSocket? = null

    @Volatile
    private var open = false

    /** The app's handler of each message from the push server, called on the main thread. */
    @Volatile
    internal var messageHandler: ((SFMessage) -> Unit)? = null

    fun config(): PushConfig? = config

    fun setConfig(config: PushConfig) {
        this.config = config
    }

    /**
     * True while a socket is open or opening, so a second connect is not due.
     */
    fun isConnected(): Boolean = socket != null

    fun connect() {
        val config = config ?: return
        if (socket != null) return
        val url = Uri.parse(config.url.trimEnd('/') + "/websocket").buildUpon()
            .appendQueryParameter("appid", config.appId)
            .appendQueryParameter("cuid", config.cuid)
            .appendQueryParameter("version", config.version)
            .build().toString()
        LogUtil.log("connect $url")
        socket = client.newWebSocket(Request.Builder().url(url).build(), Listener())
    }

    /** Sends [text] on the open socket; false when there is none. */
    internal fun send(text: String): Boolean = open && socket?.send(text) == true

    fun onWebsocketPush(data: String) {
        val message = try {
            Gsons.fromJson(data, SFMessage::class.java)
        } catch (e: RuntimeException) {
            null
        }
        if (message?.mid == null) {
            LogUtil.log("not a push message: $data")
            return
        }
        messageHandler?.invoke(message)
        val config = config ?: return
        send(Gsons.toJson(ReceiptMessageModel(config.appId, config.cuid, message.mid, config.version,
            timestamp = System.currentTimeMillis() / 1000, feedbackchannel = "arrive")))
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            main.post {
                open = true
                RetryManager.reset()
                MessageQueue.instance.flush()
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            main.post { onWebsocketPush(text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            dropped(webSocket, reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            dropped(webSocket, t.toString())
        }

        private fun dropped(webSocket: WebSocket, reason: String) {
            main.post {
                if (socket !== webSocket) return@post
                LogUtil.log("push connection dropped: $reason")
                socket = null
                open = false
                RetryManager.retry()
            }
        }
    }
}
