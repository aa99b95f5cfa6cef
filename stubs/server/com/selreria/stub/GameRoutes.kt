// Backend stand-in (test-side code): the lottery-game endpoints of BackendStub, answering from the
// rounds, draws and orders it keeps and the callers' balances.
package com.selreria.stub

import java.util.WeakHashMap

private val books = WeakHashMap<BackendStub, GameBook>()

/** The lottery state of this stand-in; [installGameRoutes] starts it afresh. */
val BackendStub.games: GameBook get() = books.getOrPut(this) { GameBook() }

/** The endpoints the lottery games (com.selreria.game) call. */
fun BackendStub.installGameRoutes() {
    books[this] = GameBook()
    route("GET", "/App/Game_Game/GetTypeInfo") { c ->
        val type = c.params["game_type"].orEmpty()
        games.asked.add(type)
        ok(games.typeInfo(type) + ("game_cname" to gameName(type)))
    }
    route("GET", "/App/Game_Game/GetLastDoAward") { c ->
        val type = c.params["game_type"].orEmpty()
        ok(mapOf("action" to "game_do_award", "data" to mapOf("msg_body" to games.lastNotice(type))))
    }
    route("GET", "/App/Game_Game/HistoryDrawList") { c ->
        val page = c.params["page"]?.toIntOrNull() ?: 1
        val type = c.params["game_type"].orEmpty()
        ok(games.draws[type].orEmpty().drop((page - 1) * 20).take(20).map {
            mapOf("game_type" to type, "game_cname" to gameName(type), "game_number" to it.number,
                "cards_dic" to mapOf("default" to it.result), "tip" to emptyList<String>())
        })
    }
    route("GET", "/App/Game_Game/GetExplain") { c ->
        games.explains[c.params["game_type"].orEmpty()]?.let { ok(mapOf("content" to it)) } ?: fail("9003", "no rules")
    }
    route("POST", "/App/Game_Order/Create") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val (error, balance) = games.create(user.showId, user.balance, c.params)
        if (error != null) return@route fail(error, "order refused")
        user.balance = balance
        ok(mapOf("balance" to balance, "surplus" to balance.toString()))
    }
    route("GET", "/App/Game_Order/GetBetList") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        val mine = games.orders.filter { it.user == user.showId }.asReversed()
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(mapOf("data" to mine.drop((page - 1) * 20).take(20).map { games.record(it) },
            "statistics" to mapOf("total_stake" to mine.sumOf { it.amount }.toString(), "total_profit" to "0")))
    }
    route("GET", "/App/Game_Order/GetBetDetail") { c ->
        val user = c.user ?: return@route fail("20006", "token expired")
        games.orders.firstOrNull { it.id == c.params["order_id"] && it.user == user.showId }
            ?.let { ok(games.record(it)) } ?: fail("9004", "no such order")
    }
}

/** The game's name: the game config's lang entry for its type or its family, else the family. */
private fun BackendStub.gameName(type: String): String = (start.game["lang"] as? Map<*, *>)
    ?.let { it[type] ?: it[type.substringBefore("_")] } as? String ?: type.substringBefore("_")

/** Draws the game's current round with [result] and tells the connected clients. */
fun BackendStub.drawGame(gameType: String, result: List<String>) =
    push(mapOf("action" to "game_do_award", "data" to mapOf("msg_body" to games.draw(gameType, result))))

/** Locks the game's current round and tells the connected clients. */
fun BackendStub.lockGame(gameType: String) =
    push(mapOf("action" to "game_lock_award", "data" to mapOf("msg_body" to games.lock(gameType))))

/**
 * Backend stand-in state for the lottery games (test-side code, never in the app): each game type
 * keeps its current round (number, countdown, lock), its draws and the orders placed on it. An
 * order is checked against the round and priced from its detail ("key:coin;" times the multiple).
 */
class GameBook {

    class Round(var number: Long, var countdown: Int = 60, var locked: Boolean = false)

    class Draw(val number: String, val result: List<String>)

    class Order(
        val id: String, val user: String, val gameType: String, val gameSub: String, val number: String,
        val detail: String, val multiple: Int, val amount: Double, val liveRoomId: String, val followOrderId: String?
    )

    val rounds = mutableMapOf<String, Round>()
    val draws = mutableMapOf<String, MutableList<Draw>>()
    val orders = mutableListOf<Order>()
    val explains = mutableMapOf<String, String>()
    /** The game types whose round info was asked for, in order. */
    val asked = mutableListOf<String>()

    fun round(gameType: String): Round = rounds.getOrPut(gameType) { Round(2024_0001L) }

    /** Closes the current round with [result] and opens the next one; returns the WS notice body. */
    fun draw(gameType: String, result: List<String>): Map<String, Any?> {
        val round = round(gameType)
        val drawn = Draw(round.number.toString(), result)
        draws.getOrPut(gameType) { mutableListOf() }.add(0, drawn)
        round.number++
        round.countdown = 60
        round.locked = false
        return lastNotice(gameType)!!
    }

    /** The notice of the game's last draw, as the award message carries it. */
    fun lastNotice(gameType: String): Map<String, Any?>? {
        val last = draws[gameType]?.firstOrNull() ?: return null
        val round = round(gameType)
        return mapOf(
            "game" to gameType, "game_number" to last.number, "next_round_game_number" to round.number.toString(),
            "next_round_countdown" to round.countdown, "cards_dic" to mapOf("default" to last.result), "cards_status" to 1
        )
    }

    /** Locks the current round; returns the WS notice body. */
    fun lock(gameType: String): Map<String, Any?> {
        val round = round(gameType)
        round.locked = true
        round.countdown = 0
        return mapOf("game" to gameType, "game_number" to round.number.toString())
    }

    /** GetTypeInfo: the round, the last draw and the odds of the game's family. */
    fun typeInfo(gameType: String): Map<String, Any?> {
        val round = round(gameType)
        val last = draws[gameType]?.firstOrNull()
        val family = gameType.substringBefore("_")
        val info = mutableMapOf<String, Any?>(
            "game_type" to gameType, "game_cname" to family,
            "current_round" to mapOf("game" to gameType, "number" to round.number.toString(), "is_locking" to round.locked, "countdown" to round.countdown),
            "last_round" to last?.let {
                mapOf("number" to it.number, "cards_dic" to mapOf("default" to it.result), "tip" to emptyList<String>(), "cards_status" to 1)
            },
            "odds" to odds(family)
        )
        if (family == "sonic4d") {
            info["odds4DList"] = (1..4).map { ball -> betType("4d_qiu$ball", (0..9).map { "4d_qiu${ball}_$it" }, "9.5") }
            info["oddsInfoFor4D"] = mapOf("betPlayKey" to "4d-all", "prize_level_4d" to "5000", "prize_level_3d" to "500", "prize_level_2d" to "50",
                "prize_level_4dbb" to "2500")
        }
        if (family == "henei") {
            info["oddsInfoForHeiNeiGuoGuan"] = listOf("16", "80", "400").map { mapOf("key" to "guoguan", "odds" to it) }
        }
        return info
    }

    private fun betType(key: String, items: List<String>, odds: String) =
        mapOf("key" to key, "items" to items.map { mapOf("key" to it, "odds" to odds) })

    private fun odds(family: String): List<Map<String, Any?>> = when (family) {
        "sedie" -> listOf(
            betType("zonghe", listOf("zonghe_da", "zonghe_xiao", "zonghe_dan", "zonghe_shuang"), "1.95"),
            betType("dianshu", listOf("dianshu_1", "dianshu_2", "dianshu_3", "dianshu_4", "dianshu_5", "dianshu_1or5"), "3.8")
        )
        "toubao" -> listOf(
            betType("zonghe", listOf("zonghe_da", "zonghe_xiao", "zonghe_dan", "zonghe_shuang", "zonghe_weitou"), "1.95")
        )
        "baijiale" -> listOf(
            betType("daxiao", listOf("daxiao_da", "daxiao_xiao"), "1.5"),
            betType("zhuangxian", listOf("zhuangxian_xian", "zhuangxian_he", "zhuangxian_zhuang"), "1.95"),
            betType("duizi", listOf("duizi_xian", "duizi_zhuang", "duizi_or"), "11")
        )
        // The live panel knows the 4D play by a play whose first item is "4d-all".
        "sonic4d" -> odds("") + listOf(betType("4d", listOf("4d-all"), "5000"))
        "henei" -> listOf(
            betType("daxiao", listOf("daxiao_da", "daxiao_xiao"), "1.95"),
            betType("guoguan", (0..99).map { "guoguan_%02d".format(it) }, "16")
        )
        "ydhonglvparity", "ydhonglvsapre", "ydhonglvbcone", "ydhonglvemerd" -> listOf(
            betType("ydsebo", listOf("ydsebo_hong", "ydsebo_lv", "ydsebo_zi"), "2"),
            betType("danma", (0..9).map { "danma_$it" }, "9")
        )
        else -> listOf(
            betType("daxiao", listOf("daxiao_da", "daxiao_xiao"), "1.95"),
            betType("danshuang", listOf("danshuang_dan", "danshuang_shuang"), "1.95")
        )
    }

    /** An order as the bet records list it: drawn once its round has a draw. */
    fun record(order: Order): Map<String, Any?> {
        val draw = draws[order.gameType]?.firstOrNull { it.number == order.number }
        return mapOf(
            "order_id" to order.id, "game_type" to order.gameType, "game_number" to order.number, "game_sub" to order.gameSub,
            "game_item_keys" to order.detail, "total_cost" to order.amount.toString(), "win_amount" to "0",
            "status" to if (draw == null) "0" else "1", "cards_dic" to draw?.let { mapOf("default" to it.result) }
        )
    }

    /**
     * Game_Order/Create: null and the new balance when the order stands, else the error code and
     * message the server gives.
     */
    fun create(user: String, balance: Double, form: Map<String, String>): Pair<String?, Double> {
        val gameType = form["game_type"].orEmpty()
        val round = round(gameType)
        val multiple = form["multiple"]?.toIntOrNull() ?: 1
        val coins = form["detail"].orEmpty().split(";").filter { it.isNotBlank() }
            .map { it.substringAfterLast(":").toLongOrNull() ?: return "9001" to balance }
        val amount = coins.sum().toDouble() * multiple
        return when {
            coins.isEmpty() -> "9001" to balance
            form["game_number"] != round.number.toString() || round.locked -> "9002" to balance
            amount > balance -> "1009" to balance
            else -> {
                orders.add(
                    Order(
                        "O${orders.size + 1}", user, gameType, form["game_sub"].orEmpty(), round.number.toString(),
                        form["detail"].orEmpty(), multiple, amount, form["live_room_id"] ?: "0", form["follow_order_id"]
                    )
                )
                null to balance - amount
            }
        }
    }
}
