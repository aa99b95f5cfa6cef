package com.selreria.game

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.WsStatusEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.betting.BettingConfigManager
import com.selreria.main.feature.main.MainDataSource
import com.selreria.stub.start
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

private var channel: ServiceController<WebSocketService>? = null

/** The signed-in player "u1" and the lottery routes, as the lottery screens find them after the start. */
fun CommonTestApp.startLottery(game: Map<String, Any?>, balance: Double = 100.0, type: Int = 2) {
    val token = stub.addUser("u1", balance).token
    signIn(token, type, balance)
    stub.start.game += game
    loadGameConfig()
    // ARouter keeps the application of the first test that initialised it; navigation starts from this one.
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, this)
    // Bound as Android binds it: the screens get the running service's binder.
    channel = Robolectric.buildService(WebSocketService::class.java).create()
    shadowOf(this).setComponentNameAndServiceForBindService(
        ComponentName(this, WebSocketService::class.java), channel!!.get().onBind(Intent()))
}

/** Loads the game config from the stand-in, as the main screen does at the start. */
fun loadGameConfig() {
    BettingConfigManager.gameConfig = runBlocking { MainDataSource().fetchGameConfig() }
}

/** Starts the real-time channel as the program's start does, and waits until it is joined. */
fun connectChannel() {
    channel!!.startCommand(0, 1)
    waitFor { channel!!.get().getStatus() == WsStatusEnum.SUCCESS }
}

fun signIn(token: String, type: Int, balance: Double) {
    UserLiveData.getInstance().value =
        User().apply { show_id = "u1"; token_type = "Bearer"; access_token = token; this.type = type; this.balance = balance }
}

/** Serves the H5 packages the game pages load (the shared component, the main game and any [games] named). */
fun CommonTestApp.serveGamePages(vararg games: String) = (listOf("component", "main_game") + games).forEach { cname ->
    val zip = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("$cname/index.html")); it.write("<html>$cname</html>".toByteArray()) }
    }.toByteArray()
    stub.packs += mapOf("cname" to cname, "md5" to stub.addFile("/h5-game/$cname.zip", zip), "path" to "h5-game/$cname.zip")
}

/** Calls [method] of the page's JS interface [name], as the page's script does. */
fun WebView.callBridge(name: String, method: String, vararg args: String): Any? {
    val bridge = shadowOf(this).getJavascriptInterface(name)
    return bridge.javaClass.methods.first { it.name == method }.apply { isAccessible = true }.invoke(bridge, *args)
}

/** The bet confirm sheet once [host] shows it. */
fun confirmSheet(host: FragmentManager): View = confirmPage(host).requireView()

fun confirmPage(host: FragmentManager): Fragment {
    var page: Fragment? = null
    waitFor {
        page = host.fragments.filterIsInstance<BetConfirmDialogFragment>().lastOrNull()?.childFragmentManager?.fragments?.firstOrNull()
        page?.view != null
    }
    return page!!
}

/** Taps the first item of the confirm sheet [page] and enters [text] as its coin. */
fun editFirstCoin(page: Fragment, text: String) {
    val rows = page.requireView().findViewById<RecyclerView>(R.id.rvBetSelect)
    waitFor { rows.childCount > 0 }
    rows.getChildAt(0).performClick()
    var input: DialogFragment? = null
    waitFor {
        input = page.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()
        input?.view != null || input?.dialog?.findViewById<View>(R.id.etAmountInput) != null
    }
    val root = input!!.view ?: input!!.dialog!!.window!!.decorView
    root.findViewById<EditText>(R.id.etAmountInput).setText(text)
    root.findViewById<View>(R.id.tvConfirm).performClick()
}

/**
 * Runs the main looper until [done] holds, while network calls finish in the background; each turn
 * lets [step] of the looper's time pass.
 */
fun waitFor(step: Duration = Duration.ZERO, done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}
