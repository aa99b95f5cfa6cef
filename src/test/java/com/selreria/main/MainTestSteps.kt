package com.selreria.main

import android.os.Looper
import android.view.View
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.WeakHashMap

/** Steps the main part's test classes share. */

/** Signs in as a fresh user "u1" of the backend stand-in. */
fun CommonTestApp.login() {
    val user = stub.addUser("u1", 10.0)
    UserLiveData.getInstance().value = User().apply { show_id = "u1"; token_type = "Bearer"; access_token = user.token }
}

/** Runs the main looper (half a second a turn, past the click guard) until [done] gives a value. */
fun <T : Any> waitFor(done: () -> T?): T {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        runCatching(done).getOrNull()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

private val lastTap = WeakHashMap<View, Long>()

/** A user's tap; a second tap on a view comes after its click guard's half second (of wall time). */
fun View.tap() {
    shadowOf(Looper.getMainLooper()).idle()
    lastTap[this]?.let { Thread.sleep(maxOf(0L, it + 520 - System.currentTimeMillis())) }
    lastTap[this] = System.currentTimeMillis()
    performClick()
}
