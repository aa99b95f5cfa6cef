/*
 * Checks the real-time channel service under Robolectric. With a token from app.stub, the service
 * connects, gets a client id and passes pushed messages to registered listeners. With a forged
 * token, it stays disconnected and has no client id. Each test sets UserLiveData before
 * WebSocketService.start. It then builds the service from the intent that Robolectric recorded and
 * calls startCommand itself, because the shadow application only records started services. waitFor
 * turns the main looper until the asynchronous result shows.
 */
package com.selreria.common

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class RealTimeChannelTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    @Test
    fun channelConnectsWithTheTokenKeepsTheClientIdAndDeliversMessages() {
        val user = app.stub.addUser("u7")
        UserLiveData.getInstance().value = User().apply { show_id = "u7"; token_type = "Bearer"; access_token = user.token }
        val got = CopyOnWriteArrayList<String>()
        val listener = object : MessageListener {
            override fun onMessage(text: String) {
                got.add(text)
            }
        }
        // The listener is registered before the service starts, so the push below cannot arrive
        // first. It is removed in finally, so later tests do not keep adding to this list.
        WebSocketService.addListener(listener)
        try {
            WebSocketService.start(app, "test")
            val started: Intent = shadowOf(app).nextStartedService
            Robolectric.buildService(WebSocketService::class.java, started).create().startCommand(0, 1)
            waitFor { WebSocketService.clientId != null }
            assertTrue(WebSocketService.clientId!!.startsWith("client-"))

            app.stub.push(mapOf("action" to "amount_change", "data" to mapOf("group_id" to "", "msg_body" to mapOf("balance" to 5))))
            waitFor { got.any { it.contains("amount_change") } }
            // The count must be exactly one, so a message delivered twice to the listener fails
            // the test.
            assertEquals(1, got.count { it.contains("amount_change") })
        } finally {
            WebSocketService.removeListener(listener)
        }
    }

    @Test
    fun channelRefusesAConnectionWithoutAValidToken() {
        UserLiveData.getInstance().value = User().apply { show_id = "ghost"; token_type = "Bearer"; access_token = "forged" }
        WebSocketService.start(app, "test")
        val service = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // The wait covers both the service status and the stub holding no sockets, so the client
        // id is checked only after the refused attempt has settled.
        waitFor { service.getStatus().name == "DISCONNECT" && app.stub.sockets.isEmpty() }
        assertEquals(null, WebSocketService.clientId)
    }
}
