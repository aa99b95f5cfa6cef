/*
 * Tests the live room's bet panels against app.stub. These are the lottery panel shown as a
 * dialog, the award history sheet across recreation, the 4D ball rows, the baccarat, dice and sic
 * bo board games, a bet followed from the room's chat, the H5 game panel and the games sheet.
 * signIn runs before each test: it signs u1 in with 100 and loads coins 2, 10 and 50, multiples 1
 * and 3 and a maximum of 48. Panels sit in a plain RichTextActivity, or inside a room reached
 * through enterRoom. Assertions compare the stub's recorded orders with what the views show.
 */
package com.selreria.game

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.selreria.common.CommonTestApp
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.JumpBottomTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.feature.game.award.AwardHistoryFragment
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment
import com.selreria.game.feature.game.bet.v.LiveBetsFragment
import com.selreria.game.reconsitution.boardgame.v.BaseBoardGameFragment
import com.selreria.game.reconsitution.v.CPWebGameFragment
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.feature.live.room.LiveRoomInfoFragment
import com.selreria.stub.addRoom
import com.selreria.stub.drawGame
import com.selreria.stub.games
import com.selreria.stub.lockGame
import com.selreria.stub.rooms
import com.selreria.stub.start
import com.selreria.main.feature.main.MainDataSource
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.topup.feature.topup.TopupActivity
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.common.base.AppConfigLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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

/** The bet panels of the live room: the lottery panel, the board games, the H5 game panel and following a bet from the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveBetsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * The same stub object that startLottery and the helpers in GameTestSetup use.
     */
    private val stub = app.stub

    /**
     * The three coins and max_bet_amount 48 are the values behind the chip amounts and the maximum
     * check in the tests below.
     */
    @Before
    fun signIn() = app.startLottery(mapOf("bet" to mapOf("coins" to listOf(2, 10, 50), "multiple" to listOf("1", "3"), "max_bet_amount" to 48)))

    /** A screen of the app to host the panels, as the live room's screen hosts them. */
    private fun room(): AppCompatActivity = Robolectric.buildActivity(RichTextActivity::class.java).setup().get()

    /** Embeds the board game for [gameType] in the room, as the room embeds its game panel. */
    private fun boardGame(gameType: String): Fragment {
        // createFragment returns a nullable fragment, so !! makes a game type it does not build
        // fail at once.
        val panel = BaseBoardGameFragment.createFragment(gameType, "live9", MutableLiveData(Relation()), null)!!
        // The tag is the one the room uses for its game panel, and commitNow creates the view
        // before the wait.
        room().supportFragmentManager.beginTransaction().add(android.R.id.content, panel, "tag_Game_fragment").commitNow()
        // The helper returns only once clContent is visible, so callers can tap the table straight
        // away.
        waitFor { panel.view?.findViewById<View>(R.id.clContent)?.visibility == View.VISIBLE }
        return panel
    }

    /** Enters live room [id] through the player's route, as a tapped room opens, with its chat joined. */
    private fun enterRoom(id: String): LiveRoomInfoFragment {
        // Registers room id with anchor1 in the stub before the player opens it.
        stub.addRoom(id, "anchor1")
        // Starts the channel first, because the wait below needs the room's chat to have a client
        // in the stub room.
        connectChannel()
        // Opened from the screen on top, as a tapped room opens.
        val from = room()
        // The route starts from the top screen, so the intent is read from that screen's recorded
        // results rather than from the application's.
        RouteNavigator.openLivePlayer(arrayOf(LiveItem(live_id = id)), 0, LiveListCategoryParams())
        var intent: Intent? = null
        waitFor { shadowOf(from).nextStartedActivityForResult?.also { intent = it.intent } != null }
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        var room: LiveRoomInfoFragment? = null
        // The looper's time passes while the player and the room come up.
        waitFor(Duration.ofMillis(500)) {
            room = player.supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().firstOrNull { it.isResumed }
                ?.childFragmentManager?.fragments?.filterIsInstance<LiveRoomInfoFragment>()?.firstOrNull { it.view != null }
            room != null && stub.rooms[id]!!.clients.isNotEmpty()
        }
        return room!!
    }

    @Test
    fun theRoomLotteryPanelBetsForTheRoomShowsItsDrawsAndCloses() {
        // A drawn round gives the panel something to bet on and the award history its first row.
        stub.games.draw("kuaisan_1", listOf("1", "2", "3"))
        connectChannel()
        // In landscape the room shows the panel as a dialog, which closes when the panel asks to.
        val dialog = LiveBetsDialogFragment.create("kuaisan_1", "live9", null, null)
        val room = room()
        dialog.show(room.supportFragmentManager, "")
        var found: Fragment? = null
        waitFor {
            found = dialog.childFragmentManager.fragments.firstOrNull()
            (found?.view?.findViewById<RecyclerView>(R.id.rvBetItems)?.childCount ?: 0) > 1
        }
        val panel = found!!
        val view = panel.requireView()
        val items = view.findViewById<RecyclerView>(R.id.rvBetItems)
        items.getChildAt(0).performClick()
        items.getChildAt(1).performClick()
        // The panel checks the player's own balance before it offers the confirm sheet.
        signIn(stub.users["u1"]!!.token, type = 2, balance = 1.0)
        view.findViewById<View>(R.id.btnBet).performClick()
        waitFor { room.supportFragmentManager.findFragmentByTag("InsufficientBalance") != null }
        assertTrue(panel.childFragmentManager.fragments.none { it is BetConfirmDialogFragment })
        signIn(stub.users["u1"]!!.token, type = 2, balance = 100.0)
        Thread.sleep(600) // the bet button ignores taps closer than 500 ms
        view.findViewById<View>(R.id.btnBet).performClick()
        confirmSheet(panel.childFragmentManager).findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.isNotEmpty() }
        val order = stub.games.orders.single()
        // Both selected items are at the first coin, 2, and the order is for live9; the balance
        // then falls from 100 to 96.
        assertEquals(listOf("live9", "daxiao_da:2;daxiao_xiao:2;"), listOf(order.liveRoomId, order.detail))
        waitFor {
            // The balance shown on the panel must match the user's formatted balance after the
            // order.
            UserLiveData.getInstance().value?.balance == 96.0 &&
                view.findViewById<TextView>(R.id.tvBalance).text.toString() == UserLiveData.getInstance().value!!.formatBalance()
        }
        // After the stub's lock, the state label reads the stop-betting text.
        stub.lockGame("kuaisan_1")
        waitFor { view.findViewById<TextView>(R.id.tvState).text.toString() == app.getString(R.string.game_stop_betting) }

        view.findViewById<View>(R.id.ivMenu).performClick()
        view.findViewById<View>(R.id.tvAwardHistory).performClick()
        var rows: RecyclerView? = null
        waitFor {
            rows = panel.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<AwardHistoryFragment>().firstOrNull()?.view?.findViewById(R.id.recyclerView)
            (rows?.childCount ?: 0) > 0
        }
        // game_name_number takes the name kuaisan and the round number 20240001 of the drawn
        // round.
        assertEquals(app.getString(R.string.game_name_number, "kuaisan", "20240001"),
            rows!!.getChildAt(0).findViewById<TextView>(R.id.tvPrizeTitle).text.toString())

        // The panel's close button must dismiss its host dialog, and the dialog is then no longer
        // added.
        view.findViewById<View>(R.id.ivClose).performClick()
        waitFor { !dialog.isAdded }
    }

    @Test
    fun theAwardHistorySheetComesBackWithItsGameWhenTheScreenIsRecreated() {
        stub.games.draw("kuaisan_1", listOf("1", "2", "3"))
        val screen = Robolectric.buildActivity(RichTextActivity::class.java).setup()
        // The sheet gets its game type only through the constructor, and the test checks that it
        // still loads rows after the screen is recreated.
        AwardHistoryDialogFragment("kuaisan_1").show(screen.get().supportFragmentManager, "award")
        val rows = { screen.get().supportFragmentManager.findFragmentByTag("award")?.childFragmentManager?.fragments
            ?.filterIsInstance<AwardHistoryFragment>()?.lastOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { rows() != null }
        screen.recreate()
        waitFor { (rows()?.childCount ?: 0) > 0 }
        assertEquals(app.getString(R.string.game_name_number, "kuaisan", "20240001"),
            rows()!!.getChildAt(0).findViewById<TextView>(R.id.tvPrizeTitle).text.toString())
        // There is exactly one history fragment after recreation, so none is added beside the
        // restored one.
        assertEquals(1, screen.get().supportFragmentManager.findFragmentByTag("award")!!.childFragmentManager.fragments.count { it is AwardHistoryFragment })
    }

    @Test
    fun theLivePanelSpreadsThe4DBallsOverTheScreenWidth() {
        val panel = LiveBetsFragment.newInstance("sonic4d_3", "live9")
        room().supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
        val tabs = panel.requireView().findViewById<TabLayout>(R.id.tabPlayType)
        // sonic4d_3 shows three play-type tabs; the third lays out four ball rows of ten.
        waitFor { tabs.tabCount == 3 }
        tabs.getTabAt(2)!!.view.performClick()
        val balls = panel.requireView().findViewById<ViewGroup>(R.id.ll4dContent)
        waitFor { balls.childCount == 4 && (balls.getChildAt(0) as BettingBarView).recyclerView.childCount == 10 }
        val row = (balls.getChildAt(0) as BettingBarView).recyclerView
        val gaps = (0 until row.childCount).map { row.getChildAt(it) }
            .map { row.layoutManager!!.getLeftDecorationWidth(it) + row.layoutManager!!.getRightDecorationWidth(it) }
        // No gap may be negative and at least one must be positive, so the ten balls are spread
        // across the width rather than packed at one side. The gaps list is the failure message.
        assertTrue(gaps.toString(), gaps.all { it >= 0 } && gaps.any { it > 0 })
    }

    @Test
    fun aBaccaratTapBetsTheChosenChipAtOnce() {
        stub.games.draw("baijiale_1", listOf("7", "5"))
        val table = boardGame("baijiale_1").requireView()
        val chips = table.findViewById<RecyclerView>(R.id.rvCoins)
        waitFor { chips.childCount > 1 }
        // Chip index 1 is the coin 10 of 2, 10 and 50; one tap on tvBig then places the bet at
        // once, with no confirm sheet.
        chips.getChildAt(1).performClick()
        table.findViewById<View>(R.id.tvBig).performClick()
        waitFor { stub.games.orders.isNotEmpty() && table.findViewById<TextView>(R.id.tvBigBettingAmount).text.toString() == "10" }
        val order = stub.games.orders.single()
        assertEquals(listOf("live9", "daxiao", "daxiao_da:10"), listOf(order.liveRoomId, order.gameSub, order.detail))
        // 100 - 10 = 90, the stub's balance after the single order.
        assertEquals(90.0, stub.users["u1"]!!.balance, 0.0)
        // Tapping the balance opens TopupActivity from the application context.
        table.findViewById<View>(R.id.tvBalance).performClick()
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(TopupActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun diceAndSicBoTapsBetTheirAreas() {
        val dice = boardGame("sedie_1").requireView()
        // No chip was tapped, so the first coin, 2, is bet on the single area.
        dice.findViewById<View>(R.id.tvSingle).performClick()
        waitFor { stub.games.orders.size == 1 && dice.findViewById<TextView>(R.id.tvSingleBettingAmount).text.toString() == "2" }
        assertEquals("zonghe_dan:2;", stub.games.orders[0].detail)

        // A second panel in a new screen; its order is the second recorded, under toubao_1 with
        // the big area.
        val sicBo = boardGame("toubao_1").requireView()
        sicBo.findViewById<View>(R.id.tvBig).performClick()
        waitFor { stub.games.orders.size == 2 }
        assertEquals("toubao_1" to "zonghe_da:2;", stub.games.orders[1].gameType to stub.games.orders[1].detail)
    }

    @Test
    fun theSicBoPanelHearsTheLockAndShowsItsRules() {
        // The channel must be joined for the lock below to reach the panel.
        connectChannel()
        // This explain text reaches the rules screen as arg_content.
        stub.games.explains["toubao_1"] = "Three dice."
        val sicBo = boardGame("toubao_1").requireView()
        stub.lockGame("toubao_1")
        waitFor { sicBo.findViewById<TextView>(R.id.tvState).text.toString() == app.getString(R.string.game_stop_betting) }
        sicBo.findViewById<View>(R.id.ivMenu).performClick()
        sicBo.findViewById<View>(R.id.tvPlayRule).performClick()
        var next: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals("Three dice.", next!!.getStringExtra("arg_content"))
    }

    @Test
    fun aBetFollowedFromTheRoomsChatCopiesItsItemsAndMultipleForTheRoom() {
        val room = enterRoom("r1")
        // A chat order from p2 in room r1 with two items, 10 and 5, at multiple 3; the cost is (10
        // + 5) × 3 = 45.
        stub.push(mapOf("action" to "game_do_order", "data" to mapOf("group_id" to "r1", "msg_body" to mapOf(
            "order" to mapOf("order_id" to "F7", "game" to "kuaisan_1", "game_number" to "20240001",
                "detail" to "daxiao_da:10;danshuang_dan:5;", "multiple" to 3),
            "cost" to "45", "game" to "kuaisan_1", "nickname" to "p2", "show_id" to "u2"))))
        val chat = room.requireView().findViewById<RecyclerView>(R.id.rvChatRoom)
        var line: TextView? = null
        waitFor {
            // The room's overlay pages are not measured under the host: laid out as on a phone.
            chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            chat.layout(0, 0, 1080, 1920)
            line = (0 until chat.childCount).mapNotNull { chat.getChildAt(it).findViewById<TextView>(R.id.tvMsg) }
                .firstOrNull { it.text.contains(app.getString(R.string.betting_follow_bet)) }
            line != null
        }
        val text = line!!.text as Spanned
        // Tapping the line's only clickable span opens the confirm page inside the room's
        // fragment.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(line!!)
        val page = confirmPage(room.childFragmentManager)
        val total = page.requireView().findViewById<TextView>(R.id.tvTotalBets)
        // The copied order shows 2 items and a total of 45.
        assertEquals(app.getString(R.string.game_bets_total, "2", "45"), total.text.toString())
        // With no limits in the game config, an item's coin may be 2 or more, without a maximum.
        editFirstCoin(page, "1")
        // A coin of 1 is below the minimum of 2, so it is not taken and the total stays 45.
        assertEquals(app.getString(R.string.game_bets_total, "2", "45"), total.text.toString())
        editFirstCoin(page, "1000000")
        // 1000000 is taken, as there is no maximum: (1000000 + 5) × 3 = 3000015.
        assertEquals(app.getString(R.string.game_bets_total, "2", MoneyFormat.format(3000015.0)), total.text.toString())
        // Resets the coin to 10 so the order matches the followed one.
        editFirstCoin(page, "10")
        page.requireView().findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.isNotEmpty() }
        val order = stub.games.orders.single()
        // The order keeps the followed detail and multiple 3, names F7 as the followed order and
        // is placed for r1.
        assertEquals(listOf("daxiao_da:10;danshuang_dan:5;", 3, "F7", "r1"),
            listOf(order.detail, order.multiple, order.followOrderId, order.liveRoomId))
    }

    @Test
    fun theRoomsBottomMenuOpensTheH5GamePanelForTheRoomWhichHearsTheDraws() {
        // With switch 1 and the CHANG_LONG show type, the room's custom menu opens the H5 game
        // panel.
        stub.liveConfig["bottom_window"] = mapOf("switch" to 1, "show_type" to JumpBottomTypeEnum.CHANG_LONG.value())
        // The room reads AppConfigHolder.liveConfig, so it is fetched after the stub is changed.
        AppConfigHolder.liveConfig = runBlocking { MainDataSource().fetchLiveConfig() }
        // Serves the component, main_game and changlong_1 packages that the panel loads.
        app.serveGamePages("changlong_1")
        val room = enterRoom("r1")
        room.requireView().findViewById<View>(R.id.ivCustomMenu).performClick()
        var panel: CPWebGameFragment? = null
        waitFor { panel = room.childFragmentManager.findFragmentByTag("tag_Game_fragment") as? CPWebGameFragment; panel?.view != null }
        val web = panel!!.requireView().findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("changlong_1/index.html"))
        // The page's HSApi bridge answers with the room and the game the panel was opened for.
        assertEquals(listOf("r1", "changlong_1"), listOf(web.callBridge("HSApi", "getLiveId"), web.callBridge("HSApi", "getGameType")))
        stub.drawGame("changlong_1", listOf("2", "5"))
        // The draw reaches the page as a script call to onDoAward, which carries the next round
        // number 20240002.
        waitFor { shadowOf(web).lastEvaluatedJavascript?.contains("onDoAward") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"next_round_game_number\":\"20240002\""))
        // Cleared because AppConfigHolder is a global holder that later tests in the process would
        // read.
        AppConfigHolder.liveConfig = null
    }

    @Test
    fun aLotteryPickedInTheRoomsGamesSheetPlaysInTheRoomBesideASmallVideoItsSwitchReopensTheSheetAndCloseRemovesIt() {
        // Lists type 2 as a supported game, and the games sheet names it Lottery.
        stub.globalConfig["support_game"] = listOf(2)
        stub.globalConfig["live_game_replace"] = listOf(mapOf("type" to 2, "name" to "Lottery"))
        // Kept so the global config can be restored at the end of the test.
        val saved = AppConfigHolder.globalConfig
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        // Adds kuaisan_1 as a supported lottery with coins 2 and 10, then reloads the game config.
        stub.start.game += mapOf("support" to listOf("kuaisan_1"), "bet" to mapOf("coins" to listOf(2, 10)))
        loadGameConfig()
        val room = enterRoom("r1")
        fun pickFromSheet() {
            room.requireView().findViewById<View>(R.id.ivBetting).performClick()
            var games: RecyclerView? = null
            waitFor { games = room.childFragmentManager.fragments.filterIsInstance<ChooseBettingGameDialogFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.rvGames) }
                // Waits until the sheet's first game has a view holder that can be tapped.
                games?.findViewHolderForAdapterPosition(0) != null }
            games!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        pickFromSheet()
        var panel: LiveBetsFragment? = null
        waitFor { panel = room.childFragmentManager.findFragmentByTag("tag_Game_fragment") as? LiveBetsFragment; panel?.view != null }
        // flGameSpace is shown while a game panel is open.
        assertEquals(View.VISIBLE, room.requireView().findViewById<View>(R.id.flGameSpace).visibility)
        // The video plays small above the panel while a game shows, and full screen again after.
        val video = (room.parentFragment as PlayerFragment).requireView().findViewById<View>(R.id.video_view)
        // A positive width means the video has been resized small above the panel.
        waitFor { video.layoutParams.width > 0 }
        waitFor { panel!!.requireView().findViewById<View>(R.id.ivClose).visibility == View.VISIBLE }
        // The switch button opens the games sheet again while the panel stays.
        panel!!.requireView().findViewById<View>(R.id.ivBetsType).performClick()
        waitFor { room.childFragmentManager.fragments.any { it is ChooseBettingGameDialogFragment && it.isAdded } }
        Thread.sleep(600) // the close button ignores taps closer than 500 ms to the last
        panel!!.requireView().findViewById<View>(R.id.ivClose).performClick()
        waitFor { room.childFragmentManager.findFragmentByTag("tag_Game_fragment") == null }
        assertEquals(View.GONE, room.requireView().findViewById<View>(R.id.flGameSpace).visibility)
        // After close, the video width goes back to 0 and the game space is gone.
        assertEquals(0, video.layoutParams.width)
        AppConfigHolder.globalConfig = saved
    }

    @Test
    fun aBoardGameTapChecksAnchorThenLockThenBalanceThenMaximum() {
        // Each call to tap idles the looper and, when a message is expected, compares it with the
        // latest toast.
        val token = stub.users["u1"]!!.token
        fun tap(table: Fragment, expected: String?) {
            table.requireView().findViewById<View>(R.id.tvBig).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            if (expected != null) assertEquals(expected, ShadowToast.getTextOfLatestToast())
        }
        stub.games.draw("baijiale_1", listOf("7", "5"))
        stub.games.lock("baijiale_1")
        // Type 3 gets the anchor message even though the game is locked, so the anchor check comes
        // before the lock check.
        signIn(token, type = 3, balance = 100.0)
        var table = boardGame("baijiale_1")
        tap(table, app.getString(R.string.game_anchors_may_not_place_bets))
        signIn(token, type = 2, balance = 100.0)
        // As type 2, the same locked table answers with the stop-betting message.
        tap(table, app.getString(R.string.game_stop_betting))

        // A new draw opens the next round, and a fresh table is built for it.
        stub.games.draw("baijiale_1", listOf("6", "6"))
        table = boardGame("baijiale_1")
        // A balance of 1 brings up a CommonDialog instead of a toast, so no text is compared.
        signIn(token, type = 2, balance = 1.0)
        tap(table, null)
        assertTrue(table.requireActivity().supportFragmentManager.fragments.any { it is CommonDialog })
        signIn(token, type = 2, balance = 100.0)
        // Chip index 2 is the coin 50, above the maximum of 48, so the tap is refused with the
        // message naming 48.
        table.requireView().findViewById<RecyclerView>(R.id.rvCoins).getChildAt(2).performClick()
        tap(table, app.getString(R.string.game_exceed_the_maximum_amount, "48"))
        // None of the refused taps placed an order.
        assertTrue(stub.games.orders.isEmpty())
    }

    @Test
    fun aChipAmountDialogOpenWhenItsScreenIsRecreatedClosesSinceItsConfirmIsLost() {
        val screen = Robolectric.buildActivity(RichTextActivity::class.java).setup()
        val panel = BaseBoardGameFragment.createFragment("sedie_1", "live9", MutableLiveData(Relation()), null)!!
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, panel, "tag_Game_fragment").commitNow()
        val chips = panel.requireView().findViewById<RecyclerView>(R.id.rvCoins)
        // Four chips are shown, one more than the three configured coins; the fourth opens the
        // amount input dialog.
        waitFor { chips.childCount == 4 }
        chips.getChildAt(3).performClick()
        val input = { screen.get().supportFragmentManager.findFragmentByTag("tag_Game_fragment")?.childFragmentManager
            ?.fragments?.filterIsInstance<AmountInputDialogFragment>()?.firstOrNull() }
        waitFor { input()?.dialog?.isShowing == true }
        screen.recreate()
        // After recreation, no AmountInputDialogFragment remains under the restored panel.
        waitFor { input() == null }
    }
}
