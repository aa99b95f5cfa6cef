/*
 * Registers the chat service's REST routes and a WebSocket route on the backend, all served by one
 * ChatService kept per BackendStub in a synchronized weak map and replaced on each install. A
 * visitor logs in with a merchant's app id and secret, which creates the visitor once, with a
 * channel number from a process-wide counter. After that, notice assigns the agent with the fewest
 * visitors, chat stores the visitor's messages, and history pages them ten at a time below a cid
 * cursor. Agent messages and typing events go out as Pusher-style frames on the socket subscribed
 * to the visitor's "cu" channel. uploadInfo registers a PUT route per object key that checks an
 * OSS authorization header and also serves the stored bytes as a file.
 */
package com.selreria.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Channels stay unique across resets, so a client of an earlier test never gets a later visitor's events. */
private val channelSeq = AtomicInteger()
private val chats: MutableMap<BackendStub, ChatService> = Collections.synchronizedMap(WeakHashMap())

/** The chat service's state on this stand-in, fresh after each reset. */
val BackendStub.chat: ChatService get() = chats.getValue(this)

/** The customer-service chat service's endpoints (see [ChatService]). */
fun BackendStub.installCssdkRoutes() {
    val chat = ChatService(this)
    chats[this] = chat
    route("POST", "/index/index/sdk") { chat.login(it.params) }
    route("POST", "/admin/event/notice") { chat.notice(it.params) }
    route("POST", "/admin/event/chat") { chat.chat(it.params) }
    route("POST", "/admin/event/typing") { chat.typing(it.params) }
    route("POST", "/admin/event/ossuploadinfo") { chat.uploadInfo(it.params) }
    route("GET", "/admin/event/visiterhistory") { chat.history(it.params["visiter_id"], it.params["cid"]?.toIntOrNull() ?: 0) }
    route("POST", "/admin/event/getquestion") { chat.questions(it.params["business_id"]) }
    route("GET", "/app/" + ChatService.APP_KEY) { MockResponse().withWebSocketUpgrade(chat.PusherSocket()) }
}

/**
 * Stand-in for the customer-service chat service the cssdk SDK talks to (the real one cannot be
 * had), on the backend stand-in, which the SDK finds through the fallback-domain setting: the REST
 * calls under /index and /admin/event, an object store for uploads under /oss, and the
 * Pusher-protocol WebSocket under /app. It keeps merchants, agents, visitors, messages, FAQ entries
 * and uploads, and answers from them.
 */
class ChatService(private val backend: BackendStub) {

    class Merchant(val appId: String, val secret: String, val businessId: String)
    class Agent(val id: String, val name: String, val avatar: String, val welcome: String)
    class Visitor(val id: String, val name: String, val avatar: String, val businessId: String, val channel: String) {
        var agent: Agent? = null
    }
    class Message(
        val cid: Int, val visitorId: String, val businessId: String, val direction: String, val type: Int,
        var content: String, val serviceId: String, val timestamp: Long, var state: String
    )

    val merchants = mutableListOf<Merchant>()
    val agents = mutableListOf<Agent>()
    val bannedBusinesses = mutableSetOf<String>()
    val faq = mutableMapOf<String, MutableList<Pair<String, String>>>()
    val visitors = ConcurrentHashMap<String, Visitor>()
    val messages = mutableListOf<Message>()
    val uploads = ConcurrentHashMap<String, ByteArray>()
    val typingReceived = mutableListOf<String>()
    var agentsOnline = true
    var queueLength = 0
    var failNextChat = false
    /** The visitor of each history request, in order. */
    val historyRequests = mutableListOf<String>()
    private val issuedKeys = ConcurrentHashMap<String, String>()
    private val sockets = ConcurrentHashMap<String, WebSocket>()
    private var nextCid = 1

    fun baseUrl(): String = backend.url

    /** A message stored as if sent earlier; direction "to_service" is the visitor's, "to_visiter" the agent's. */
    fun addHistory(visitorId: String, businessId: String, direction: String, content: String, timestamp: Long): Message =
        synchronized(this) {
            Message(nextCid++, visitorId, businessId, direction, 0, content, agents.firstOrNull()?.id ?: "", timestamp, "readed")
                .also { messages.add(it) }
        }

    fun isSubscribed(visitorId: String): Boolean = visitors[visitorId]?.let { sockets.containsKey("cu" + it.channel) } == true

    /** The visitor's agent (or the first one) writes a message; it is stored and pushed as "my-event". */
    fun agentSays(visitorId: String, content: String, type: Int = 0) {
        val visitor = visitors.getValue(visitorId)
        val agent = visitor.agent ?: agents.first()
        val msg = synchronized(this) {
            messages.filter { it.visitorId == visitorId && it.direction == "to_service" }.forEach { it.state = "readed" }
            Message(nextCid++, visitorId, visitor.businessId, "to_visiter", type, content, agent.id, System.currentTimeMillis() / 1000, "unread")
                .also { messages.add(it) }
        }
        push(visitor, "my-event", JsonObject().apply { add("message", toJson(msg, agent.avatar)) })
    }

    fun agentTyping(visitorId: String, content: String) {
        val visitor = visitors.getValue(visitorId)
        val message = JsonObject().apply { addProperty("content", content) }
        push(visitor, "typing", JsonObject().apply { add("message", message) })
    }

    private fun push(visitor: Visitor, event: String, data: JsonObject) {
        val channel = "cu" + visitor.channel
        val frame = JsonObject().apply {
            addProperty("event", event)
            addProperty("channel", channel)
            addProperty("data", data.toString())
        }
        sockets[channel]?.send(frame.toString())
    }

    private fun toJson(msg: Message, avatar: String?): JsonObject = JsonObject().apply {
        addProperty("cid", msg.cid)
        addProperty("visiter_id", msg.visitorId)
        addProperty("business_id", msg.businessId)
        addProperty("direction", msg.direction)
        addProperty("type", msg.type)
        addProperty("content", msg.content)
        addProperty("service_id", msg.serviceId)
        addProperty("timestamp", msg.timestamp)
        addProperty("state", msg.state)
        if (avatar != null) addProperty("avatar", avatar)
    }

    private fun result(code: Int, message: String, data: Any? = null): MockResponse {
        val body = JsonObject().apply {
            addProperty("code", code)
            addProperty("message", message)
            if (data != null) add("data", Gson().toJsonTree(data))
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    @Synchronized
    fun typing(f: Map<String, String>): MockResponse {
        typingReceived.add(f["content"] ?: "")
        return result(0, "ok")
    }

    @Synchronized
    fun questions(businessId: String?): MockResponse =
        result(0, "ok", (faq[businessId] ?: emptyList<Pair<String, String>>()).map { mapOf("phone" to it.first, "email" to it.second) })

    @Synchronized
    fun login(f: Map<String, String>): MockResponse {
        val merchant = merchants.firstOrNull { it.appId == f["app_id"] && it.secret == f["app_secret"] }
            ?: return result(6, "Unknown app credentials")
        val id = f["visiter_id"] ?: ""
        val visitor = visitors.getOrPut(id) {
            Visitor(id, f["visiter_name"] ?: "", f["avatar"] ?: "", merchant.businessId, channelSeq.incrementAndGet().toString())
        }
        val config = mapOf(
            "visiter_id" to visitor.id, "visiter_name" to visitor.name, "avatar" to visitor.avatar,
            "business_id" to visitor.businessId, "groupid" to (f["groupid"]?.toIntOrNull() ?: 0),
            "online" to if (agentsOnline && agents.isNotEmpty()) 1 else 0,
            "app_key" to APP_KEY, "channel" to visitor.channel, "host" to backend.server.hostName, "port" to backend.server.port,
            "port_name" to "wsPort", "service_urls" to listOf(baseUrl()), "chat_urls" to listOf(baseUrl())
        )
        return result(0, "ok", config)
    }

    @Synchronized
    fun notice(f: Map<String, String>): MockResponse {
        val visitor = visitors[f["visiter_id"]] ?: return result(1, "Unknown visitor")
        return when {
            visitor.businessId in bannedBusinesses -> result(4, "This service has been suspended")
            !agentsOnline || agents.isEmpty() -> result(3, "No agent online")
            queueLength > 0 -> result(2, "You are number $queueLength in the queue")
            else -> {
                val agent = agents.minByOrNull { a -> visitors.values.count { it.agent == a } }!!
                visitor.agent = agent
                result(0, "ok", mapOf("service_id" to agent.id, "nick_name" to agent.name, "avatar" to agent.avatar, "welcome" to agent.welcome))
            }
        }
    }

    @Synchronized
    fun chat(f: Map<String, String>): MockResponse {
        if (failNextChat) {
            failNextChat = false
            return MockResponse().setResponseCode(500).setBody("Chat service unavailable")
        }
        val visitor = visitors[f["visiter_id"]] ?: return result(1, "Unknown visitor")
        val content = f["content"].orEmpty()
        if (content.isEmpty()) return result(1, "Empty message")
        val msg = Message(nextCid++, visitor.id, visitor.businessId, "to_service", f["type"]?.toIntOrNull() ?: 0, content,
            f["service_id"] ?: "", System.currentTimeMillis() / 1000, "unread")
        messages.add(msg)
        return result(0, "ok", msg.cid.toString())
    }

    @Synchronized
    fun uploadInfo(f: Map<String, String>): MockResponse {
        val visitor = visitors[f["visiter_id"]] ?: return result(1, "Unknown visitor")
        val key = "${visitor.id}/${issuedKeys.size + 1}.${f["ext"] ?: "bin"}"
        val keyId = "key-" + key.hashCode()
        issuedKeys[key] = keyId
        backend.route("PUT", "/oss/chat/$key") { c ->
            if (c.request.getHeader("Authorization") != "OSS $keyId") return@route MockResponse().setResponseCode(403)
            val bytes = c.request.body.readByteArray()
            uploads[key] = bytes
            backend.files["/oss/chat/$key"] = bytes
            MockResponse()
        }
        return result(0, "ok", mapOf(
            "access_key_id" to keyId, "access_key_secret" to "secret", "endpoint" to baseUrl() + "/oss",
            "bucket" to "chat", "object_key" to key, "file_url" to "${baseUrl()}/oss/chat/$key"
        ))
    }

    @Synchronized
    fun history(visitorId: String?, cursor: Int): MockResponse {
        historyRequests.add(visitorId ?: "")
        val all = messages.filter { it.visitorId == visitorId && (cursor <= 0 || it.cid < cursor) }.sortedBy { it.cid }
        val page = all.takeLast(10)
        val items = page.map { toJson(it, null) }
        return result(0, "ok", mapOf("items" to items, "rawItems" to items, "finished" to (all.size > page.size)))
    }

    /** The Pusher protocol: connection established, subscribe, ping. */
    inner class PusherSocket : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send("""{"event":"pusher:connection_established","data":"{\"socket_id\":\"1.${webSocket.hashCode()}\",\"activity_timeout\":120}"}""")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JsonParser.parseString(text).asJsonObject
            when (frame.get("event")?.asString) {
                "pusher:subscribe" -> {
                    val data = frame.get("data")
                    val channel = (if (data.isJsonObject) data.asJsonObject else JsonParser.parseString(data.asString).asJsonObject).get("channel").asString
                    // Only one socket is kept per channel, so a later subscriber replaces an
                    // earlier one and push reaches only the last; Pusher delivers an event to
                    // every subscriber of the channel. Any channel name is accepted without an
                    // auth field, whereas Pusher requires a signed auth for private- and presence-
                    // channels.
                    sockets[channel] = webSocket
                    webSocket.send("""{"event":"pusher_internal:subscription_succeeded","channel":"$channel","data":"{}"}""")
                }
                "pusher:unsubscribe" -> sockets.values.remove(webSocket)
                "pusher:ping" -> webSocket.send("""{"event":"pusher:pong","data":"{}"}""")
            }
        }
    }

    companion object {
        const val APP_KEY = "chat-key"
    }
}
