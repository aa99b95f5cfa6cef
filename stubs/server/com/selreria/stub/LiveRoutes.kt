package com.selreria.stub

import okhttp3.mockwebserver.MockResponse

/**
 * The live part's endpoints: rooms and their entry, joining the room's chat group, chat and
 * barrage, tickets, gifts, following, and the system red packets with the watch-time count.
 * Everything is answered from the rooms and users the stand-in keeps.
 */
class LiveRoom(val id: String, val anchor: String, var type: Int = 1, var price: Double = 0.0) {
    /** The stream address as sent; the app's url decoding (a placeholder key) turns it into "exception". */
    var url = "live/$id.flv"
    val paid = mutableSetOf<String>()
    val clients = mutableSetOf<String>()
    val watched = mutableMapOf<String, Long>()
    val followers = mutableSetOf<String>()
    var watchTarget = 0L
}

val BackendStub.rooms: MutableMap<String, LiveRoom>
    get() = liveRooms.getOrPut(this) { mutableMapOf() }

private val liveRooms = mutableMapOf<BackendStub, MutableMap<String, LiveRoom>>()

/** System messages by the show id they were sent to, newest first. */
val BackendStub.systemMessages: MutableMap<String, MutableList<Map<String, Any?>>>
    get() = liveMessages.getOrPut(this) { mutableMapOf() }

private val liveMessages = mutableMapOf<BackendStub, MutableMap<String, MutableList<Map<String, Any?>>>>()

fun BackendStub.sendSystemMessage(showId: String, content: String, order: String? = null) {
    val list = systemMessages.getOrPut(showId) { mutableListOf() }
    list.add(0, mapOf("id" to "${list.size + 1}", "type" to 1, "content" to content,
        "params" to mapOf("order" to order), "created_at" to "2026-12-17 06:00"))
}

fun BackendStub.addRoom(id: String, anchor: String, type: Int = 1, price: Double = 0.0): LiveRoom =
    LiveRoom(id, anchor, type, price).also { rooms[id] = it }

private fun BackendStub.pushToRoom(room: LiveRoom, action: String, body: Map<String, Any?>) =
    push(mapOf("action" to action, "data" to mapOf("group_id" to room.id, "msg_body" to body)))

private fun LiveRoom.item() = mapOf("live_id" to id, "show_id" to anchor, "nickname" to anchor, "title" to "Room $id")

fun BackendStub.installLiveRoutes() {
    rooms.clear()
    systemMessages.clear()
    fun room(c: BackendStub.Call): LiveRoom? = rooms[c.params["live_id"] ?: c.params["live_room_id"]]
    fun noRoom(): MockResponse = fail("100", "live closed")

    route("GET", "/App/Message/List") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(systemMessages[user.showId].orEmpty().drop((page - 1) * 20).take(20))
    }
    route("GET", "/App/Live/RecommendList") { c ->
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(if (page == 1) rooms.values.map { it.item() } else emptyList())
    }
    route("GET", "/App/Live/AttentionList") { c ->
        val me = c.user?.showId
        ok(rooms.values.filter { me != null && me in it.followers }.map { it.item() })
    }
    route("GET", "/App/LiveEnter/BaseInfo") { c ->
        val r = room(c) ?: return@route noRoom()
        ok(mapOf("url" to r.url, "anchor" to mapOf("show_id" to r.anchor, "nickname" to r.anchor),
            "live" to mapOf("id" to r.id, "live_type" to 1, "screen_type" to 1)))
    }
    route("GET", "/App/LiveEnter/ExtraInfo") { c ->
        val r = room(c) ?: return@route noRoom()
        val me = c.user?.showId
        ok(mapOf("deduction_info" to mapOf("type" to r.type, "price" to r.price, "pay" to if (me in r.paid) 1 else 0),
            "audience_num" to r.clients.size.toString(), "attention" to if (me in r.followers) 1 else 0))
    }
    // What the player is then given: publicUrl + "/" + "exception", a path on this server.
    route("GET", "//exception") { MockResponse().setBody("FLV") }
    route("POST", "/App/LiveEnter/JoinGroup") { c ->
        val r = room(c) ?: return@route noRoom()
        val client = c.params["client_id"].orEmpty()
        // Only a client id this server handed out over the WebSocket can join.
        if (client.startsWith("client-")) r.clients.add(client)
        ok(mapOf("status" to if (client in r.clients) 1 else 0))
    }
    route("POST", "/App/Live/SendMsg") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        pushToRoom(r, "send_msg", mapOf("show_id" to user.showId, "nickname" to user.showId, "content" to c.params["content"]))
        ok("")
    }
    route("POST", "/App/Live/Barrage") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val price = (globalConfig["barrage_price"] as? Number)?.toDouble() ?: 1.0
        if (user.balance < price) return@route fail("1009", "balance insufficient")
        user.balance -= price
        pushToRoom(r, "barrage", mapOf("show_id" to user.showId, "nickname" to user.showId, "content" to c.params["content"]))
        ok("")
    }
    route("POST", "/App/Live/BuyTicket") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        if (user.balance < r.price) return@route fail("1009", "balance insufficient")
        user.balance -= r.price
        r.paid.add(user.showId)
        ok(mapOf("balance" to user.balance))
    }
    route("POST", "/App/Live/Exit") { c ->
        room(c)?.watched?.remove(c.user?.showId)
        ok("")
    }
    route("POST", "/App/Attention/Add") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val r = room(c) ?: rooms.values.firstOrNull { it.anchor == c.params["show_id"] } ?: return@route noRoom()
        r.followers.add(user.showId)
        ok("")
    }
    route("GET", "/App/Gift/List") {
        ok(listOf(mapOf("id" to "1", "name" to "Rose", "price" to "1", "type" to 1), mapOf("id" to "2", "name" to "Car", "price" to "100", "type" to 2)))
    }
    route("POST", "/App/Gift/Buy") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val price = if (c.params["gift_id"] == "2") 100.0 else 1.0
        val cost = price * (c.params["number"]?.toIntOrNull() ?: 1)
        if (user.balance < cost) return@route fail("1009", "balance insufficient")
        user.balance -= cost
        pushToRoom(r, "gift", mapOf("show_id" to user.showId, "nickname" to user.showId, "live_id" to r.id,
            "gift" to mapOf("id" to c.params["gift_id"], "type" to if (price > 1) 2 else 1)))
        ok(mapOf("balance" to user.balance))
    }
    route("GET", "/App/RedPacket/List") { ok(rooms.values.filter { it.watchTarget > 0 }.map { mapOf("type" to "4", "show_page" to "2") }) }
    route("POST", "/App/RedPacket/ViewTime") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val total = (r.watched[user.showId] ?: 0L) + (c.params["view_time"]?.toLongOrNull() ?: 0L)
        r.watched[user.showId] = total
        // The watch red packet becomes claimable once the watched seconds reach the target.
        if (r.watchTarget in 1..total) pushToRoom(r, "view_red_packet_reach", mapOf("type" to "4"))
        ok("")
    }
}
