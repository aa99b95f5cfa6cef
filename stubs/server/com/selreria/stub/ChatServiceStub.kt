package com.selreria.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the customer-service chat service the cssdk SDK talks to (the real one cannot be
 * had): the REST calls under /index and /admin/event, an object store for uploads under /oss, and
 * the Pusher-protocol WebSocket under /app. It keeps merchants, agents, visitors, messages, FAQ
 * entries and uploads, and answers from them. The SDK finds it through the system property
 * selreria.fallback_domain, which start() sets.
 */
class ChatServiceStub : Dispatcher() {

    class Merchant(val appId: String, val secret: String, val businessId: String)
    class Agent(val id: String, val name: String, val avatar: String, val welcome: String)
    class Visitor(val id: String, val name: String, val avatar: String, val businessId: String, val channel: String) {
        var agent: Agent? = null
    }
    class Message(
        val cid: Int, val visitorId: String, val businessId: String, val direction: String, val type: Int,
        var content: String, val serviceId: String, val timestamp: Long, var state: String
    )

    val server = MockWebServer()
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
    private var nextChannel = 1

    fun start(): ChatServiceStub {
        server.dispatcher = this
        server.start()
        System.setProperty("selreria.fallback_domain", baseUrl())
        return this
    }

    fun baseUrl(): String = server.url("/").toString().trimEnd('/')

    fun reset() {
        synchronized(this) {
            merchants.clear(); agents.clear(); bannedBusinesses.clear(); faq.clear(); visitors.clear()
            messages.clear(); uploads.clear(); typingReceived.clear(); issuedKeys.clear()
            agentsOnline = true; queueLength = 0; failNextChat = false; historyRequests.clear()
        }
        sockets.values.forEach { it.close(1000, null) }
        sockets.clear()
    }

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

    private fun form(request: RecordedRequest): Map<String, String> = request.body.readUtf8().split('&')
        .filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        return synchronized(this) {
            when {
                path.startsWith("/app/") && request.getHeader("Upgrade") == "websocket" -> MockResponse().withWebSocketUpgrade(PusherSocket())
                path == "/index/index/sdk" -> login(form(request))
                path == "/admin/event/notice" -> notice(form(request))
                path == "/admin/event/chat" -> chat(form(request))
                path == "/admin/event/typing" -> form(request).let { typingReceived.add(it["content"] ?: ""); result(0, "ok") }
                path == "/admin/event/ossuploadinfo" -> uploadInfo(form(request))
                path == "/admin/event/visiterhistory" -> history(url.queryParameter("visiter_id"), url.queryParameter("cid")?.toIntOrNull() ?: 0)
                path == "/admin/event/getquestion" -> form(request).let { f ->
                    result(0, "ok", (faq[f["business_id"]] ?: emptyList<Pair<String, String>>()).map { mapOf("phone" to it.first, "email" to it.second) })
                }
                path.startsWith("/oss/") -> oss(request, path.removePrefix("/oss/"))
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    private fun login(f: Map<String, String>): MockResponse {
        val merchant = merchants.firstOrNull { it.appId == f["app_id"] && it.secret == f["app_secret"] }
            ?: return result(6, "Unknown app credentials")
        val id = f["visiter_id"] ?: ""
        val visitor = visitors.getOrPut(id) {
            Visitor(id, f["visiter_name"] ?: "", f["avatar"] ?: "", merchant.businessId, (nextChannel++).toString())
        }
        val config = mapOf(
            "visiter_id" to visitor.id, "visiter_name" to visitor.name, "avatar" to visitor.avatar,
            "business_id" to visitor.businessId, "groupid" to (f["groupid"]?.toIntOrNull() ?: 0),
            "online" to if (agentsOnline && agents.isNotEmpty()) 1 else 0,
            "app_key" to "chat-key", "channel" to visitor.channel, "host" to server.hostName, "port" to server.port,
            "port_name" to "wsPort", "service_urls" to listOf(baseUrl()), "chat_urls" to listOf(baseUrl())
        )
        return result(0, "ok", config)
    }

    private fun notice(f: Map<String, String>): MockResponse {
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

    private fun chat(f: Map<String, String>): MockResponse {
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

    private fun uploadInfo(f: Map<String, String>): MockResponse {
        val visitor = visitors[f["visiter_id"]] ?: return result(1, "Unknown visitor")
        val key = "${visitor.id}/${uploads.size + issuedKeys.size + 1}.${f["ext"] ?: "bin"}"
        val keyId = "key-" + key.hashCode()
        issuedKeys[key] = keyId
        return result(0, "ok", mapOf(
            "access_key_id" to keyId, "access_key_secret" to "secret", "endpoint" to baseUrl() + "/oss",
            "bucket" to "chat", "object_key" to key, "file_url" to "${baseUrl()}/oss/chat/$key"
        ))
    }

    private fun oss(request: RecordedRequest, bucketAndKey: String): MockResponse {
        val key = bucketAndKey.removePrefix("chat/")
        return when (request.method) {
            "PUT" -> if (issuedKeys[key] != null && request.getHeader("Authorization") == "OSS " + issuedKeys[key]) {
                uploads[key] = request.body.readByteArray()
                MockResponse()
            } else MockResponse().setResponseCode(403)
            else -> uploads[key]?.let { MockResponse().setBody(okio.Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        }
    }

    private fun history(visitorId: String?, cursor: Int): MockResponse {
        historyRequests.add(visitorId ?: "")
        val all = messages.filter { it.visitorId == visitorId && (cursor <= 0 || it.cid < cursor) }.sortedBy { it.cid }
        val page = all.takeLast(10)
        val items = page.map { toJson(it, null) }
        return result(0, "ok", mapOf("items" to items, "rawItems" to items, "finished" to (all.size > page.size)))
    }

    /** The Pusher protocol: connection established, subscribe, ping. */
    private inner class PusherSocket : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send("""{"event":"pusher:connection_established","data":"{\"socket_id\":\"1.${webSocket.hashCode()}\",\"activity_timeout\":120}"}""")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JsonParser.parseString(text).asJsonObject
            when (frame.get("event")?.asString) {
                "pusher:subscribe" -> {
                    val data = frame.get("data")
                    val channel = (if (data.isJsonObject) data.asJsonObject else JsonParser.parseString(data.asString).asJsonObject).get("channel").asString
                    sockets[channel] = webSocket
                    webSocket.send("""{"event":"pusher_internal:subscription_succeeded","channel":"$channel","data":"{}"}""")
                }
                "pusher:unsubscribe" -> sockets.values.remove(webSocket)
                "pusher:ping" -> webSocket.send("""{"event":"pusher:pong","data":"{}"}""")
            }
        }
    }

    companion object {
        /** One server for the process: the SDK binds its first service address once. */
        val shared: ChatServiceStub by lazy { ChatServiceStub().start() }
    }
}
