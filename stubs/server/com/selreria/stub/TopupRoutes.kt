/*
 * Registers fourteen top-up, bank-card, trading-password and withdrawal routes on a BackendStub,
 * all answered by one TopupStandIn kept per stub and reachable through the topup property. It also
 * defines StubFailure and answerFor, which the third-party game routes use as well. answerFor
 * turns a call with no user into the expired-token failure, a result into ok, and a thrown
 * StubFailure into fail with its code and message. answer trims slashes and turns dots into
 * slashes, so "App.Pay_BankCard.Option" reaches the same branch as the slash form. Orders are
 * numbered T1, T2 and so on from the list size.
 */
package com.selreria.stub

import okhttp3.mockwebserver.MockResponse
import java.util.WeakHashMap

private val topupStates = WeakHashMap<BackendStub, TopupStandIn>()

/** The top-up state of this stand-in (orders, cards, trading password). */
val BackendStub.topup: TopupStandIn get() = topupStates.getValue(this)

fun BackendStub.installTopupRoutes() {
    val state = TopupStandIn().also { topupStates[this] = it }
    listOf(
        "GET /App/Pay_Recharge/TunnelGroups", "GET /App/Pay_Recharge/Tunnels", "POST /App/Pay_Recharge/Auto",
        "GET /App/Pay_Recharge/CheckOrderStatus", "POST /App/Pay_Recharge/Offline", "GET /App/Pay_User/GetInfo",
        "GET /App/Pay_BankCard/Mine", "GET /App.Pay_BankCard.Option", "POST /App/Pay_BankCard/Add",
        "POST /App/Pay_User/SetPwd", "POST /App/Pay_User/CheckPwd", "POST /App/Pay_User/UpdatePwd",
        "GET /App/Pay_Withdrawal/Detail", "POST /App/Pay_Withdrawal/Apply"
    ).forEach { r ->
        val (method, path) = r.split(' ')
        route(method, path) { c -> answerFor(c) { user -> state.answer(path, c.params, user) } }
    }
}

/** A refusal of the stand-in: the code and message the app's ErrorCodeException carries. */
class StubFailure(val code: String, override val message: String) : RuntimeException(message)

/** Answers for the calling user: the result, a [StubFailure] as a failure, no user as an expired token. */
fun BackendStub.answerFor(c: BackendStub.Call, block: (BackendStub.UserState) -> Any?): MockResponse {
    val user = c.user ?: return fail("20006", "token expired")
    return try {
        ok(block(user))
    } catch (e: StubFailure) {
        fail(e.code, e.message)
    }
}

/**
 * Top-up, bank-card, trading-password and withdrawal endpoints of the backend stand-in. Payments
 * answer unpaid: every order stays pending ("2") until test code sets its status paid ("5").
 */
class TopupStandIn {
    class Card(val id: Int, val name: String, val number: String, val bankId: String)
    class Order(val orderNo: String, val money: String, val channelId: Int, val params: String? = null, var status: String = "2")

    /** The trading password of each account, by show id. */
    val pwds = mutableMapOf<String, String?>()
    val cards = mutableListOf<Card>()
    val orders = mutableListOf<Order>()
    var withdrawLeft = 3
    val maxCards = 5

    private val groups = listOf(
        mapOf("id" to "1", "name" to "Bank transfer", "group_type" to 1),
        mapOf("id" to "3", "name" to "Online", "group_type" to 3),
        mapOf("id" to "4", "name" to "Card", "group_type" to 4)
    )
    private val btns = listOf(mapOf("diamond" to "100", "cash" to "10", "currency" to "USD"))
    private val rates = mapOf("exchange_rate_coin" to "1", "exchange_rate_diamond" to "10",
        "currency" to "USD", "currency_symbol" to "$")
    private val tunnels = mapOf(
        "1" to listOf(rates + mapOf("id" to 11, "name" to "Agent transfer", "group_type" to 1,
            "offline" to mapOf("min" to "10", "max" to "5000", "btns" to btns, "qrcode" to "qr.png",
                "offline_real_information" to listOf("Payer name"),
                "extra" to listOf(mapOf("key" to "Account", "value" to "6222 0000 1111"))))),
        "3" to listOf(
            rates + mapOf("id" to 31, "name" to "Wallet", "group_type" to 3,
                "online" to mapOf("min" to "10", "max" to "5000", "btns" to btns)),
            rates + mapOf("id" to 32, "name" to "Store", "group_type" to 2,
                "store" to mapOf("name" to "Store", "btns" to btns))),
        "4" to listOf(rates + mapOf("id" to 41, "name" to "Game card", "group_type" to 4,
            "card" to mapOf("amounts" to listOf("100", "200"),
                "info" to listOf(mapOf("name" to "Card number", "key" to "card_no")))))
    )
    private val banks = listOf(
        mapOf("id" to "1", "name" to "Alpha Bank", "extra_switch" to 0),
        mapOf("id" to "2", "name" to "Beta Bank", "extra_switch" to 1,
            "extra_content" to listOf(mapOf("show_title" to "Branch", "key" to "branch", "showtype" to "text")))
    )

    private fun channel(id: Int?) = tunnels.values.flatten().firstOrNull { it["id"] == id }
        ?: throw StubFailure("404", "unknown channel")

    private fun checkPwd(user: BackendStub.UserState, given: String?) {
        val pwd = pwds[user.showId]
        if (pwd == null || pwd != given) throw StubFailure("8880001", "wrong trading password")
    }

    /** Answers one request with its result, or throws a [StubFailure]; [user] holds the wallet. */
    fun answer(path: String, p: Map<String, String>, user: BackendStub.UserState): Any? = when (path.trim('/').replace('.', '/')) {
        "App/Pay_Recharge/TunnelGroups" -> groups
        "App/Pay_Recharge/Tunnels" -> tunnels[p["tunnel_group_id"]] ?: emptyList<Any>()
        "App/Pay_Recharge/Auto" -> {
            val tunnel = channel(p["channel_id"]?.toIntOrNull())
            if (tunnel["group_type"] == 4 && p["params"]?.contains("card_no") != true) throw StubFailure("400", "card number missing")
            val order = Order("T${orders.size + 1}", p["money"].orEmpty(), tunnel["id"] as Int, p["params"])
            orders += order
            val store = tunnel["group_type"] == 2
            mapOf("order_no" to order.orderNo, "payway" to if (store) "STORE_PAY" else "ONLINE_PAY",
                "pay_url" to "https://pay.stub.invalid/${order.orderNo}")
        }
        "App/Pay_Recharge/CheckOrderStatus" ->
            mapOf("status" to (orders.firstOrNull { it.orderNo == p["order_no"] }?.status
                ?: throw StubFailure("404", "no such order")))
        "App/Pay_Recharge/Offline" -> {
            val money = p["money"]?.toDoubleOrNull() ?: throw StubFailure("400", "money")
            channel(p["channel_id"]?.toIntOrNull())
            orders += Order("T${orders.size + 1}", p["money"]!!, p["channel_id"]!!.toInt())
            mapOf("currency" to "USD", "currency_amount" to String.format("%.2f", money / 10))
        }
        "App/Pay_User/GetInfo" -> mapOf("real_name" to cards.firstOrNull()?.name, "card_num" to cards.size)
        "App/Pay_BankCard/Mine" -> mapOf("max" to maxCards, "card" to cards.mapIndexed { i, c ->
            mapOf("id" to c.id, "real_name" to c.name, "card_number" to c.number,
                "bank_name" to banks.first { it["id"] == c.bankId }["name"], "latest_active" to if (i == 0) 1 else 0,
                "withdrawal" to mapOf("currency_symbol" to "$", "currency_name" to "USD", "ratio" to "0.1",
                    "diamond" to "10", "coin" to "1"))
        })
        "App/Pay_BankCard/Option" -> banks
        "App/Pay_BankCard/Add" -> {
            checkPwd(user, p["pwd"])
            if (cards.size >= maxCards) throw StubFailure("30005", "too many cards")
            if (banks.none { it["id"] == p["type"] }) throw StubFailure("400", "unknown bank")
            cards += Card(cards.size + 1, p["name"].orEmpty(), p["number"].orEmpty(), p["type"]!!)
            null
        }
        "App/Pay_User/SetPwd" -> {
            if (pwds[user.showId] != null) throw StubFailure("30001", "trading password already set")
            if (p["pwd"].isNullOrEmpty()) throw StubFailure("400", "empty password")
            pwds[user.showId] = p["pwd"]; null
        }
        "App/Pay_User/CheckPwd" -> { checkPwd(user, p["pwd"]); null }
        "App/Pay_User/UpdatePwd" -> { checkPwd(user, p["old_pwd"]); pwds[user.showId] = p["new_pwd"]; null }
        "App/Pay_Withdrawal/Detail" ->
            mapOf("min" to 10.0, "max" to 5000.0, "number" to withdrawLeft, "explain" to "Arrives within a day")
        "App/Pay_Withdrawal/Apply" -> {
            checkPwd(user, p["pwd"])
            val money = p["money"]?.toDoubleOrNull() ?: throw StubFailure("400", "money")
            if (cards.none { it.id == p["card_id"]?.toIntOrNull() }) throw StubFailure("400", "unknown card")
            if (withdrawLeft <= 0) throw StubFailure("30003", "no withdrawals left today")
            if (money > user.balance) throw StubFailure("30004", "balance too low")
            user.balance -= money
            withdrawLeft--
            null
        }
        else -> throw StubFailure("404", "no route $path")
    }
}
