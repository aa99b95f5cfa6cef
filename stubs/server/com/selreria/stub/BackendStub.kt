package com.selreria.stub

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's backend (REST under /App/..., the real-time WebSocket at /ws and the
 * H5/pack files), on a loopback port. It keeps state (users and their tokens, balances, contents,
 * files, connected sockets) and answers from it. The app reaches it through the fallback-domain
 * setting (system property "selreria.fallback_domain"), which [shared] sets before the app reads it.
 * Each part adds its endpoints in its own <Part>Routes.kt as `fun BackendStub.install<Part>Routes()`.
 */
class BackendStub private constructor() {
    val server = MockWebServer()
    val gson = Gson()

    class UserState(val showId: String, val token: String) {
        var balance = 0.0
        val fields = mutableMapOf<String, Any?>()
    }

    val users = mutableMapOf<String, UserState>()
    val contents = mutableMapOf<String, String>()
    val files = mutableMapOf<String, ByteArray>()
    val globalConfig = mutableMapOf<String, Any?>()
    /** The live rooms' config (/App/Live/Config): sensitive_words, barrage_price, first_recharge, bottom_window and the like. */
    val liveConfig = mutableMapOf<String, Any?>()
    /** The H5 package list (cname, md5, path), served as /h5-game/pack.json. */
    val packs = mutableListOf<Map<String, String>>()
    /** Achievements reached and not yet announced, by user. */
    val notices = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    /** Files stored through the upload stand-in, by object name; [uploadTokens] maps issued tokens to names. */
    val uploads = mutableMapOf<String, ByteArray>()
    private val uploadTokens = mutableMapOf<String, String>()
    /** While set, every /App/ call answers code 9000 (system maintenance) with this description. */
    var maintenance: String? = null
    val sockets = CopyOnWriteArrayList<WebSocket>()
    val received = CopyOnWriteArrayList<String>()
    /** Paths of the files served, in order. */
    val served = CopyOnWriteArrayList<String>()
    private val routes = mutableMapOf<String, (Call) -> MockResponse>()
    private var clientSeq = 0

    /** One request as a route sees it: its path, query and form fields, and the caller. */
    class Call(val request: RecordedRequest, val params: Map<String, String>, val user: UserState?)

    val url: String get() = server.url("/").toString().trimEnd('/')

    fun route(method: String, path: String, handler: (Call) -> MockResponse) {
        routes["$method $path"] = handler
    }

    fun ok(result: Any?): MockResponse = json(mapOf("code" to "200", "msg" to "", "result" to result))

    fun fail(code: String, msg: String): MockResponse = json(mapOf("code" to code, "msg" to msg, "result" to null))

    fun json(body: Any): MockResponse =
        MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /** A logged-in user; its token goes in the header the app sends (`Bearer: <token>`). */
    fun addUser(showId: String, balance: Double = 0.0, vararg fields: Pair<String, Any?>): UserState =
        UserState(showId, "token-$showId").also {
            it.balance = balance
            it.fields.putAll(fields)
            users[showId] = it
        }

    /** Serves [bytes] at [path] and returns their md5, as pack lists and configs name it. */
    fun addFile(path: String, bytes: ByteArray): String {
        files[path] = bytes
        return MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    /** Sends one real-time message (a JSON object) to every connected client, as the server batches them. */
    fun push(message: Map<String, Any?>) {
        val text = gson.toJson(listOf(message))
        sockets.forEach { it.send(text) }
    }

    fun reset() {
        users.clear(); contents.clear(); files.clear(); globalConfig.clear(); liveConfig.clear(); packs.clear(); received.clear(); served.clear()
        notices.clear(); uploads.clear(); uploadTokens.clear(); maintenance = null
        sockets.forEach { it.close(1000, "reset") }
        sockets.clear()
        routes.clear()
        installCommonRoutes()
        installLiveRoutes()
        installCssdkRoutes()
        installMainRoutes()
        installMainscreenRoutes()
        installMineRoutes()
        installBettingRoutes()
        installTopupRoutes()
        installActivitysRoutes()
        installThirdgameRoutes()
        installGameRoutes()
        installStartRoutes()
    }

    private fun userOf(request: RecordedRequest, params: Map<String, String>): UserState? =
        users.values.firstOrNull { u -> request.headers.any { it.second == u.token } || params["token"] == u.token }

    private fun paramsOf(request: RecordedRequest): Map<String, String> {
        val map = mutableMapOf<String, String>()
        request.requestUrl?.let { u -> u.queryParameterNames.forEach { map[it] = u.queryParameter(it) ?: "" } }
        val body = request.body.clone().readUtf8()
        if (request.getHeader("Content-Type")?.contains("form-urlencoded") == true) {
            body.split('&').filter { it.contains('=') }.forEach {
                val (k, v) = it.split('=', limit = 2)
                map[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
            }
        } else if (body.trimStart().startsWith("{")) {
            JsonParser.parseString(body).asJsonObject.entrySet().forEach { (k, v) ->
                map[k] = if (v.isJsonPrimitive) v.asString else v.toString()
            }
        }
        return map
    }

    private fun dispatch(request: RecordedRequest): MockResponse {
        // Repeated slashes are merged, as web servers do: the app joins a public url ending in "/" with "/<path>".
        val path = (request.requestUrl?.encodedPath ?: "/").replace(Regex("/{2,}"), "/")
        val params = paramsOf(request)
        if (path == "/ws") return webSocket(userOf(request, params))
        files[path]?.let { served.add(path); return file(it, request.getHeader("Range")) }
        maintenance?.takeIf { path.startsWith("/App/") }?.let {
            return json(mapOf("code" to "9000", "msg" to "maintenance", "result" to mapOf("maintain_describe" to it)))
        }
        val handler = routes["${request.method} $path"] ?: return MockResponse().setResponseCode(404)
        return handler(Call(request, params, userOf(request, params)))
    }

    private fun file(bytes: ByteArray, range: String?): MockResponse {
        val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
        val part = bytes.copyOfRange(minOf(from, bytes.size), bytes.size)
        return MockResponse().setResponseCode(if (from > 0) 206 else 200)
            .setHeader("Content-Type", "application/zip").setBody(Buffer().write(part))
    }

    private fun webSocket(user: UserState?): MockResponse {
        if (user == null) return MockResponse().setResponseCode(401)
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                sockets.add(webSocket)
                val clientId = "client-${++clientSeq}"
                webSocket.send(gson.toJson(listOf(mapOf("action" to "connected",
                    "data" to mapOf("group_id" to "", "msg_body" to mapOf("client_id" to clientId))))))
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                received.add(text)
                if (text == "ping") webSocket.send(gson.toJson(listOf(mapOf("action" to "pong"))))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                sockets.remove(webSocket)
                webSocket.close(code, reason)
            }
        })
    }

    /** The endpoints common's jobs call. */
    private fun installCommonRoutes() {
        route("GET", "/App/Setting/Global") { ok(globalConfig) }
        route("GET", "/App/Live/Config") { ok(liveConfig) }
        route("GET", "/h5-game/pack.json") { ok(packs) }
        route("GET", "/App/User_User/Balance") { c ->
            c.user?.let { ok(mapOf("balance" to it.balance)) } ?: fail("20006", "token expired")
        }
        route("GET", "/App/User_User/Info") { c ->
            c.user?.let { ok(it.fields + main.bindings(it.showId) + mapOf("show_id" to it.showId, "balance" to it.balance,
                "withdraw_pwd_set" to if (topup.pwds[it.showId] != null) 1 else 0)) }
                ?: fail("20006", "token expired")
        }
        route("POST", "/App/User_User/UpdateInfo") { c ->
            val user = c.user ?: return@route fail("20006", "token expired")
            listOf("avatar", "nickname", "real_name", "sex").forEach { k -> c.params[k]?.let { user.fields[k] = it } }
            ok("")
        }
        route("GET", "/App/Achievement_AchievementApi/GetNoticeInfo") { c ->
            val user = c.user ?: return@route fail("20006", "token expired")
            ok(notices[user.showId]?.removeFirstOrNull() ?: mapOf("number" to 0))
        }
        route("GET", "/App/Oss_Oss/WsInfo") { c ->
            val user = c.user ?: return@route fail("20006", "token expired")
            val n = uploadTokens.size + 1
            uploadTokens["upload-$n"] = "avatar/${user.showId}/$n.jpg"
            ok(mapOf("token" to "upload-$n", "upload_domain" to url, "filename" to "avatar/${user.showId}/$n.jpg"))
        }
        route("POST", "/file/upload") { c ->
            val parts = mutableMapOf<String, ByteArray>()
            val boundary = c.request.getHeader("Content-Type")!!.substringAfter("boundary=")
            MultipartReader(c.request.body.clone(), boundary).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val name = part.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore('"')
                    parts[name] = part.body.readByteArray()
                }
            }
            val name = uploadTokens[parts["token"]?.let { String(it) }] ?: return@route MockResponse().setResponseCode(401)
            uploads[name] = parts["file"]!!
            json(mapOf("key" to name))
        }
        route("GET", "/App/Setting_Content/PrivacyPolicy") { ok(mapOf("content" to contents["privacy"])) }
        route("GET", "/App/Setting_Content/UserAgreement") { ok(mapOf("content" to contents["agreement"])) }
    }

    companion object {
        const val FALLBACK_DOMAIN_KEY = "selreria.fallback_domain"
        private var instance: BackendStub? = null

        /** The one stand-in of this class loader, started, reset, and set as the app's fallback domain. */
        @Synchronized
        fun shared(): BackendStub {
            val stub = instance ?: BackendStub().also {
                it.server.dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest) = it.dispatch(request)
                }
                it.server.start()
                instance = it
            }
            System.setProperty(FALLBACK_DOMAIN_KEY, stub.url)
            stub.reset()
            return stub
        }
    }
}
