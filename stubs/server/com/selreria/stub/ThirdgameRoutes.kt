/*
 * Registers the third-party game routes on a BackendStub: seven API paths share one
 * ThirdgameStandIn created at install and reachable afterwards through the thirdgame property, and
 * each platform in the list at install time gets a GET /game/<platform> HTML page. API calls go
 * through answerFor, so a call with no user gives the expired-token failure and a StubFailure
 * thrown by answer becomes a failure reply. Transfers move score between the user's balance and a
 * platform's score, and the amount is checked before either is changed.
 */
package com.selreria.stub

import okhttp3.mockwebserver.MockResponse
import java.util.WeakHashMap

private val thirdgameStates = WeakHashMap<BackendStub, ThirdgameStandIn>()

/** The game-platform state of this stand-in. */
val BackendStub.thirdgame: ThirdgameStandIn get() = thirdgameStates.getValue(this)

fun BackendStub.installThirdgameRoutes() {
    val state = ThirdgameStandIn().also { thirdgameStates[this] = it }
    listOf(
        "POST /App/ThirdGame_Index/Login", "GET /App/ThirdGame_Index/AllBalances", "GET /App/ThirdGame_Index/Accounts",
        "POST /App/ThirdGame_Index/UpperScore", "POST /App/ThirdGame_Index/LowerScore",
        "POST /App/ThirdGame_Index/LowerAllScore", "POST /App/ThirdGame_Index/BetMsg"
    ).forEach { r ->
        val (method, path) = r.split(' ')
        route(method, path) { c -> answerFor(c) { user -> state.answer(path, c.params, user, url) } }
    }
    state.platforms.forEach { p ->
        route("GET", "/game/${p.platform}") {
            MockResponse().setHeader("Content-Type", "text/html").setBody(state.page(p.platform))
        }
    }
}

/**
 * Third-party game endpoints of the backend stand-in: platform login, balances and transfers between
 * the wallet ("cp") and each platform. The game page itself is a plain page served at /game/<platform>
 * that calls the app's JS bridge.
 */
class ThirdgameStandIn {
    /** A game platform; [direction] and [browser] are the screen orientation and browser its games ask for. */
    class Platform(val platform: String, val name: String, var score: Double, val manualUpper: Boolean,
                   var direction: String = "vertical", var browser: String = "webview")

    val platforms = mutableListOf(Platform("lc", "LC Poker", 0.0, false), Platform("v8", "V8 Cards", 20.0, true))
    val betMessages = mutableListOf<Map<String, String>>()

    private fun find(name: String?) = platforms.firstOrNull { it.platform == name } ?: throw StubFailure("404", "no platform")

    private fun account(it: Platform) = mapOf("platform" to it.platform, "name" to it.name, "is_transfer" to "1",
        "score" to it.score.toString(), "balance" to it.score.toString(), "status" to "1")

    /** Answers one request: the result object, or a [StubFailure]. [user] holds the wallet, [base] is the server's URL. */
    fun answer(path: String, p: Map<String, String>, user: BackendStub.UserState, base: String): Any? = when (path.trim('/')) {
        "App/ThirdGame_Index/Login" -> {
            val it = find(p["platform"])
            val bet = p["live_id"]?.takeIf { id -> id.isNotBlank() }?.let { id -> "&bet=$id" }.orEmpty()
            mapOf("url" to "$base/game/${it.platform}?kind=${p["kind_id"]}$bet", "platform" to it.platform, "name" to it.name,
                "balance" to it.score.toString(), "cp_balance" to user.balance.toString(), "direction" to it.direction,
                "browser_type" to it.browser, "manual_upper_score" to if (it.manualUpper) "1" else "0")
        }
        "App/ThirdGame_Index/AllBalances" -> mapOf("balance" to user.balance.toString(),
            "total" to platforms.sumOf { it.score }.toString(), "list" to platforms.map(::account))
        "App/ThirdGame_Index/Accounts" -> p["platforms"].orEmpty().split(',').map { account(find(it)) }
        "App/ThirdGame_Index/UpperScore" -> {
            val score = p["score"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: throw StubFailure("400", "score")
            if (p["from"] != "cp") throw StubFailure("400", "transfers in start from the wallet")
            val to = find(p["to"])
            if (score > user.balance) throw StubFailure("30020", "balance too low")
            user.balance -= score; to.score += score
            mapOf("balance" to user.balance.toString())
        }
        "App/ThirdGame_Index/LowerScore" -> {
            val score = p["score"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: throw StubFailure("400", "score")
            if (p["to"] != "cp") throw StubFailure("400", "transfers out end in the wallet")
            val from = find(p["from"])
            if (score > from.score) throw StubFailure("30021", "platform balance too low")
            from.score -= score; user.balance += score
            mapOf("balance" to user.balance.toString())
        }
        "App/ThirdGame_Index/LowerAllScore" -> {
            platforms.forEach { user.balance += it.score; it.score = 0.0 }
            null
        }
        "App/ThirdGame_Index/BetMsg" -> {
            if (p["live_id"].isNullOrBlank()) throw StubFailure("400", "live_id")
            betMessages += p
            null
        }
        else -> throw StubFailure("404", "no route $path")
    }

    /** The game page: calls the bridge __dtwv.created_order_3rd when the page is opened with ?bet=<liveId>. */
    fun page(platform: String) = """<html><body><h1>${find(platform).name}</h1><script>
        var live = new URLSearchParams(location.search).get('bet');
        if (live && window.__dtwv) __dtwv.created_order_3rd(live, 'me', '$platform-slot', '10');
        </script></body></html>"""
}
