package com.selreria.game

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.game.bean.CpGameConfig
import com.selreria.game.config.ZodiacOrder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The signed-in player "u1" and the lottery routes, as the lottery screens find them after the start. */
fun CommonTestApp.startLottery(config: String, balance: Double = 100.0, type: Int = 2) {
    val token = stub.addUser("u1", balance).token
    signIn(token, type, balance)
    ZodiacOrder.setConfig(Gson().fromJson(config, CpGameConfig::class.java))
    // ARouter keeps the application of the first test that initialised it; navigation starts from this one.
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, this)
    // Bound as Android binds it: the screens get the running service's binder.
    val service = Robolectric.buildService(WebSocketService::class.java).create().get()
    shadowOf(this).setComponentNameAndServiceForBindService(
        ComponentName(this, WebSocketService::class.java), service.onBind(Intent()))
}

fun signIn(token: String, type: Int, balance: Double) {
    UserLiveData.getInstance().value =
        User().apply { show_id = "u1"; token_type = "Bearer"; access_token = token; this.type = type; this.balance = balance }
}

/** Runs the main looper until [done] holds, while network calls finish in the background. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
