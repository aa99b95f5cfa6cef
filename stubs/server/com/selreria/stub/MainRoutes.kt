/*
 * Serves account, verification-code, login, follow and mine-screen endpoints from a MainState kept
 * per BackendStub in a weak map. installMainRoutes puts a fresh MainState into that map, and its
 * handlers use that state. installMineRoutes uses whatever `main` holds when it runs, so it must
 * run after installMainRoutes; otherwise the two sets of routes read different states. sendCode
 * stores each code under "<type>:<key>", and the register, login, password-reset and bind routes
 * check it with codeOk under that same key.
 */
package com.selreria.stub

import java.security.MessageDigest
import java.util.WeakHashMap

/**
 * The account, start-up and main-screen part of the backend stand-in: accounts (phone or e-mail,
 * password), the verification codes sent to them, tourist logins, the app version, follows and
 * the home index. Everything is answered from [MainState].
 */
class MainState {
    class Account(val showId: String, var phone: String? = null, var email: String? = null, var password: String? = null)

    val accounts = mutableListOf<Account>()
    /** The last code sent to a phone ("<area><phone>") or an e-mail, by code type ("1" register .. "4" bind). */
    val codes = mutableMapOf<String, String>()
    var versionNo = "1.0.0"
    var hotPatch: String? = null
    val follows = mutableMapOf<String, MutableSet<String>>()
    val banners = mutableListOf<Map<String, Any?>>()
    val lives = mutableListOf<Map<String, Any?>>()
    class Invited(val inviter: String, val showId: String, val nickname: String, val date: String,
                  val recharged: Boolean = false, val bet: Double = 0.0, val commission: Double = 0.0)
    val invited = mutableListOf<Invited>()
    /** Anchors as the search finds them (show_id, nickname, live_id). */
    val anchors = mutableListOf<Map<String, Any?>>()
    /** The room admins (show ids) of each anchor. */
    val admins = mutableMapOf<String, MutableList<String>>()
    /** An anchor's income record by "<show id>:<type>" (1 today, 2 yesterday, 3 seven days). */
    val income = mutableMapOf<String, Map<String, Any?>>()
    /** The fans and the guards (show ids) of each anchor. */
    val fans = mutableMapOf<String, MutableList<String>>()
    val guards = mutableMapOf<String, MutableList<String>>()
    /** Live records (anchor, live_id, play_time, duration). */
    val records = mutableListOf<Map<String, Any?>>()
    /** Cash log entries of each user: type, month ("yyyy-MM"), direction (1 in, 2 out), amount, serial_number. */
    val cashLogs = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    /** Help items by id: title and content. */
    val help = linkedMapOf<String, Pair<String, String>>()
    /** Facebook profiles (id, name, email, picture) by the access token Facebook's login gave out. */
    val facebook = mutableMapOf<String, Map<String, Any?>>()
    private var seq = 1000

    companion object {
        /** The manifest's VCODE_SIGN_KEY, which the server shares with the app. */
        const val SIGN_KEY = ""
    }

    fun nextId() = (++seq).toString()

    fun byPhone(area: String?, phone: String?) = accounts.firstOrNull { it.phone == "${area ?: ""}$phone" }

    fun byEmail(email: String?) = accounts.firstOrNull { it.email == email }

    /** Whether [showId]'s account has a phone and an e-mail bound (1) or not (0), and the two (the phone as its username), as the login and user info give them. */
    fun bindings(showId: String) = accounts.firstOrNull { it.showId == showId }.let { a ->
        mapOf("phone_is_binded" to if (a?.phone != null) 1 else 0, "email_is_binded" to if (a?.email != null) 1 else 0,
            "username" to a?.phone, "email" to a?.email)
    }
}

private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

private fun md5(text: String) = md5(text.toByteArray())

private val states = WeakHashMap<BackendStub, MainState>()

val BackendStub.main: MainState get() = states.getOrPut(this) { MainState() }

fun BackendStub.installMainRoutes() {
    val s = MainState().also { states[this] = it }

    // A new account has not recharged yet (first_recharge 2), as the room's first-recharge prompt reads it.
    fun userOf(a: MainState.Account) =
        (users[a.showId] ?: addUser(a.showId, 0.0, "nickname" to "user${a.showId}", "first_recharge" to 2)).let { u ->
            ok(u.fields + s.bindings(a.showId) + mapOf(
                "show_id" to u.showId, "access_token" to u.token, "token_type" to "Bearer",
                "expires_in" to 7200, "balance" to u.balance, "user_is_register" to 0,
                "withdraw_pwd_set" to if (topup.pwds[a.showId] != null) 1 else 0
            ))
        }

    fun codeOk(key: String, type: String, code: String?) = code != null && s.codes["$type:$key"] == code

    /** A wrong code, or none on record any more (it expired), as the server tells them apart. */
    fun codeFail(key: String, type: String) =
        if (s.codes.containsKey("$type:$key")) fail("10004", "wrong code") else fail("10008", "code expired")

    /** Sends a four-digit code, if the request is signed with the app's key over [signed] ("mobile=.." or "email=.."). */
    fun sendCode(key: String, type: String, sign: String?, signed: String) =
        if (sign != md5("$signed&${MainState.SIGN_KEY}")) fail("10001", "sign error")
        else {
            s.codes["$type:$key"] = (1000 + (key.hashCode() and 0x7ffff) % 9000).toString()
            ok(mapOf("count_down" to "60"))
        }

    route("POST", "/App/User_User/GetSmsCode") { c ->
        val key = (c.params["area_code"] ?: "") + (c.params["phone"] ?: "")
        val exists = s.byPhone(c.params["area_code"], c.params["phone"]) != null
        when {
            c.params["type"] == "1" && exists -> fail("10002", "phone already registered")
            c.params["type"] in listOf("2", "3") && !exists -> fail("10003", "phone not registered")
            else -> sendCode(key, c.params["type"] ?: "", c.params["sign"], "mobile=${c.params["phone"]}")
        }
    }
    route("POST", "/App/User_User/GetEmailCode") { c ->
        val email = c.params["email"] ?: ""
        val exists = s.byEmail(email) != null
        when {
            c.params["type"] == "1" && exists -> fail("10002", "email already registered")
            c.params["type"] in listOf("2", "3") && !exists -> fail("10003", "email not registered")
            else -> sendCode(email, c.params["type"] ?: "", c.params["sign"], "email=$email")
        }
    }
    route("GET", "/App/User_Login/CheckCode") { c ->
        val key = (c.params["area_code"] ?: "") + (c.params["phone_email"] ?: "")
        if (codeOk(key, c.params["code_type"] ?: "", c.params["code"])) ok("") else codeFail(key, c.params["code_type"] ?: "")
    }
    route("POST", "/App/User_LoginRegister/Register") { c ->
        val phone = c.params["phone"]?.let { (c.params["phone_area_code"] ?: "") + it }
        val key = phone ?: c.params["email"] ?: ""
        if (!codeOk(key, "1", c.params["verify_code"])) return@route codeFail(key, "1")
        val a = MainState.Account(s.nextId(), phone = phone, email = c.params["email"])
        s.accounts.add(a)
        userOf(a)
    }
    route("POST", "/App/User_LoginRegister/Login") { c ->
        val p = c.params
        val a: MainState.Account? = when (p["check_type"]) {
            "0" -> {
                val device = p["device_id"] ?: return@route fail("10005", "no device")
                s.accounts.firstOrNull { it.showId == "t$device" }
                    ?: MainState.Account("t$device").also { s.accounts.add(it) }
            }
            "3" -> s.byPhone(p["phone_area_code"], p["phone"])?.takeIf { it.password != null && it.password == p["password"] }
            "4" -> s.byEmail(p["email"])?.takeIf { it.password != null && it.password == p["password"] }
            "1" -> s.byPhone(p["phone_area_code"], p["phone"])
                ?.takeIf { codeOk((p["phone_area_code"] ?: "") + p["phone"], "3", p["verify_code"]) }
            "2" -> s.byEmail(p["email"])?.takeIf { codeOk(p["email"] ?: "", "3", p["verify_code"]) }
            // Google and Facebook sign-in: the account of the e-mail the provider vouched for, made on first use.
            else -> if (p["google_token"].isNullOrEmpty() && p["facebook_token"].isNullOrEmpty()) null
                else s.byEmail(p["email"]) ?: MainState.Account(s.nextId(), email = p["email"]).also { s.accounts.add(it) }
        }
        a?.let { userOf(it) } ?: fail("10006", "wrong account or password")
    }
    // Facebook's graph "me" (its sign-in service is not rebuilt): the profile of the token's user.
    route("GET", "/v9.0/me") { c ->
        s.facebook[c.params["access_token"]]?.let { json(it) }
            ?: json(mapOf("error" to mapOf("message" to "Invalid OAuth access token", "type" to "OAuthException", "code" to 190))).setResponseCode(400)
    }
    route("POST", "/App/User_User/Login") { c ->
        s.byPhone(c.params["area_code"], c.params["username"])
            ?.takeIf { it.password != null && it.password == c.params["password"] }
            ?.let { userOf(it) } ?: fail("10006", "wrong account or password")
    }
    route("POST", "/App/User_Login/SetPwd") { c ->
        val a = s.accounts.firstOrNull { it.showId == c.user?.showId } ?: return@route fail("20006", "token expired")
        a.password = c.params["password"]
        ok("")
    }
    route("POST", "/App/User_Login/ForgetPhonePwd") { c ->
        val a = s.byPhone(c.params["area_code"], c.params["username"])
        if (a == null || !codeOk((c.params["area_code"] ?: "") + c.params["username"], "2", c.params["code"])) {
            return@route fail("10004", "wrong code")
        }
        a.password = c.params["password"]
        ok("")
    }
    route("POST", "/App/User_Login/ForgetEmailPwd") { c ->
        val a = s.byEmail(c.params["email"])
        if (a == null || !codeOk(c.params["email"] ?: "", "2", c.params["code"])) return@route fail("10004", "wrong code")
        a.password = c.params["password"]
        ok("")
    }
    route("POST", "/App/User_User/BindPhone") { c ->
        val a = s.accounts.firstOrNull { it.showId == c.user?.showId } ?: return@route fail("20006", "token expired")
        val key = (c.params["area_code"] ?: "") + (c.params["phone"] ?: "")
        if (!codeOk(key, "4", c.params["code"])) return@route fail("10004", "wrong code")
        a.phone = key
        ok("")
    }
    route("POST", "/App/User_User/BindEmail") { c ->
        val a = s.accounts.firstOrNull { it.showId == c.user?.showId } ?: return@route fail("20006", "token expired")
        if (!codeOk(c.params["email"] ?: "", "4", c.params["code"])) return@route fail("10004", "wrong code")
        a.email = c.params["email"]
        ok("")
    }
    route("POST", "/App/User_User/RefreshToken") { c ->
        c.user?.let { ok(mapOf("token_type" to "Bearer", "access_token" to it.token, "expires_in" to 7200)) }
            ?: fail("20006", "token expired")
    }
    route("POST", "/App/Attention/Add") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        s.follows.getOrPut(u.showId) { mutableSetOf() }.add(c.params["show_id"] ?: "")
        ok("")
    }
    route("POST", "/App/Attention/Delete") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        if (s.follows[u.showId]?.remove(c.params["show_id"]) == true) ok("") else fail("10007", "not followed")
    }
}

/** The settings, profile, invite, search, anchor-room and help endpoints, answered from [MainState]'s lists. */
fun BackendStub.installMineRoutes() {
    val s = main

    fun account(c: BackendStub.Call) = s.accounts.firstOrNull { it.showId == c.user?.showId }

    route("POST", "/App/User_Login/ChangePwd") { c ->
        val a = account(c) ?: return@route fail("20006", "token expired")
        if (a.password != c.params["old_pwd"]) return@route fail("10009", "wrong original password")
        a.password = c.params["new_pwd"]
        ok("")
    }
    route("POST", "/App/User_User/UpdateContact") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        @Suppress("UNCHECKED_CAST")
        val contacts = u.fields["contacts"] as? List<Map<String, Any?>> ?: emptyList()
        if (contacts.none { it["id"] == c.params["id"] }) return@route fail("10013", "no such contact")
        u.fields["contacts"] = contacts.map { if (it["id"] == c.params["id"]) it + ("value" to c.params["value"]) else it }
        ok("")
    }
    route("GET", "/App/Achievement_AchievementApi/GetNicknameCardNum") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        ok(mapOf("nickname_nums" to (u.fields["nickname_nums"] ?: 1)))
    }
    route("GET", "/App/Invite_Invite/Detail") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        val mine = s.invited.filter { it.inviter == u.showId }
        ok(mapOf("invite_num" to mine.size, "profit" to mine.sumOf { it.commission }.toString(),
            "down_url" to "https://down.stub.invalid/?code=${u.showId}", "rule" to "<p>Invite friends</p>"))
    }
    route("GET", "/App/Invite_Invite/Statistics") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        val mine = s.invited.filter { it.inviter == u.showId }
        val from = c.params["date_start"] ?: ""
        val to = c.params["date_end"] ?: "9999"
        val inRange = mine.filter { it.date in from..to }
        ok(mapOf(
            "header" to mapOf("invite_num" to mine.size.toString(), "issue_com" to mine.sumOf { it.commission }.toString()),
            "detail" to mapOf("register_sum" to inRange.size.toString(), "recharge_sum" to inRange.count { it.recharged }.toString(),
                "issue_com" to inRange.sumOf { it.commission }.toString(), "consume" to "0", "bet" to inRange.sumOf { it.bet }.toString())))
    }
    route("GET", "/App/Invite_Invite/Search") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        val i = s.invited.firstOrNull { it.inviter == u.showId && it.showId == c.params["show_id"] }
            ?: return@route fail("10010", "no such invited user")
        ok(mapOf("nickname" to i.nickname, "bet_total_amount" to i.bet.toString(), "consume_total_amount" to "0",
            "recharge_type" to if (i.recharged) 2 else 1))
    }
    route("GET", "/App/Live/SearchAnchor") { c ->
        val name = c.params["name"] ?: ""
        ok(s.anchors.filter { (it["nickname"] as String).contains(name, ignoreCase = true) })
    }
    route("GET", "/App/LiveAdmin/Mine") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        ok(s.admins.getOrPut(u.showId) { mutableListOf() }.map { mapOf("show_id" to it, "nickname" to "user$it", "is_admin" to 1) })
    }
    route("POST", "/App/LiveAdmin/Delete") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        if (s.admins[u.showId]?.remove(c.params["show_id"]) == true) ok("") else fail("10011", "not an admin")
    }
    route("GET", "/App/Setting_Content/AnchorRecruit") { ok(contents["anchor_recruit"]) }
    route("GET", "/App/Live/IncomeRecord") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        ok(s.income["${u.showId}:${c.params["type"]}"] ?: mapOf("current_month_income" to "0", "last_month_income" to "0"))
    }
    listOf("/App/Attention/MineFans" to s.fans, "/App/Guard/Live" to s.guards).forEach { (path, of) ->
        route("GET", path) { c ->
            val u = c.user ?: return@route fail("20006", "token expired")
            val ids = of[u.showId].orEmpty()
            ok(mapOf("total" to ids.size.toString(),
                "list" to if (c.params["page"] == "1") ids.map { mapOf("show_id" to it, "nickname" to "user$it") } else emptyList()))
        }
    }
    route("GET", "/App/Live/Record") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        val mine = s.records.filter { it["anchor"] == u.showId }
        ok(mapOf("today_play_time" to "0", "week_play_time" to "0", "list" to if (c.params["page"] == "1") mine else emptyList()))
    }
    route("GET", "/App/User_User/CashLogTypeList") {
        ok(listOf(mapOf("type" to 1, "type_name" to "Top-up", "direction" to 1), mapOf("type" to 2, "type_name" to "Gift", "direction" to 2)))
    }
    route("GET", "/App/User_User/CashLogList") { c ->
        val u = c.user ?: return@route fail("20006", "token expired")
        val month = s.cashLogs[u.showId].orEmpty().filter { c.params["month"] == null || it["month"] == c.params["month"] }
        fun sum(direction: Int) = month.filter { it["direction"] == direction }.sumOf { it["amount"] as Double }.toString()
        val list = month.filter { c.params["type"] == null || it["type"].toString() == c.params["type"] }
        ok(mapOf("statistics" to mapOf("in_money" to sum(1), "out_money" to sum(2)),
            "list" to if (c.params["page"] == "1") list else emptyList()))
    }
    route("GET", "/App/Help_Help/List") { c -> ok(if (c.params["page"] == "1") s.help.map { mapOf("id" to it.key, "title" to it.value.first) } else emptyList()) }
    route("GET", "/App/Help_Help/Detail") { c ->
        val h = s.help[c.params["id"]] ?: return@route fail("10012", "no such help")
        ok(mapOf("id" to c.params["id"], "title" to h.first, "content" to h.second))
    }
}
