package com.selreria.stub

import okhttp3.mockwebserver.MockResponse

/**
 * The live part's endpoints: rooms and their entry, joining the room's chat group, chat and
 * barrage, tickets, gifts, following, the system red packets with the watch-time count, and the
 * anchor's business card (set up, claimed, or sent to a viewer).
 * Everything is answered from the rooms and users the stand-in keeps.
 */
class LiveRoom(val id: String, val anchor: String, var type: Int = 1, var price: Double = 0.0) {
    /** The stream address as sent; the app's url decoding (a placeholder key) turns it into "exception". */
    var url = "live/$id.flv"
    /** The live's title and the name of its category, as the room's base info gives them. */
    var title = "Room $id"
    var categoryName = "Live"
    val paid = mutableSetOf<String>()
    val clients = mutableSetOf<String>()
    val watched = mutableMapOf<String, Long>()
    var watchTarget = 0L
    /** The share of each who opens the time red packet while it rains (0: no rain). */
    var rain = 0.0
    /** The system red packets opened, by type and show id, with the amount. */
    val opened = mutableMapOf<Pair<String, String?>, Double>()
    /** 1 phone, 2 PC, 3 match (its url is a page whose "url" parameter is the stream). */
    var liveType = 1
    /** The match or game the room shows, as the room's window info names it. */
    var relation: Map<String, Any?>? = null
    var commandPacket: CommandPacket? = null
    /** VIP seat holders: show id and amount recharged. */
    val seats = mutableMapOf<String, Double>()
    /** Guard type ("1" week, "2" month, "3" year) by show id of who guards the anchor. */
    val guards = mutableMapOf<String, String>()
    val kicked = mutableSetOf<String>()
    /** Muted show ids with the mute type ("1" this live, "2" for good). */
    val muted = mutableMapOf<String, String>()
    /** The anchor's wishes (wish_id, type 1 gift / 2 guard, relation_id, number, schedule, and return_type:
     *  the type of the live config's wish_return the anchor promises in return). */
    val wishes = mutableListOf<Map<String, Any?>>()
    /** What each viewer has given the anchor in gifts, by show id (the room's contribution ranking). */
    val given = mutableMapOf<String, Double>()
    /** The remote toy: 1 on, 2 off; the price of a vibration (10 s), the seconds it has to run and what it earned. */
    var remote = 2
    var toyPrice = 5.0
    var toySeconds = 0
    var toyIncome = 0.0
    /** The VIP level a viewer needs to send a barrage, and why a super manager banned the live. */
    var barrageLevel = 0
    /** Seconds a viewer may watch a ticket or timing room before paying. */
    var freeWatch = 0
    var banReason: String? = null
    /** The anchor's business card: 1 lets the room have one; its state (0 never set, 1 open, 2 closed),
     *  the card (the amount a viewer must give in the room, contact name and value) and who claimed it. */
    var cardSwitch = 0
    var cardState = 0
    var card: Triple<String, String, String>? = null
    val cardClaimed = mutableSetOf<String>()
    /** Where the anchor is (latitude, longitude), for the nearby list; null: not shared. */
    var at: Pair<Double, Double>? = null
}

/** A command red packet: who has said the command in the room may open it, one share each. */
class CommandPacket(val command: String, val amount: Double, val number: Int, val validMinutes: Int = 10) {
    val qualified = mutableSetOf<String>()
    val received = mutableMapOf<String, Double>()
}

val BackendStub.rooms: MutableMap<String, LiveRoom>
    get() = liveRooms.getOrPut(this) { mutableMapOf() }

private val liveRooms = mutableMapOf<BackendStub, MutableMap<String, LiveRoom>>()

/** Banned accounts with the reason given. */
val BackendStub.banned: MutableMap<String, String>
    get() = liveBans.getOrPut(this) { mutableMapOf() }

private val liveBans = mutableMapOf<BackendStub, MutableMap<String, String>>()

/** Reports made: the reported show id, category and description. */
val BackendStub.reports: MutableList<Map<String, String?>>
    get() = liveReports.getOrPut(this) { mutableListOf() }

private val liveReports = mutableMapOf<BackendStub, MutableList<Map<String, String?>>>()

/** Backpack gifts by the show id of who holds them. */
val BackendStub.backpacks: MutableMap<String, MutableList<Map<String, Any?>>>
    get() = liveBackpacks.getOrPut(this) { mutableMapOf() }

private val liveBackpacks = mutableMapOf<BackendStub, MutableMap<String, MutableList<Map<String, Any?>>>>()

private val giftList = listOf(mapOf("id" to "1", "name" to "Rose", "price" to "1", "type" to "1", "icon_uri" to "gift/rose.png"),
    mapOf("id" to "2", "name" to "Car", "price" to "100", "type" to "2", "icon_uri" to "gift/car.png", "animation_type" to "3", "animation_url" to "gift/car.svga"))

private val guardPrices = listOf(mapOf("id" to "g1", "name" to "Week", "price" to 7.0, "time_cycle" to "1", "options" to "1,2"),
    mapOf("id" to "g2", "name" to "Month", "price" to 20.0, "time_cycle" to "2", "options" to "1,2,3"))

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

/** Great-circle distance in km. */
private fun km(a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
    val (la1, lo1) = a.first.toRadians() to a.second.toRadians()
    val (la2, lo2) = b.first.toRadians() to b.second.toRadians()
    val h = Math.sin((la2 - la1) / 2).let { it * it } + Math.cos(la1) * Math.cos(la2) * Math.sin((lo2 - lo1) / 2).let { it * it }
    return 2 * 6371.0 * Math.asin(Math.sqrt(h))
}

private fun Double.toRadians() = Math.toRadians(this)

private fun LiveRoom.item() = mapOf("live_id" to id, "show_id" to anchor, "nickname" to anchor, "title" to title)

fun BackendStub.installLiveRoutes() {
    rooms.clear()
    banned.clear()
    systemMessages.clear()
    reports.clear()
    backpacks.clear()
    fun room(c: BackendStub.Call): LiveRoom? = rooms[c.params["live_id"] ?: c.params["live_room_id"]]
    fun noRoom(): MockResponse = fail("100", "live closed")
    /** Whether the caller may moderate the room: its anchor, one of its admins, or a super manager. */
    fun moderates(c: BackendStub.Call, r: LiveRoom) = c.user?.showId.let { me ->
        me == r.anchor || me in main.admins[r.anchor].orEmpty() || c.user?.fields?.get("type") == 1 }

    // The recommend list's header banners are the home banners the main part keeps.
    route("GET", "/App/Live/RecommendExtra") { ok(mapOf("banner" to main.banners)) }
    route("GET", "/App/Live/RandomRecommend") { c ->
        ok(if (c.params["page"] == "1") rooms.values.map { it.item() } else emptyList())
    }
    route("POST", "/App/Kick/Add") { c ->
        val r = room(c) ?: return@route noRoom()
        if (!moderates(c, r)) return@route fail("10300", "no permission")
        val who = c.params["show_id"].orEmpty()
        r.kicked.add(who)
        pushToRoom(r, "kick", mapOf("show_id" to who, "nickname" to who))
        ok("")
    }
    route("POST", "/App/ShutUp/Add") { c ->
        val r = room(c) ?: return@route noRoom()
        if (!moderates(c, r)) return@route fail("10300", "no permission")
        r.muted[c.params["show_id"].orEmpty()] = c.params["type"].orEmpty()
        ok("")
    }
    // The anchor's muted viewers over its rooms (the anchor zone's list), and lifting a mute.
    route("GET", "/App/ShutUp/Mine") { c ->
        val me = c.user?.showId ?: return@route fail("20006", "token expired")
        ok(if (c.params["page"] == "1") rooms.values.filter { it.anchor == me }.flatMap { it.muted.keys }.map { mapOf("show_id" to it, "nickname" to it) } else emptyList())
    }
    // An anchor's muted viewers as one of its admins manages them (the anchor rooms' list).
    route("GET", "/App/ShutUp/Manage") { c ->
        val mine = rooms.values.filter { it.anchor == c.params["show_id"] && moderates(c, it) }
        ok(if (c.params["page"] == "1") mine.flatMap { it.muted.keys }.map { mapOf("show_id" to it, "nickname" to it) } else emptyList())
    }
    route("POST", "/App/ShutUp/Delete") { c ->
        val r = rooms.values.firstOrNull { it.anchor == c.params["anchor_show_id"] && c.params["show_id"] in it.muted } ?: return@route fail("10300", "not muted")
        if (!moderates(c, r)) return@route fail("10300", "no permission")
        r.muted.remove(c.params["show_id"])
        ok("")
    }
    route("POST", "/App/Live/UserBan") { c ->
        if (c.user?.fields?.get("type") != 1) return@route fail("10300", "no permission")
        val who = c.params["show_id"].orEmpty()
        banned[who] = c.params["reason"].orEmpty()
        ok("")
    }

    route("GET", "/App/Message/List") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(systemMessages[user.showId].orEmpty().drop((page - 1) * 20).take(20))
    }
    route("GET", "/App/Live/RecommendList") { c ->
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(if (page == 1) rooms.values.map { it.item() } else emptyList())
    }
    // Rooms within 50 km of the lat/lng asked, nearest first, the distance in the city line.
    route("GET", "/App/Live/NearbyList") { c ->
        val me = (c.params["lat"]?.toDoubleOrNull() ?: return@route ok(emptyList<Any>())) to
            (c.params["lng"]?.toDoubleOrNull() ?: return@route ok(emptyList<Any>()))
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(rooms.values.mapNotNull { r -> r.at?.let { r to km(me, it) } }.filter { it.second <= 50 }.sortedBy { it.second }
            .drop((page - 1) * 20).take(20).map { (r, d) -> r.item() + ("city" to String.format(java.util.Locale.ROOT, "%.1f km", d)) })
    }
    route("GET", "/App/Live/AttentionList") { c ->
        val me = c.user?.showId
        ok(rooms.values.filter { me != null && it.anchor in main.follows[me].orEmpty() }.map { it.item() })
    }
    route("GET", "/App/LiveEnter/BaseInfo") { c ->
        val r = room(c) ?: return@route noRoom()
        ok(mapOf("url" to r.url, "anchor" to mapOf("show_id" to r.anchor, "nickname" to r.anchor),
            "live" to mapOf("id" to r.id, "live_type" to r.liveType, "screen_type" to 1, "title" to r.title, "category_name" to r.categoryName)))
    }
    route("GET", "/App/LiveEnter/WindowInfo") { c ->
        val r = room(c) ?: return@route noRoom()
        ok(mapOf("relation" to r.relation, "red_packet" to r.commandPacket?.let { mapOf("status" to 1) },
            "seat" to r.seats.map { (id, amount) -> mapOf("show_id" to id, "nickname" to id, "recharge_amount" to amount) },
            "seat_number" to r.seats.size, "wish" to r.wishes, "is_remote" to r.remote,
            "remote_game" to mapOf("toy_status" to r.remote, "toy_seconds" to "${r.toySeconds}", "toy_price" to "${r.toyPrice}"),
            "business_card" to mapOf("switch" to r.cardSwitch, "anchor_switch" to r.cardState, "icon_uri" to "live/card.png")))
    }
    route("GET", "/App/Live/GetSeatListDetail") { c ->
        val r = room(c) ?: return@route noRoom()
        ok(r.seats.entries.sortedByDescending { it.value }.map { (id, _) ->
            mapOf("avatar" to "", "nickname" to id, "vip" to "1", "type" to 1, "show_id" to id, "sex" to 1, "guard" to "0", "diff" to "1")
        })
    }
    route("GET", "/App/RedPacket/CommandInfo") { c ->
        val p = room(c)?.commandPacket ?: return@route fail("100", "no red packet")
        val me = c.user?.showId
        ok(mapOf("status" to 1, "command" to p.command, "total_number" to p.number, "total_issue_amount" to p.amount.toString(),
            "availability" to if (me in p.qualified) "1" else "0", "is_receive" to if (me in p.received) "1" else "0",
            "receive_amount" to p.received[me]?.toString(), "number_end" to if (p.received.size >= p.number) "1" else "0"))
    }
    route("POST", "/App/RedPacket/LiveRoomAdd") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val number = c.params["total_number"]?.toIntOrNull() ?: 0
        val amount = c.params["issue_amount"]?.toDoubleOrNull() ?: 0.0
        // Amount type 1 is the amount of each packet, 2 the total of all.
        val total = if (c.params["amount_type"] == "1") amount * number else amount
        if (number <= 0 || total <= 0 || c.params["command"].isNullOrBlank()) return@route fail("400", "invalid red packet")
        if (user.balance < total) return@route fail("1009", "balance insufficient")
        user.balance -= total
        r.commandPacket = CommandPacket(c.params["command"]!!, total, number, c.params["valid_time"]?.toIntOrNull() ?: 0)
        ok("")
    }
    route("POST", "/App/RedPacket/CommandReceive") { c ->
        val p = room(c)?.commandPacket ?: return@route fail("100", "no red packet")
        val user = c.user ?: return@route fail("20006", "token expired")
        if (user.showId !in p.qualified) return@route fail("10600", "say the command first")
        if (user.showId in p.received || p.received.size >= p.number) return@route fail("10601", "nothing left")
        val share = p.amount / p.number
        p.received[user.showId] = share
        user.balance += share
        ok(mapOf("amount" to share.toString(), "balance" to user.balance.toString()))
    }
    // A super manager closes or bans a live: the room is gone, and its viewers are told.
    listOf("/App/Live/SuperClose" to "super_close", "/App/Live/SuperBan" to "super_ban").forEach { (path, action) ->
        route("POST", path) { c ->
            val r = room(c) ?: return@route noRoom()
            if (c.user?.fields?.get("type") != 1) return@route fail("10300", "no permission")
            r.banReason = c.params["reason"]
            rooms.remove(r.id)
            pushToRoom(r, action, mapOf("live_id" to r.id))
            ok("")
        }
    }
    // A room's anchor names its admins (the main part's /App/LiveAdmin/Delete removes one).
    route("POST", "/App/LiveAdmin/Add") { c ->
        val r = room(c) ?: return@route noRoom()
        if (c.user?.showId != r.anchor) return@route fail("10300", "no permission")
        val admins = main.admins.getOrPut(r.anchor) { mutableListOf() }
        c.params["show_id"]?.takeIf { it !in admins }?.let { admins.add(it) }
        ok("")
    }
    route("GET", "/App/LiveEnter/ExtraInfo") { c ->
        val r = room(c) ?: return@route noRoom()
        val me = c.user?.showId
        ok(mapOf("deduction_info" to mapOf("type" to r.type, "price" to r.price, "pay" to if (me in r.paid) 1 else 0, "free_watch_time" to r.freeWatch),
            "user" to mapOf("guard" to (r.guards[me] ?: "0"), "first_recharge" to users[me]?.fields?.get("first_recharge")),
            "audience_num" to r.clients.size.toString(), "attention" to if (r.anchor in (me?.let { main.follows[it] }).orEmpty()) 1 else 0,
            "share" to mapOf("down_url" to "$url/share/${r.id}?from=$me")))
    }
    // What the player is then given: publicUrl + "/" + "exception", a path on this server.
    route("GET", "/exception") { c -> served.add(c.request.path ?: ""); MockResponse().setBody("FLV") }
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
        r.commandPacket?.takeIf { it.command == c.params["content"] }?.qualified?.add(user.showId)
        pushToRoom(r, "send_msg", mapOf("show_id" to user.showId, "nickname" to user.showId, "content" to c.params["content"]))
        ok("")
    }
    route("POST", "/App/Live/Barrage") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val price = (globalConfig["barrage_price"] as? Number)?.toDouble() ?: 1.0
        if (((user.fields["vip"] as? String)?.toIntOrNull() ?: 0) < r.barrageLevel) return@route fail("10401", "level too low")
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
    // Following (/App/Attention/Add) is the main part's route; its follows say who follows whom.
    // A card names the user (type 3 for a room's anchor), the viewer with their role in the room
    // (is_admin: one of the anchor's room admins), and the room's anchor.
    route("GET", "/App/Live/UserInfo") { c ->
        val showId = c.params["show_id"] ?: return@route fail("400", "no user")
        val r = rooms.values.firstOrNull { it.anchor == showId }
        val here = room(c) ?: r
        fun card(id: String?) = mapOf("show_id" to id, "nickname" to (users[id]?.fields?.get("nickname") ?: id),
            "type" to (users[id]?.fields?.get("type") ?: if (rooms.values.any { it.anchor == id }) 3 else 2),
            "is_admin" to if (here != null && id in main.admins[here.anchor].orEmpty()) 1 else 0,
            "fans_num" to main.follows.values.count { id in it }.toString())
        ok(mapOf("anchor" to here?.let { card(it.anchor) }, "to_anchor_label_info" to card(showId), "to" to card(showId),
            "achievement" to users[showId]?.fields?.get("achievement"),
            "mine" to card(c.user?.showId), "guard" to mapOf("people_number" to (r?.guards?.size ?: 0).toString())))
    }
    route("GET", "/App/Guard/Room") { c ->
        val r = room(c) ?: return@route noRoom()
        ok(mapOf("list" to r.guards.entries.sortedByDescending { it.value }.map { (id, g) -> mapOf("show_id" to id, "nickname" to id, "guard" to g) },
            "mine" to mapOf("guard" to (r.guards[c.user?.showId] ?: "0"), "date" to "2027-01-01"), "guard_num" to r.guards.size.toString()))
    }
    route("GET", "/App/Guard/List") { ok(guardPrices) }
    route("POST", "/App/Guard/Buy") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val guard = guardPrices.firstOrNull { it["id"] == c.params["guard_id"] } ?: return@route fail("400", "no such guard")
        val price = guard["price"] as Double
        if (user.balance < price) return@route fail("1009", "balance insufficient")
        user.balance -= price
        r.guards[user.showId] = guard["time_cycle"] as String
        ok(mapOf("balance" to user.balance))
    }
    route("GET", "/App/Inform/CategoryList") { ok(listOf(mapOf("id" to "1", "name" to "Spam"), mapOf("id" to "2", "name" to "Abuse"))) }
    route("POST", "/App/Inform/Add") { c ->
        c.user ?: return@route fail("20006", "token expired")
        if (c.params["category_id"].isNullOrBlank()) return@route fail("400", "choose a reason")
        reports.add(mapOf("show_id" to c.params["show_id"], "category_id" to c.params["category_id"], "desc" to c.params["desc"]))
        ok("")
    }
    route("GET", "/App/Gift/List") { ok(giftList) }
    route("GET", "/App/Gift/UserBackpackGift") { c -> c.user?.let { ok(backpacks[it.showId].orEmpty()) } ?: fail("20006", "token expired") }
    route("POST", "/App/Gift/Buy") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val gift = giftList.firstOrNull { it["id"] == c.params["gift_id"] } ?: return@route fail("400", "no such gift")
        val cost = (gift["price"] as String).toDouble() * (c.params["number"]?.toIntOrNull() ?: 1)
        if (user.balance < cost) return@route fail("1009", "balance insufficient")
        user.balance -= cost
        r.given[user.showId] = (r.given[user.showId] ?: 0.0) + cost
        pushToRoom(r, "gift", mapOf("show_id" to user.showId, "nickname" to user.showId, "live_id" to r.id, "gift" to gift))
        ok(mapOf("balance" to user.balance))
    }
    route("POST", "/App/Gift/BuyRemoteGift") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        if (r.remote != 1) return@route fail("400", "the toy is off")
        val number = c.params["number"]?.toIntOrNull() ?: 1
        val cost = r.toyPrice * number
        if (user.balance < cost) return@route fail("1009", "balance insufficient")
        user.balance -= cost
        r.toyIncome += cost
        r.toySeconds += 10 * number
        pushToRoom(r, "remote_gift", mapOf("show_id" to user.showId, "nickname" to user.showId, "seconds" to "${r.toySeconds}", "income" to "${r.toyIncome}"))
        pushToRoom(r, "change_toy_times", mapOf("seconds" to "${r.toySeconds}", "is_running" to 1, "income" to "${r.toyIncome}"))
        ok(mapOf("balance" to user.balance))
    }
    route("GET", "/App/RedPacket/List") { c ->
        ok(rooms.values.filter { it.watchTarget > 0 }.map {
            mapOf("type" to "4", "show_page" to "2", "show_type" to "1", "is_receive" to if (("4" to c.user?.showId) in it.opened) "1" else "2")
        })
    }
    // The system red packets: the watch packet (type 4, locked (6) until the watched seconds reach
    // the target) and the time packet of a red packet rain (type 1); open (4), then received (3).
    fun packet(type: String, r: LiveRoom?) = when (type) {
        "4" -> r?.takeIf { it.watchTarget > 0 }?.let { 2.0 }
        "1" -> r?.rain?.takeIf { it > 0 }
        else -> null
    }
    route("GET", "/App/RedPacket/SystemInfo") { c ->
        val type = c.params["type"].orEmpty()
        val r = rooms.values.firstOrNull { packet(type, it) != null } ?: return@route fail("100", "no red packet")
        val me = c.user?.showId ?: return@route fail("20006", "token expired")
        val left = if (type == "4") (r.watchTarget - (r.watched[me] ?: 0L)).coerceAtLeast(0) else 0L
        ok(mapOf("type" to type, "issue_condition" to if (type == "4") "3" else "1", "issue_target" to left.toString(),
            "total_issue_amount" to packet(type, r).toString(), "receive_amount" to r.opened[type to me]?.toString(),
            "show_status" to when { (type to me) in r.opened -> "3"; left == 0L -> "4"; else -> "6" }))
    }
    route("POST", "/App/RedPacket/SystemReceive") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val type = c.params["type"].orEmpty()
        val amount = packet(type, r) ?: return@route fail("10300", "no red packet")
        if (type == "4" && (r.watched[user.showId] ?: 0L) < r.watchTarget || (type to user.showId) in r.opened) return@route fail("10300", "not available")
        r.opened[type to user.showId] = amount
        user.balance += amount
        ok(mapOf("amount" to amount.toString(), "balance" to user.balance.toString()))
    }
    route("POST", "/App/RedPacket/ViewTime") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val total = (r.watched[user.showId] ?: 0L) + (c.params["view_time"]?.toLongOrNull() ?: 0L)
        r.watched[user.showId] = total
        // The watch red packet becomes claimable once the watched seconds reach the target.
        if (r.watchTarget in 1..total) pushToRoom(r, "view_red_packet_reach", mapOf("type" to "4"))
        ok("")
    }
    // A backpack gift is given by its backpack id; it leaves the backpack and shows in the room.
    route("POST", "/App/Achievement_UserBackPackApi/GiveGift") { c ->
        val r = room(c) ?: return@route noRoom()
        val user = c.user ?: return@route fail("20006", "token expired")
        val pack = backpacks[user.showId]
        val gift = pack?.firstOrNull { it["backpack_id"] == c.params["id"] } ?: return@route fail("400", "not in the backpack")
        pack.remove(gift)
        pushToRoom(r, "gift", mapOf("show_id" to user.showId, "nickname" to user.showId, "live_id" to r.id, "gift" to gift))
        ok("")
    }
    // Day, week and month rank alike: what each viewer has given in this room, most first.
    route("GET", "/App/Gift/LiveRank") { c ->
        val r = room(c) ?: return@route noRoom()
        val ranked = r.given.entries.sortedByDescending { it.value }.mapIndexed { i, (id, amount) ->
            mapOf("index" to i + 1, "show_id" to id, "nickname" to id, "money" to amount.toString())
        }
        ok(mapOf("list" to ranked, "mine" to ranked.firstOrNull { it["show_id"] == c.user?.showId }))
    }
    route("GET", "/App/Wish/List") { c -> room(c)?.let { ok(it.wishes) } ?: noRoom() }
    // The anchor's business card: its anchor opens it with a contact from the profile and an amount;
    // a viewer who has given that much in the room's gifts claims the contact.
    val cardAmounts = listOf("10", "50", "100")
    fun cardOwner(c: BackendStub.Call) = room(c)?.takeIf { it.anchor == c.user?.showId && it.cardSwitch == 1 }
    route("GET", "/App/BusinessCard/AnchorSettingInfo") { c ->
        val r = cardOwner(c) ?: return@route fail("10300", "no permission")
        @Suppress("UNCHECKED_CAST")
        val contacts = (users[r.anchor]?.fields?.get("contacts") as? List<Map<String, Any?>>).orEmpty().filter { !(it["value"] as? String).isNullOrBlank() }
        ok(mapOf("status" to r.cardState, "amount" to r.card?.first, "name" to r.card?.second, "value" to r.card?.third,
            "contacts" to contacts.map { mapOf("name" to it["name"], "value" to it["value"]) }, "amounts" to cardAmounts))
    }
    route("POST", "/App/BusinessCard/OpenAnchorSetting") { c ->
        val r = cardOwner(c) ?: return@route fail("10300", "no permission")
        val amount = c.params["amount"]?.takeIf { it in cardAmounts } ?: return@route fail("400", "choose an amount")
        val value = c.params["value"]?.takeIf { it.isNotBlank() } ?: return@route fail("400", "choose a contact")
        r.card = Triple(amount, c.params["name"].orEmpty(), value)
        r.cardState = 1
        pushToRoom(r, "business_card_add", mapOf("show_id" to r.anchor))
        ok("")
    }
    route("POST", "/App/BusinessCard/CloseAnchorSetting") { c ->
        val r = cardOwner(c) ?: return@route fail("10300", "no permission")
        r.cardState = 2
        pushToRoom(r, "business_card_delete", mapOf("show_id" to r.anchor))
        ok("")
    }
    fun openCard(c: BackendStub.Call) = room(c)?.takeIf { it.cardState == 1 }?.let { r -> r.card?.let { r to it } }
    route("GET", "/App/BusinessCard/UserDetailInfo") { c ->
        val (r, card) = openCard(c) ?: return@route fail("10300", "no business card")
        val me = c.user?.showId ?: return@route fail("20006", "token expired")
        val claimed = me in r.cardClaimed
        ok(mapOf("status" to if (claimed) 1 else 2, "contact_name" to card.second, "contact_value" to card.third.takeIf { claimed },
            "target_amount" to card.first, "current_amount" to (r.given[me] ?: 0.0).toBigDecimal().stripTrailingZeros().toPlainString()))
    }
    route("POST", "/App/BusinessCard/UserGet") { c ->
        val (r, card) = openCard(c) ?: return@route fail("10300", "no business card")
        val me = c.user?.showId ?: return@route fail("20006", "token expired")
        if ((r.given[me] ?: 0.0) < card.first.toDouble()) return@route fail("10300", "give ${card.first} first")
        r.cardClaimed.add(me)
        ok(mapOf("value" to card.third))
    }
    // The room's anchor sends a viewer the contacts of their profile: the viewer finds the card among
    // their business cards (the main screen's list routes), and the room is told.
    route("POST", "/App/BusinessCard/Add") { c ->
        val r = room(c) ?: return@route noRoom()
        val me = c.user?.takeIf { it.showId == r.anchor } ?: return@route fail("10300", "no permission")
        val to = c.params["show_id"]?.takeIf { it.isNotBlank() && it != r.anchor } ?: return@route fail("400", "no user")
        @Suppress("UNCHECKED_CAST")
        val card = (me.fields["contacts"] as? List<Map<String, Any?>>).orEmpty()
            .mapNotNull { (it["value"] as? String)?.takeIf { v -> v.isNotBlank() }?.let { v -> "${it["name"]}" to v } }
        if (card.isEmpty()) return@route fail("400", "no contact to send")
        mainscreen.cards.getOrPut(to) { mutableMapOf() }.getOrPut(r.anchor) { mutableListOf() }.add(card)
        pushToRoom(r, "send_business_card", mapOf("show_id" to to, "nickname" to (users[to]?.fields?.get("nickname") ?: to)))
        ok("")
    }
}
