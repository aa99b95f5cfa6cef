/*
 * Robolectric tests drive the lottery betting screens end to end against the stub backend held by
 * the test application. Each test opens a game through the navigator and takes the started Intent
 * from the shadow application. It builds the activity from that Intent and clicks through views.
 * It then checks both the screen text and what the stub recorded, such as orders, balances and
 * requests. Tests that rely on pushes call connectChannel first, and tests that load web pages
 * call serveGamePages before the screen opens.
 */
package com.selreria.game

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.feature.game.award.AwardHistoryActivity
import com.selreria.game.feature.game.bet.v.BetsMainActivity
import com.selreria.game.feature.game.bet.v.BetsMenuDialogFragment
import com.selreria.game.feature.game.bet.v.ChangeCoinDialogFragment
import com.selreria.game.feature.game.record.BetsRecordsDetailsActivity
import com.selreria.game.feature.game.bet.v.WebBetsMainActivity
import com.selreria.game.navigation.GameNavigator
import com.selreria.game.reconsitution.v.LotteryGameActivity
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.stub.drawGame
import com.selreria.stub.games
import com.selreria.stub.lockGame
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
class LotteryBetTest {
    /**
     * One application per test instance; stub is the fake backend whose users, games and orders
     * the assertions read back.
     */
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub = app.stub

    /**
     * Runs before every test, so each test starts signed in with this config; the chips 2/10/50,
     * multiples 1 and 3 and single-chip limits 2 to 100 are the numbers the expected totals below
     * are computed from.
     */
    @Before
    fun signIn() = app.startLottery(mapOf("lang" to mapOf("pk10" to "Racing"),
        "bet" to mapOf("coins" to listOf(2, 10, 50), "multiple" to listOf("1", "3"), "min_single_chip" to 2, "max_single_chip" to 100)))

    /**
     * The navigator only starts an activity, so the Intent is taken from the shadow application's
     * started-activity queue; nextStartedActivity removes the entry it returns, so each call
     * yields the Intent of this navigation and the non-null assertion holds once waitFor returns.
     */
    private fun open(gameType: String): Intent {
        GameNavigator.openGame(gameType)
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * setup() takes the activity through its full start lifecycle, and the Intent comes from real
     * navigation, so extras such as arg_game_type match what the app itself sends.
     */
    private fun <A : android.app.Activity> start(type: Class<A>, gameType: String): A =
        Robolectric.buildActivity(type, open(gameType)).setup().get()

    private fun firstBarOf(activity: FragmentActivity): RecyclerView {
        val bars = activity.findViewById<LinearLayout>(R.id.llBetContent)
        // Requires more than one laid-out item because callers click items 0 and 1; a check on
        // childCount > 0 alone could pass while the list is still half filled.
        waitFor { bars.childCount > 0 && (bars.getChildAt(0) as BettingBarView).recyclerView.childCount > 1 }
        return (bars.getChildAt(0) as BettingBarView).recyclerView
    }

    @Test
    fun openGameChoosesTheScreenByGameType() {
        // The game type alone picks the screen: kuaisan goes to the native full-screen page, the
        // coloured-ball type to LotteryGameActivity, and pk10 to the web page, which must also
        // receive the type as arg_game_type.
        assertEquals(BetsMainActivity::class.java.name, open("kuaisan_1").component!!.className)
        assertEquals(LotteryGameActivity::class.java.name, open("ydhonglvparity_3").component!!.className)
        val web = open("pk10_1")
        assertEquals(WebBetsMainActivity::class.java.name, web.component!!.className)
        assertEquals("pk10_1", web.getStringExtra("arg_game_type"))
    }

    @Test
    fun betFullScreenWithAChipTheConfirmMultipleAndPayFromTheBalance() {
        val activity = Robolectric.buildActivity(BetsMainActivity::class.java, open("kuaisan_1")).setup().get()
        val items = firstBarOf(activity)
        items.getChildAt(0).performClick()
        items.getChildAt(1).performClick()
        val amount = activity.findViewById<TextView>(R.id.tvBettingAmount)
        // Two items at the default chip of 2 give 2 bets and 2 × 2 = 4.
        assertEquals("2 bets, total 4", amount.text.toString())

        // A chip of 10 reaches the picked items, not just the total.
        activity.findViewById<View>(R.id.tvCoin).performClick()
        // The chip picker is a DialogFragment, so its list is only looked up once such a fragment
        // is attached.
        waitFor { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        val chips = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        waitFor { chips.dialog?.findViewById<RecyclerView>(R.id.list)?.childCount == 4 }
        // After row 1 is picked and confirmed, the total goes from 4 to 2 × 10 = 20, so both
        // picked items now carry the chip of 10.
        chips.dialog!!.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        chips.dialog!!.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("2 bets, total 20", amount.text.toString())

        activity.findViewById<View>(R.id.btnBet).performClick()
        // The confirm sheet must repeat the page total before it is edited.
        val sheetFragment = confirmPage(activity.supportFragmentManager)
        val sheet = sheetFragment.requireView()
        val total = sheet.findViewById<TextView>(R.id.tvTotalBets)
        assertEquals("2 bets, total 20", total.text.toString())

        // An item's coin outside the single-chip limits is refused; inside them it is taken.
        editFirstCoin(sheetFragment, "101")
        assertEquals("2 bets, total 20", total.text.toString())
        editFirstCoin(sheetFragment, "20")
        assertEquals("2 bets, total 30", total.text.toString())
        // The second multiple button is the configured "3", so 30 × 3 = 90.
        sheet.findViewById<RadioButton>(R.id.rbBetMultiple2).performClick()
        assertEquals("2 bets, total 90", total.text.toString())

        sheet.findViewById<View>(R.id.btnBet).performClick()
        // The test waits for both the stored order and the pushed balance: from a starting balance
        // of 100, paying 90 leaves 10.
        waitFor { stub.games.orders.isNotEmpty() && UserLiveData.getInstance().value?.balance == 10.0 }
        val order = stub.games.orders.single()
        // The detail keeps each item's own chip, and the multiple is sent separately rather than
        // folded into the amounts.
        assertEquals("daxiao_da:20;daxiao_xiao:10;" to 3, order.detail to order.multiple)
        assertEquals(10.0, stub.users["u1"]!!.balance, 0.0)
        assertEquals(app.getString(R.string.game_bet_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theChipSheetOpenWhenItsScreenIsRecreatedClosesSinceItsPickIsLost() {
        val screen = Robolectric.buildActivity(BetsMainActivity::class.java, open("kuaisan_1")).setup()
        firstBarOf(screen.get())
        screen.get().findViewById<View>(R.id.tvCoin).performClick()
        waitFor { screen.get().supportFragmentManager.fragments.any { it is ChangeCoinDialogFragment } }
        screen.recreate()
        waitFor { screen.get().supportFragmentManager.fragments.none { it is ChangeCoinDialogFragment } }
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun colouredBallItemsCarryTheChipFromTheStartAndTheOrderIsPlaced() {
        // No chip is chosen here, so the single picked item must carry the default 2 from the
        // start: the detail reads ydsebo_hong:2 and the balance drops from 100 to 98.
        val screen = start(LotteryGameActivity::class.java, "ydhonglvparity_3")
        val grids = screen.findViewById<ViewGroup>(R.id.llContent)
        waitFor { grids.childCount > 0 && (grids.getChildAt(0) as RecyclerView).childCount > 0 }
        (grids.getChildAt(0) as RecyclerView).getChildAt(0).performClick()
        screen.findViewById<View>(R.id.btnBet).performClick()
        // On this screen the confirm sheet lives in the child fragment manager of the game
        // fragment in flContent, not in the activity's manager as on the full-screen page.
        val game = screen.supportFragmentManager.findFragmentById(R.id.flContent)!!
        confirmSheet(game.childFragmentManager).findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.isNotEmpty() }
        assertEquals("ydsebo;" to "ydsebo_hong:2;", stub.games.orders.single().let { it.gameSub to it.detail })
        assertEquals(98.0, stub.users["u1"]!!.balance, 0.0)
    }

    @Test
    fun h5BetPageKnowsItsGameOrdersThroughTheBridgeAndHearsTheDraw() {
        connectChannel()
        app.serveGamePages()
        val page = start(WebBetsMainActivity::class.java, "pk10_1")
        assertEquals("Racing", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        val web = page.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("H5cp/main_game/index.html"))
        assertEquals("pk10_1", web.callBridge("MainGame", "getGameType"))

        web.callBridge("MainGame", "post", "/App/Game_Order/Create",
            """{"game_type":"pk10_1","game_sub":"daxiao","game_number":"20240001","detail":"daxiao_da:5;","multiple":"2"}""")
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("getNetReq") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"balance\":90.0"))
        stub.drawGame("pk10_1", listOf("3", "8"))
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("onDoAward") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"next_round_game_number\":\"20240002\""))
    }

    @Test
    fun roundLocksOverTheSocketIsPolledEveryTenSecondsAndMovesOnWithTheDraw() {
        connectChannel()
        val activity = start(BetsMainActivity::class.java, "kuaisan_1")
        val round = activity.findViewById<TextView>(R.id.tvHeaderRound)
        val countdown = activity.findViewById<TextView>(R.id.tvHeaderCountdown)
        fun roundIs(number: String) = round.text.toString() == app.getString(R.string.game_current_round, number)
        waitFor { roundIs("20240001") }

        stub.lockGame("kuaisan_1")
        waitFor { countdown.text.toString() == app.getString(R.string.game_stop_betting_dit) }
        // Drawn without a push: the screen finds the draw by asking again after ten seconds.
        stub.games.draw("kuaisan_1", listOf("1", "2", "3"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor { roundIs("20240002") }

        stub.drawGame("kuaisan_1", listOf("4", "5", "6"))
        waitFor { roundIs("20240003") }
        assertEquals(app.getString(R.string.game_the_number_of_phases_has_changed, "20240003"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMenuOpensTheDrawHistoryAndThePlayRules() {
        app.serveGamePages()
        stub.games.draw("kuaisan_1", listOf("1", "2", "3"))
        stub.games.explains["kuaisan_1"] = "Pick big or small."
        val activity = start(BetsMainActivity::class.java, "kuaisan_1")
        fun menu(item: Int) {
            Thread.sleep(600) // the toolbar ignores taps closer than 500 ms
            activity.findViewById<View>(R.id.toolbar).performClick()
            // The menu sheet is only clicked once its view exists; a fragment that is attached but
            // not yet created has no view to search.
            waitFor { activity.supportFragmentManager.fragments.any { it is BetsMenuDialogFragment && it.view != null } }
            activity.supportFragmentManager.fragments.filterIsInstance<BetsMenuDialogFragment>().last().requireView()
                .findViewById<View>(item).performClick()
        }
        menu(R.id.tvAwardHistory)
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val history = Robolectric.buildActivity(AwardHistoryActivity::class.java, next).setup().get()
        val web = history.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("main_game/index.html#/history?gameType=kuaisan_1"))
        web.callBridge("MainGame", "get", "/App/Game_Game/HistoryDrawList?game_type=kuaisan_1&page=1")
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("getNetReq") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"game_number\":\"20240001\""))
        web.callBridge("MainGame", "hisList", "pk10_1")
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals("pk10_1", next!!.getStringExtra("arg_game_type"))

        menu(R.id.tvPlayRule)
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals("Pick big or small.", next!!.getStringExtra("arg_content"))
    }

    @Test
    fun aLoadAskedByTheDrawHistoryPageAfterItClosedIsIgnored() {
        app.serveGamePages()
        GameNavigator.openAwardHistory("kuaisan_1")
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val history = Robolectric.buildActivity(AwardHistoryActivity::class.java, next).setup()
        val web = history.get().findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        history.pause().stop().destroy()
        // The page's script may still call the bridge once the screen is gone.
        web.callBridge("MainGame", "loadUrl", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aLotteryOrderIsListedInTheBetRecordsAndOpensItsDetails() {
        app.serveGamePages()
        stub.games.create("u1", 100.0, mapOf("game_type" to "kuaisan_1", "game_sub" to "daxiao", "game_number" to "20240001",
            "detail" to "daxiao_da:5;", "multiple" to "1"))
        stub.globalConfig["support_game"] = listOf(2)
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        RouteNavigator.openBettingRecord(BettingRecordTypeEnum.LOTTERY.value())
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        val records = Robolectric.buildActivity(BettingRecordActivity::class.java, next).setup().get()
        val list = { records.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals("O1", next!!.getStringExtra("arg_order_id"))

        val details = Robolectric.buildActivity(BetsRecordsDetailsActivity::class.java, next).setup().get()
        val web = details.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("#/cpDetail"))
        web.callBridge("MainGame", "getOrderInfo")
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("getNetReq") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"game_item_keys\":\"daxiao_da:5;\""))
    }
}
