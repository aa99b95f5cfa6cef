package com.selreria.betting

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.CommonTestApp
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.stub.BackendStub
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper, with its clock moving 50 ms a turn, until [done] holds. */
internal fun waitFor(done: () -> Boolean) {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Taps [view] after the app's wall-clock double-tap guards (300 ms global, 500 ms a view) have passed. */
internal fun tap(view: View) {
    Thread.sleep(600)
    view.performClick()
}

internal fun row(list: RecyclerView?, position: Int) = list?.findViewHolderForAdapterPosition(position)?.itemView

/** Signs user u1 in with [balance] and loads the global config that offers [games] (support_game). */
internal fun signIn(app: CommonTestApp, balance: Double, vararg games: Int) {
    val user = app.stub.addUser("u1", balance)
    app.stub.globalConfig["support_game"] = games.toList()
    UserLiveData.getInstance().value = User().apply {
        show_id = "u1"; token_type = "Bearer"; access_token = user.token; this.balance = balance
    }
    runBlocking { AppConfigLoader().loadGlobalConfig() }
}

/** Answers the next request to [path] with a 503, then hands requests back to the stand-in, which it returns. */
internal fun failOnce(stub: BackendStub, path: String): Dispatcher {
    val served = stub.server.dispatcher
    stub.server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            if (request.requestUrl?.encodedPath?.endsWith(path) != true) served.dispatch(request)
            else MockResponse().setResponseCode(503).also { stub.server.dispatcher = served }
    }
    return served
}

/** Destroys the screens a case [opened], so their refresh loops end with them and post nothing into the next case. */
internal fun closeAll(opened: List<ActivityController<*>>) {
    opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    shadowOf(Looper.getMainLooper()).idle()
}
