package com.selreria.stub

import java.util.WeakHashMap

/**
 * The main screen's part of the backend stand-in: the home index with its game menu, the live
 * tab's categories and their rooms, the sport-match rooms by sport and team name, the rankings by
 * period, a user's card, the business cards users send each other, and the anchor's personal tags.
 * Everything is answered from [MainscreenState] and the rooms and banners of [MainState].
 */
class MainscreenState {
    val gameMenu = mutableListOf<Map<String, Any?>>()
    /** More fields of the home index: the notice dialog's ("str_latest_message_*", "latest_message_user") and the like. */
    val index = mutableMapOf<String, Any?>()
    val announcements = mutableListOf<Map<String, Any?>>()
    /** What each user has earned by sharing (amount, is_reach 1 once the reward is reached, down_url), by show id. */
    val profitShares = mutableMapOf<String, Map<String, Any?>>()
    /** The home page's floating entry (index_window, invite_index_type, index_image), or none. */
    var invite: Map<String, Any?>? = null
    val categories = mutableListOf<Map<String, Any?>>()
    /** Sport-match rooms, each with its "sport_type" and a "title" naming the teams. */
    val matches = mutableListOf<Map<String, Any?>>()
    /** Ranking entries by "<list>:<time_type>:<is_last>", the list one of profit, recharge, gamblers. */
    val ranks = mutableMapOf<String, List<Map<String, Any?>>>()
    val labels = mutableListOf<Map<String, Any?>>()
    /** An anchor's height, weight, constellation and label ids ("label": List<String>), by show id. */
    val anchors = mutableMapOf<String, MutableMap<String, Any?>>()
    /** Business cards by receiver, then sender: each card a list of contact (name, value) pairs. */
    val cards = mutableMapOf<String, MutableMap<String, MutableList<List<Pair<String, String>>>>>()
}

private val states = WeakHashMap<BackendStub, MainscreenState>()

val BackendStub.mainscreen: MainscreenState get() = states.getOrPut(this) { MainscreenState() }

fun BackendStub.installMainscreenRoutes() {
    val s = MainscreenState().also { states[this] = it }

    fun <T> page(list: List<T>, c: BackendStub.Call) =
        list.drop(((c.params["page"]?.toIntOrNull() ?: 1) - 1) * 20).take(20)

    fun nickname(showId: String) = users[showId]?.fields?.get("nickname") ?: showId

    route("GET", "/App/Index/Index") { ok(s.index + mapOf("banner" to main.banners, "game_menu" to s.gameMenu, "announcement" to s.announcements, "invite" to s.invite)) }
    route("GET", "/App/Announcement/List") { ok(s.announcements) }
    route("GET", "/App/Setting/ProfitShare") { c ->
        val me = c.user ?: return@route fail("20006", "token expired")
        ok(s.profitShares[me.showId] ?: mapOf("amount" to "0", "is_reach" to 0))
    }
    route("GET", "/App/Banner/Detail") { c ->
        main.banners.firstOrNull { it["id"] == c.params["id"] }?.let { ok(it) } ?: fail("10011", "no such banner")
    }
    route("GET", "/App/Live/Index") { c ->
        val category = c.params["category_id"] ?: "0"
        ok(page(main.lives.filter { category == "0" || it["category_id"] == category }, c))
    }
    route("GET", "/App/Live/GetRoomSetting") { ok(mapOf("category" to s.categories)) }
    route("GET", "/App/Live/MatchList") { c ->
        val name = c.params["name"].orEmpty()
        ok(page(s.matches.filter {
            it["sport_type"] == c.params["sport_type"] && (it["title"] as String).contains(name, ignoreCase = true)
        }, c))
    }
    listOf("GetPeofitList" to "profit", "GetRechargeList" to "recharge", "GetGodOfGamblersList" to "gamblers").forEach { (path, list) ->
        route("GET", "/App/Rankings/$path") { c -> ok(s.ranks["$list:${c.params["time_type"]}:${c.params["is_last"]}"].orEmpty()) }
    }
    route("GET", "/App/BusinessCard/List") { c ->
        val me = c.user ?: return@route fail("20006", "token expired")
        val senders = s.cards[me.showId].orEmpty().keys.map { mapOf("show_id" to it, "nickname" to nickname(it), "time" to "06:00") }
        ok(mapOf("list" to page(senders, c), "sys_message" to mapOf("have_unread" to 0, "time" to "")))
    }
    route("GET", "/App/BusinessCard/ContentList") { c ->
        val me = c.user ?: return@route fail("20006", "token expired")
        val from = c.params["show_id"].orEmpty()
        ok(page(s.cards[me.showId]?.get(from).orEmpty().map { card ->
            mapOf("show_id" to from, "nickname" to nickname(from), "send" to false,
                "content" to card.map { (name, value) -> mapOf("name" to name, "value" to value) })
        }, c))
    }
    route("GET", "/App/Anchor/GetLabelList") { ok(s.labels) }
    route("GET", "/App/Anchor/ExtraInfo") { c ->
        val me = c.user ?: return@route fail("20006", "token expired")
        val extra = s.anchors[me.showId] ?: return@route fail("10009", "not an anchor")
        val ids = extra["label"] as? List<*> ?: emptyList<String>()
        ok(extra + mapOf("show_id" to me.showId, "label" to s.labels.filter { it["id"] in ids }))
    }
    listOf("Height" to "height", "Weight" to "weight", "Constellation" to "constellation").forEach { (path, field) ->
        route("POST", "/App/Anchor/Update$path") { c ->
            val me = c.user ?: return@route fail("20006", "token expired")
            val value = c.params[field]?.toDoubleOrNull()?.takeIf { it > 0 } ?: return@route fail("10010", "bad $field")
            s.anchors[me.showId]?.set(field, c.params[field]) ?: return@route fail("10009", "not an anchor")
            ok(value)
        }
    }
    route("POST", "/App/Anchor/UpdateLabel") { c ->
        val me = c.user ?: return@route fail("20006", "token expired")
        val extra = s.anchors[me.showId] ?: return@route fail("10009", "not an anchor")
        val ids = c.params["label"].orEmpty().split(',').filter { it.isNotBlank() }
        if (ids.size > 3 || ids.any { id -> s.labels.none { it["id"] == id } }) return@route fail("10010", "bad labels")
        extra["label"] = ids
        ok("")
    }
}
