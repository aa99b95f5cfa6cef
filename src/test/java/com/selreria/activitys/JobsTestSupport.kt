/*
 * Helpers for tests that drive the live list and player screens under Robolectric against the
 * app's stub backend. login puts user u1 both in the stub and in UserLiveData with the stub's
 * token. waitFor advances the main looper in half-second steps until a probe returns non-null.
 * find and shown search nested fragment managers. enterRoom chains these, starting from a running
 * WebSocketService, going through the Live list's first row and ending in the player. It hands
 * back a closure that the caller must run afterwards to destroy the player and the service.
 */
package com.selreria.activitys

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.service.WebSocketService
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.feature.live.room.LiveRoomInfoFragment
import com.selreria.stub.addRoom
import com.selreria.stub.main
import org.robolectric.Robolectric
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/* What the activity and third-game job tests share: a signed-in user, the main looper run until a condition, shown fragments. */

fun CommonTestApp.login(balance: Double = 0.0) {
    // The stub's user carries the token, and the same balance goes into the client-side user so
    // both sides start equal.
    val user = stub.addUser("u1", balance)
    UserLiveData.getInstance().value = User().apply {
        show_id = "u1"; token_type = "Bearer"; access_token = user.token; this.balance = balance
    }
}

/** Runs the main looper (half a second a turn, past the click guard) until [done] gives a value. */
fun <T : Any> waitFor(done: () -> T?): T {
    // 300 turns of 500 ms move the looper clock up to 150 s, while real time advances only about 3
    // s.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        done()?.let { return it }
        // Gives background threads, such as those serving network replies, real time between
        // turns.
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/**
 * Depth-first: a fragment of the type with a created view at this level wins. Only if none does
 * are the child managers searched, in the order the fragments were added.
 */
fun <T : Fragment> FragmentManager.find(type: Class<T>): T? =
    fragments.filterIsInstance(type).firstOrNull { it.view != null }
        ?: fragments.firstNotNullOfOrNull { it.childFragmentManager.find(type) }

inline fun <reified T : Fragment> FragmentManager.shown(): T? = find(T::class.java)

/**
 * Opens room [id] as a viewer does, from the Live tab's list, with the real-time service running, and
 * waits for the room's overlay; the first value leaves the room.
 */
fun CommonTestApp.enterRoom(id: String): Pair<() -> Unit, LiveRoomInfoFragment> {
    WebSocketService.start(this, "test")
    // Built on the intent that start() recorded; startCommand(0, 1) passes no flags and start id
    // 1.
    val ws = Robolectric.buildService(WebSocketService::class.java, shadowOf(this).nextStartedService).create().startCommand(0, 1)
    // Registers this instance's binder so the app's bindService calls connect to it.
    shadowOf(this).setComponentNameAndServiceForBindService(
        ComponentName(this, WebSocketService::class.java), ws.get().onBind(Intent(this, WebSocketService::class.java)))
    stub.addRoom(id, "anchor$id")
    // Category "hot" matches the list fragment created below, so the list shows exactly this room.
    stub.main.lives += mapOf("live_id" to id, "nickname" to "anchor$id", "title" to "Room $id", "category_id" to "hot")
    val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val list = LiveListFragment.newInstance(LiveCategory("hot", "Hot", null, null))
    tab.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
    val rooms = waitFor { list.view?.findViewById<RecyclerView>(com.selreria.lib_live.R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 1 } }
    // The host does not size the list here; measuring and laying it out at 1080×1920 makes the
    // first row's holder exist.
    rooms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    rooms.layout(0, 0, 1080, 1920)
    waitFor { rooms.findViewHolderForAdapterPosition(0) }.itemView.performClick()
    val player = Robolectric.buildActivity(PlayerActivity::class.java, waitFor { shadowOf(this).nextStartedActivity }).setup()
    val room = waitFor {
        // Only the resumed PlayerFragment counts, in case others are attached alongside it.
        player.get().supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().firstOrNull { it.isResumed }
            ?.childFragmentManager?.fragments?.filterIsInstance<LiveRoomInfoFragment>()?.firstOrNull { it.view != null }
    }
    // Waits until the overlay's view model has the room's enter info, so callers get a loaded
    // room.
    waitFor { room.mViewModel.mLiveEnterBaseInfo?.live?.id }
    // Destroys the player first, then the service it bound to.
    val leave: () -> Unit = { player.pause().stop().destroy(); ws.destroy() }
    return leave to room
}
