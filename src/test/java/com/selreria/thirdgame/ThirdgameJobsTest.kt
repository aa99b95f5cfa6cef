/*
 * Runs end-to-end Robolectric tests of the third-party game flow against the stub backend held by
 * CommonTestApp. Each test logs in with a starting balance and then enters a game through a
 * picture-notice tile, the score exchange screen or a live room's betting panel. waitFor polls
 * until asynchronous loads, shown fragments or started activities appear and returns what it
 * found. The assertions check intent extras, WebView URLs, orientation, and the balances, platform
 * scores and bet messages the stub records. forget() clears static configuration after each test
 * so one test's setup cannot leak into the next.
 */
package com.selreria.thirdgame

import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.activitys.enterRoom
import com.selreria.activitys.feature.activitys.active.ActiveListActivity
import com.selreria.activitys.login
import com.selreria.activitys.shown
import com.selreria.activitys.waitFor
import com.selreria.betting.feature.gamecenter.ThirdGameSubFragment
import com.selreria.common.CommonTestApp
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.game.config.ZodiacOrder
import com.selreria.main.feature.main.home.ImgNewsDialog
import com.selreria.stub.thirdgame
import com.selreria.game.loadGameConfig
import com.selreria.stub.start
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.thirdgame.floatball.RoundWindowBigViewFrag
import com.selreria.thirdgame.floatball.RoundWindowSmallViewFrag
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class ThirdgameJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter, so each access reads the application's current stub.
     */
    private val stub get() = app.stub

    @After
    fun forget() {
        // The last test loads a global config and a game config into static holders, and other
        // tests must not see them.
        AppConfigHolder.globalConfig = null
        ZodiacOrder.setConfig(null)
    }

    /** Taps a picture notice whose game link ("type:game:platform") the jump handler opens through the hidden entry. */
    private fun openTile(platform: String) = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get().also {
        // The notice's link is "3:slots:<platform>", so clicking its image should start that
        // platform's game.
        ImgNewsDialog.newInstance(it.supportFragmentManager, LatestImgNews("1", "notice.png", 5, "3:slots:$platform")).showDialog()
        waitFor { it.supportFragmentManager.shown<ImgNewsDialog>()?.dialog?.findViewById<View>(com.selreria.main.R.id.ivImgNews) }.performClick()
    }

    /** What a game page calls through the JS bridge when a bet is placed. */
    private fun WebView.bet(liveId: String, product: String) {
        // Gets the object the page registered as a JavaScript interface under this name.
        val bridge = shadowOf(this).getJavascriptInterface("__dtwv")
        // The bridge's type is not referenced here, so its method is found by name and made
        // accessible before the call. The arguments are the live id, the user "me", the product
        // and the amount "10".
        bridge.javaClass.getMethod("created_order_3rd", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, liveId, "me", product, "10")
    }

    @Test
    fun aTileLogsInAndPlaysAndAPageOutsideALiveRoomPostsNoBet() {
        app.login(50.0)
        openTile("lc")
        // nextStartedActivity removes the intent from the shadow application's queue, so each
        // started activity can be read only once.
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(WebGameActivity::class.java.name, next.component?.className)
        // The stub serves each game at /game/<platform> and passes the "slots" part of the link as
        // kind.
        assertEquals("${stub.url}/game/lc?kind=slots", next.getStringExtra("arg_game_url"))

        val game = Robolectric.buildActivity(WebGameActivity::class.java, next).setup().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.requestedOrientation)
        val webView = waitFor { game.findViewById<WebView>(R.id.webView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        assertEquals("${stub.url}/game/lc?kind=slots", shadowOf(webView).lastLoadedUrl)
        webView.bet("live9", "lc-slot")
        // Advancing the looper clock by two seconds lets any delayed posting run. The bet was made
        // with a live id for a room that was never entered, so no bet message is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(stub.thirdgame.betMessages.isEmpty())
    }

    @Test
    fun theFloatingBallExchangesReloadsAndExitsAndTheBackKeyAsksFirst() {
        app.login(50.0)
        openTile("lc")
        val game = Robolectric.buildActivity(WebGameActivity::class.java, waitFor { shadowOf(app).nextStartedActivity }).setup().get()
        val webView = waitFor { game.findViewById<WebView>(R.id.webView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val floatMenu = game.findViewById<ViewGroup>(R.id.layoutFloatMenu)
        // Scans only the direct children of the float menu and returns the first view of the given
        // type, or null.
        fun <T : View> floating(type: Class<T>) = (0 until floatMenu.childCount).map { floatMenu.getChildAt(it) }.filterIsInstance(type).firstOrNull()
        val ball = waitFor { floating(RoundWindowSmallViewFrag::class.java) }
        val now = SystemClock.uptimeMillis()
        // A DOWN then UP at the same point and time acts as a tap, which should open the expanded
        // menu in place of the ball.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val menu = waitFor { floating(RoundWindowBigViewFrag::class.java) }

        // The first menu item opens score exchange and passes the current platform.
        menu.findViewById<View>(R.id.ivMenu1).performClick()
        val exchange = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(ScoreExchangeActivity::class.java.name, exchange.component?.className)
        assertEquals("lc", exchange.getStringExtra("arg_game_platform"))

        webView.loadUrl("about:blank") // the game page navigated away
        // After the page has navigated away, the second item loads the game URL again instead of
        // the current page.
        menu.findViewById<View>(R.id.ivMenu2).performClick()
        assertEquals("${stub.url}/game/lc?kind=slots", shadowOf(webView).lastLoadedUrl)

        // Back first asks with a CommonDialog, and choosing the negative button closes it while
        // the activity keeps running.
        game.onBackPressed()
        waitFor { game.supportFragmentManager.shown<CommonDialog>()?.view?.findViewById<View>(com.selreria.theme.R.id.tvNegative) }.performClick()
        waitFor { (game.supportFragmentManager.shown<CommonDialog>() == null).takeIf { it } }
        assertFalse(game.isFinishing)
        // The third item asks in the same way, and the positive button finishes the activity.
        menu.findViewById<View>(R.id.ivMenu3).performClick()
        waitFor { game.supportFragmentManager.shown<CommonDialog>()?.view?.findViewById<View>(com.selreria.theme.R.id.tvPositive) }.performClick()
        waitFor { game.isFinishing.takeIf { it } }
    }

    @Test
    fun aManualScoreGameIsFundedThenOpenedInTheBrowserAndOrientationItsPlatformAsks() {
        app.login(50.0)
        // Switches the stub's v8 platform to the agentweb browser and horizontal layout before the
        // tile is opened.
        stub.thirdgame.platforms.first { it.platform == "v8" }.apply { browser = "agentweb"; direction = "horizontal" }
        val host = openTile("v8")
        // For this platform the tile shows a transfer dialog before any game starts.
        val dialog = waitFor { host.supportFragmentManager.shown<ScoreTransToGameDialog>() }.requireView()
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("30")
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()
        // The user's balance drops from 50 to 20 while v8's score reaches 50, which includes
        // whatever v8 already held in the stub.
        waitFor { stub.thirdgame.platforms.first { it.platform == "v8" }.score.takeIf { it == 50.0 } }
        assertEquals(20.0, stub.users.getValue("u1").balance, 0.001)
        // Intents without an explicit component are skipped, so only an activity launch counts.
        val next = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component != null } }
        assertEquals(WebGameActivity::class.java.name, next.component?.className)

        val game = Robolectric.buildActivity(WebGameActivity::class.java, next).setup().get()
        // "horizontal" maps to landscape, and "agentweb" hides the plain WebView and loads the
        // game in a WebView added to layoutAgentweb.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.requestedOrientation)
        assertEquals(View.GONE, game.findViewById<View>(R.id.webView).visibility)
        val agentWeb = waitFor { game.findViewById<ViewGroup>(R.id.layoutAgentweb).getChildAt(0) as? WebView }
        assertEquals("${stub.url}/game/v8?kind=slots", shadowOf(agentWeb).lastLoadedUrl)
    }

    @Test
    fun scoreExchangeMovesCreditsInAndOutAndRecyclesAll() {
        app.login(100.0)
        val activity = Robolectric.buildActivity(ScoreExchangeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvScoreExchange)
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView }.findViewById<View>(R.id.btnScoreIn).performClick()
        val dialog = waitFor { activity.supportFragmentManager.shown<ScoreTransDialog>() }.requireView()
        // 130 is more than the 100 balance, so the transfer is refused with the amount toast and
        // the dialog stays open.
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("130")
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.common_input_correct_amount) } }
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("30")
        Thread.sleep(500) // the click guard counts real time between taps on one button
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()
        // A 30 transfer into lc leaves 100 - 30 = 70.
        waitFor { stub.thirdgame.platforms.first { it.platform == "lc" }.score.takeIf { it == 30.0 } }
        assertEquals(70.0, stub.users.getValue("u1").balance, 0.001)

        waitFor { (activity.supportFragmentManager.shown<ScoreTransDialog>() == null).takeIf { it } }
        // Waits until the row's out button has a click listener again, so the click is not lost
        // before the row is rebound.
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btnScoreOut)?.takeIf { it.hasOnClickListeners() } }.performClick()
        // Confirming moves lc's 30 back, which restores the balance to 100.
        waitFor { activity.supportFragmentManager.shown<ScoreTransDialog>() }.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { stub.users.getValue("u1").balance.takeIf { it == 100.0 } }

        // The back button pulls every platform's score back, adding the 20 held elsewhere to make
        // 120 and leaving all scores at 0.
        activity.findViewById<View>(R.id.btnScoreBack).performClick()
        waitFor { stub.users.getValue("u1").balance.takeIf { it == 120.0 } }
        assertTrue(stub.thirdgame.platforms.all { it.score == 0.0 })
    }

    @Test
    fun aGameFromTheRoomLogsInWithTheLiveIdAndPlaysInsideTheRoom() {
        app.login(50.0)
        // These values are read when the configs load, so they must be set before
        // loadGlobalConfig() and loadGameConfig() run.
        stub.globalConfig["support_game"] = listOf(1)
        stub.globalConfig["live_game_replace"] = listOf(mapOf("type" to 3, "name" to "Games"))
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        stub.start.game["third_support"] = listOf(mapOf("name" to "V8 Cards", "platform" to "v8", "jump_target" to "slots", "jump_type" to 3))
        loadGameConfig()
        // enterRoom gives back a function that leaves the room and the room's fragment.
        val (leave, room) = app.enterRoom("r1")
        room.requireView().findViewById<View>(com.selreria.lib_live.R.id.ivBetting).performClick()
        val games = waitFor { room.childFragmentManager.shown<ThirdGameSubFragment>()?.view?.findViewById<RecyclerView>(com.selreria.betting.R.id.rvThirdGames) }
        waitFor { games.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val dialog = waitFor { room.childFragmentManager.shown<ScoreTransToGameDialog>() }.requireView()
        dialog.findViewById<EditText>(R.id.etScoreInput).setText("30")
        dialog.findViewById<View>(R.id.btnScoreTrans).performClick()

        // Inside a room the game opens as a child fragment under this tag instead of as a new
        // activity.
        val game = waitFor { room.childFragmentManager.findFragmentByTag("tag_Game_fragment") as? WebGameFragment }
        val webView = waitFor { game.view?.findViewById<WebView>(R.id.webView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        // The room id is added to the game URL as bet.
        assertEquals("${stub.url}/game/v8?kind=slots&bet=r1", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, room.requireView().findViewById<View>(com.selreria.lib_live.R.id.flGameSpace).visibility)
        // A bet with the id of the room that was entered is posted to the stub, tagged with that
        // live id and the platform.
        webView.bet("r1", "v8-slot")
        waitFor { stub.thirdgame.betMessages.firstOrNull() }.let {
            assertEquals("r1", it["live_id"]); assertEquals("v8", it["platform"])
        }
        leave()
    }
}
