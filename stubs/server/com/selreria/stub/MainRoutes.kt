package com.selreria.stub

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
    private var seq = 1000

    fun nextId() = (++seq).toString()

    fun byPhone(area: String?, phone: String?) = accounts.firstOrNull { it.phone == "${area ?: ""}$phone" }

    fun byEmail(email: String?) = accounts.firstOrNull { it.email == email }
}

private val states = WeakHashMap<BackendStub, MainState>()

val BackendStub.main: MainState get() = states.getOrPut(this) { MainState() }

fun BackendStub.installMainRoutes() {
    val s = MainState().also { states[this] = it }

    fun userOf(a: MainState.Account) =
        (users[a.showId] ?: addUser(a.showId, 0.0, "nickname" to "user${a.showId}")).let { u ->
            ok(u.fields + mapOf(
                "show_id" to u.showId, "access_token" to u.token, "token_type" to "Bearer",
                "expires_in" to 7200, "balance" to u.balance,
                "phone_is_binded" to if (a.phone != null) 1 else 0, "email_is_binded" to if (a.email != null) 1 else 0,
                "user_is_register" to 0
            ))
        }

    fun codeOk(key: String, type: String, code: String?) = code != null && s.codes["$type:$key"] == code

    fun sendCode(key: String, type: String, sign: String?) =
        if (sign.isNullOrEmpty()) fail("10001", "sign error")
        else {
            s.codes["$type:$key"] = (100000 + (key.hashCode() and 0x7ffff) % 900000).toString()
            ok(mapOf("count_down" to "60"))
        }

    route("POST", "/App/User_User/GetSmsCode") { c ->
        val key = (c.params["area_code"] ?: "") + (c.params["phone"] ?: "")
        val exists = s.byPhone(c.params["area_code"], c.params["phone"]) != null
        when {
            c.params["type"] == "1" && exists -> fail("10002", "phone already registered")
            c.params["type"] in listOf("2", "3") && !exists -> fail("10003", "phone not registered")
            else -> sendCode(key, c.params["type"] ?: "", c.params["sign"])
        }
    }
    route("POST", "/App/User_User/GetEmailCode") { c ->
        val email = c.params["email"] ?: ""
        val exists = s.byEmail(email) != null
        when {
            c.params["type"] == "1" && exists -> fail("10002", "email already registered")
            c.params["type"] in listOf("2", "3") && !exists -> fail("10003", "email not registered")
            else -> sendCode(email, c.params["type"] ?: "", c.params["sign"])
        }
    }
    route("GET", "/App/User_Login/CheckCode") { c ->
        val key = (c.params["area_code"] ?: "") + (c.params["phone_email"] ?: "")
        if (codeOk(key, c.params["code_type"] ?: "", c.params["code"])) ok("") else fail("10004", "wrong code")
    }
    route("POST", "/App/User_LoginRegister/Register") { c ->
        val phone = c.params["phone"]?.let { (c.params["phone_area_code"] ?: "") + it }
        val key = phone ?: c.params["email"] ?: ""
        if (!codeOk(key, "1", c.params["verify_code"])) return@route fail("10004", "wrong code")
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
            else -> null
        }
        a?.let { userOf(it) } ?: fail("10006", "wrong account or password")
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
    route("GET", "/App/App_Version/GetVersion") { c ->
        ok(mapOf("hot_type" to 2, "control_type" to if (c.params["version"] == s.versionNo) 2 else 1,
            "version" to mapOf("version_no" to s.versionNo, "is_force_update" to 0, "remark" to ""),
            "version_hot" to s.hotPatch?.let { mapOf("version_no" to s.versionNo, "patch_file" to it) }))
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
    route("GET", "/App/Index/Index") { ok(mapOf("banner" to s.banners)) }
    route("GET", "/App/Live/Index") { c ->
        val page = c.params["page"]?.toIntOrNull() ?: 1
        ok(s.lives.drop((page - 1) * 20).take(20))
    }
}
