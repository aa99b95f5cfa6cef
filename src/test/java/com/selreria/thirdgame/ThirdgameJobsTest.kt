package com.selreria.thirdgame

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.activitys.feature.activitys.active.ActiveListActivity
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.main.home.ImgNewsDialog
import com.selreria.stub.thirdgame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class ThirdgameJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub get() = app.stub

    private fun login(balance: Double) {
        val user = stub.addUser("u1", balance)
        UserLiveData.getInstance().value = User().apply {
            show_id = "u1"; token_type = "Bearer"; access_token = user.token; this.balance = balance
        }
    }

    /** Runs the main looper (half a second a turn, past the click guard) until [done] holds. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T : Fragment> FragmentManager.find(type: Class<T>): T? =
        fragments.filterIsInstance(type).firstOrNull { it.view != null }
            ?: fragments.firstNotNullOfOrNull { it.childFragmentManager.find(type) }

    private inline fun <reified T : Fragment> FragmentManager.shown(): T? = find(T::class.java)

    /** Taps a picture notice whose game link ("type:game:platform") the jump handler opens through the hidden entry. */
    private fun openTile(platform: String) = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get().also {
        ImgNewsDialog.newInstance(it.supportFragmentManager, LatestImgNews("1", "notice.png", 5, "3:slots:$platform")).showDialog()
        waitFor { it.supportFragmentManager.shown<ImgNewsDialog>()?.dialog?.findViewById<View>(com.selreria.main.R.id.ivImgNews) }.performClick()
    }

    @Test
    fun aTileLogsInAndPlaysAndAPageOutsideALiveRoomPostsNoBet() {
        login(50.0)
        openTile("lc")
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(WebGameActivity::class.java.name, next.component?.className)
        assertEquals("${stub.url}/game/lc?kind=slots", next.getStringExtra("arg_game_url"))

        val game = Robolectric.buildActivity(WebGameActivity::class.java, next).setup().get()
        val webView = waitFor { game.findViewById<WebView>(R.id.webView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        assertEquals("${stub.url}/game/lc?kind=slots", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("__dtwv")
        bridge.javaClass.getMethod("created_order_3rd", String::class.java, String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "live9", "me", "lc-slot", "10")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(stub.thirdgame.betMessages.isEmpty())
    }

    @Test
    fun aManualScoreGameIsFundedThenOpened() {
        login(50.0)
        val host = openTile("v8")
        val dialog = waitFor { host.supportFragmentManager.shown<ScoreTransToGameDialog>() }.requireView()
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("30")
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()
        waitFor { stub.thirdgame.platforms.first { it.platform == "v8" }.score.takeIf { it == 50.0 } }
        assertEquals(20.0, stub.users.getValue("u1").balance, 0.001)
        val next = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component != null } }
        assertEquals(WebGameActivity::class.java.name, next.component?.className)
    }

    @Test
    fun scoreExchangeMovesCreditsInAndOutAndRecyclesAll() {
        login(100.0)
        val activity = Robolectric.buildActivity(ScoreExchangeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvScoreExchange)
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }.findViewById<View>(R.id.btnScoreIn).performClick()
        val dialog = waitFor { activity.supportFragmentManager.shown<ScoreTransDialog>() }.requireView()
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("130")
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.common_input_correct_amount) } }
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("30")
        Thread.sleep(500) // the click guard counts real time between taps on one button
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()
        waitFor { stub.thirdgame.platforms.first { it.platform == "lc" }.score.takeIf { it == 30.0 } }
        assertEquals(70.0, stub.users.getValue("u1").balance, 0.001)

        waitFor { (activity.supportFragmentManager.shown<ScoreTransDialog>() == null).takeIf { it } }
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btnScoreOut)?.takeIf { it.hasOnClickListeners() } }.performClick()
        waitFor { activity.supportFragmentManager.shown<ScoreTransDialog>() }.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { stub.users.getValue("u1").balance.takeIf { it == 100.0 } }

        activity.findViewById<View>(R.id.btnScoreBack).performClick()
        waitFor { stub.users.getValue("u1").balance.takeIf { it == 120.0 } }
        assertTrue(stub.thirdgame.platforms.all { it.score == 0.0 })
    }

    @Test
    fun aGameInsideALiveRoomPostsTheBet() {
        login(0.0)
        val host = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get()
        val fragment = WebGameFragment.newInstance(bundleOf("arg_game_platform" to "lc", "arg_game_url" to "${stub.url}/game/lc",
            "arg_third_game_browser_type" to "webview", "arg_third_game_show_type" to 2))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = waitFor { fragment.view?.findViewById<WebView>(R.id.webView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val bridge = shadowOf(webView).getJavascriptInterface("__dtwv")
        bridge.javaClass.getMethod("created_order_3rd", String::class.java, String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "live9", "me", "lc-slot", "10")
        waitFor { stub.thirdgame.betMessages.firstOrNull() }.let {
            assertEquals("live9", it["live_id"]); assertEquals("lc", it["platform"])
        }
    }
}
