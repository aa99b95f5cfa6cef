package com.selreria.stub

import java.util.WeakHashMap

private val activitysStates = WeakHashMap<BackendStub, ActivitysStandIn>()

/** The activity, wheel, achievement and backpack state of this stand-in. */
val BackendStub.activitys: ActivitysStandIn get() = activitysStates.getValue(this)

fun BackendStub.installActivitysRoutes() {
    val state = ActivitysStandIn().also { activitysStates[this] = it }
    addFile("/${state.wheelImage}", ActivitysStandIn::class.java.getResourceAsStream("wheel.png")!!.readBytes())
    listOf(
        "GET /App/Active_ContentListApi/List", "GET /App/Active_ContentListApi/Details",
        "GET /App/Active_TurnTable/Base_info", "POST /App/Active_TurnTable/RunLottery",
        "GET /App/Active_TurnTable/GetAwardList", "GET /App/Achievement_AchievementApi/List",
        "GET /App/Achievement_AchievementApi/Detail", "POST /App/Achievement_AchievementApi/Receive",
        "GET /App/Achievement_UserBackPackApi/List", "POST /App.Achievement_UserBackPackApi.Use",
        "POST /App/Achievement_UserBackPackApi/Cancel", "POST /App/Achievement_UserBackPackApi/UpdatePriorityGuard",
        "POST /App/Achievement_UserBackPackApi/SpeechUpdatePriorityGuard"
    ).forEach { r ->
        val (method, path) = r.split(' ')
        route(method, path) { c -> answerFor(c) { user -> state.answer(path, c.params, user) } }
    }
}

/**
 * Activity list, prize wheel, achievements and backpack endpoints of the backend stand-in.
 */
class ActivitysStandIn {
    class Item(val id: Int, val name: String, val manageType: Int, val listType: Int, var status: Int,
               val prcview: String = "frame$id.png", val expired: Boolean = false)

    var chances = 3
    /** The wheel's picture, a path under the public URL where the stand-in serves a plain disc. */
    var wheelImage = "activitys/wheel.png"
    var spins = 0
    val records = mutableListOf<Map<String, Any?>>()
    val received = mutableSetOf<Pair<Int, Int>>()
    var priorityGuard = 1
    var speechGuard = 1
    /** While false, the two guard toggles are refused (the user holds no guard). */
    var guarded = true
    /** Backpack list types 1..5 (mount, skin, frame, gift, other); status 1 unused, 2 in use. */
    val items = mutableListOf(
        Item(1, "Car", 1, 1, 1), Item(2, "Old car", 1, 1, 1, expired = true),
        Item(3, "Chat bubble", 2, 2, 1), Item(4, "Entrance", 4, 2, 1), Item(5, "Barrage", 3, 2, 1),
        Item(6, "Gold frame", 5, 3, 1), Item(7, "Rose", 6, 4, 1), Item(8, "Rename card", 7, 5, 1)
    )
    private val actives = listOf(
        mapOf("id" to "1", "content_pic" to "active1.png", "content_type" to 2, "content_text" to "<p>Top up and win</p>"),
        mapOf("id" to "2", "content_pic" to "active2.png", "content_type" to 5, "content_text" to "")
    )
    /** Wheel sectors: award type (1 extra chance, 2 diamond, 3 goods, 4 thanks), amount, needle angle. */
    private val sectors = listOf(Triple(2, "10", 0), Triple(4, "", 120), Triple(1, "1", 240))

    private fun achievement(type: Int, level: Int, done: Int) = mapOf(
        "name" to "Level $level", "desc" to "Reach $level", "type" to type, "level" to level,
        "target" to level.toString(), "schedule" to done.toString(), "status" to if (done >= level) 1 else 3,
        "display" to 1, "reward_type" to 2, "reward_detail" to "5", "reward_detail_name" to "Diamonds",
        "is_receive" to when { (type to level) in received -> 1; done >= level -> 2; else -> 0 })

    private fun item(it: Item) = mapOf("id" to it.id, "name" to it.name, "manage_type" to it.manageType,
        "status" to it.status, "prcview" to it.prcview, "icon_uri" to "icon${it.id}.png",
        "term_of" to if (it.expired) "2020-01-01" else "")

    /** Answers one request with its result, or throws a [StubFailure]; [user] holds the wallet. */
    fun answer(path: String, p: Map<String, String>, user: BackendStub.UserState): Any? = when (path.trim('/').replace('.', '/')) {
        "App/Active_ContentListApi/List" -> if (p["page"] == "1") actives else emptyList<Any>()
        "App/Active_ContentListApi/Details" -> actives.firstOrNull { it["id"] == p["id"] } ?: throw StubFailure("404", "no activity")
        "App/Active_TurnTable/Base_info" -> wheel(null)
        "App/Active_TurnTable/RunLottery" -> {
            if (chances <= 0) throw StubFailure("30010", "no chances left")
            chances--
            val (type, num, angle) = sectors[spins++ % sectors.size]
            if (type == 1) chances += num.toInt()
            if (type == 2) user.balance += num.toDouble()
            records.add(0, mapOf("id" to "${records.size + 1}", "award_type" to type, "award_num" to num,
                "created_at" to "2024-01-0${records.size % 9 + 1} 12:00:00"))
            wheel(mapOf("award_type" to type, "award_num" to num, "angle" to angle, "name" to "Prize"))
        }
        "App/Active_TurnTable/GetAwardList" ->
            mapOf("data" to if (p["page"] == "1") records else emptyList(), "current" to p["page"]?.toIntOrNull(), "total" to records.size)
        "App/Achievement_AchievementApi/List" -> mapOf("total" to received.size, "achievement_switch" to 1,
            "data" to mapOf("basic" to listOf(achievement(1, 1, 1)), "live" to listOf(achievement(2, 1, 0)), "game" to emptyList<Any>()))
        "App/Achievement_AchievementApi/Detail" -> {
            val type = p["type"]?.toIntOrNull() ?: 1
            mapOf("type" to type, "name" to "Achievement $type", "desc" to "", "display" to 1, "switch" to 1,
                "detail" to (1..3).map { achievement(type, it, if (type == 1) 1 else 0) })
        }
        "App/Achievement_AchievementApi/Receive" -> {
            val key = (p["type"]?.toIntOrNull() ?: 0) to (p["level"]?.toIntOrNull() ?: 0)
            if (achievement(key.first, key.second, if (key.first == 1) 1 else 0)["is_receive"] != 2)
                throw StubFailure("30011", "not claimable")
            received += key
            user.balance += 5.0
            null
        }
        "App/Achievement_UserBackPackApi/List" -> {
            val type = p["type"]?.toIntOrNull()
            mapOf("data" to items.filter { it.listType == type && !it.expired }.map(::item),
                "seven_data" to items.filter { it.listType == type && it.expired }.map(::item),
                "priority_guard" to priorityGuard, "speech_priority_guard" to speechGuard)
        }
        "App/Achievement_UserBackPackApi/Use" -> {
            val it = items.firstOrNull { i -> i.id == p["id"]?.toIntOrNull() } ?: throw StubFailure("404", "no item")
            if (it.expired) throw StubFailure("30012", "item expired")
            items.filter { o -> o.manageType == it.manageType }.forEach { o -> o.status = 1 }
            it.status = 2
            null
        }
        "App/Achievement_UserBackPackApi/Cancel" -> {
            val it = items.firstOrNull { i -> i.id == p["id"]?.toIntOrNull() } ?: throw StubFailure("404", "no item")
            it.status = 1
            null
        }
        "App/Achievement_UserBackPackApi/UpdatePriorityGuard" -> { priorityGuard = guard(p); null }
        "App/Achievement_UserBackPackApi/SpeechUpdatePriorityGuard" -> { speechGuard = guard(p); null }
        else -> throw StubFailure("404", "no route $path")
    }

    private fun guard(p: Map<String, String>) = if (!guarded) throw StubFailure("30013", "no guard") else
        p["switch"]?.toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: throw StubFailure("400", "switch must be 1 or 2")

    private fun wheel(award: Map<String, Any?>?) = mapOf("status" to 1, "avail_count" to chances, "turntable_image_uri" to wheelImage,
        "rule_remark" to "Spin to win", "award_res" to award,
        "award_list" to records.take(5).map { mapOf("user_nickname" to "me", "award_type" to it["award_type"], "award_num" to it["award_num"]) })
}
