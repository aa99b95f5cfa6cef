/*
 * Robolectric tests of betting started inside a live room. They cover the reverse panel from the
 * room's menu, the sports sheet down to one order, the anchor reward from a winning message and
 * the record sheet. They also check how each of these sheets behaves when its activity is
 * recreated. Every case works against the stub backend and checks what reached it: orders, rewards
 * sent and balance. activity is the host the helpers search: setUp gives a bare AppCompatActivity,
 * enterRoom swaps in the player, and the recreation cases swap in each new instance. leave
 * destroys any player and service a case started and clears the live config.
 */
package com.selreria.betting

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import com.selreria.betting.feature.reverse.ReverseAllSubFragment
import com.selreria.betting.feature.reverse.ReverseBettingDialog
import com.selreria.betting.feature.reverse.ReverseLiveMainDialog
import com.selreria.betting.feature.reverse.ReverseLiveMainFrag
import com.selreria.betting.feature.reverse.ReverseLiveMatchSubFrag
import com.selreria.betting.widgets.ReverseItem
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.JumpBottomTypeEnum
import com.selreria.common.service.WebSocketService
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.room.LiveRoomInfoFragment
import com.selreria.stub.addRoom
import com.selreria.stub.start
import com.selreria.common.base.AppConfigLoader
import com.selreria.game.config.ZodiacOrder
import org.junit.After
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.feature.betmain.BetAllSubFragment
import com.selreria.betting.feature.betmain.BettingDialog
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.betting.feature.live.v.ChooseGameDialogFragment
import com.selreria.betting.feature.live.v.SwitchOtherGameFragment
import com.selreria.game.feature.game.bet.v.SwitchGameFragment
import com.selreria.betting.feature.live.v.LiveMatchDialogFragment
import com.selreria.betting.feature.live.v.LiveMatchListFragment
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.betting.feature.live.v.RewardDialogFragment
import com.selreria.betting.feature.live.v.SportListFragment
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.betting.feature.record.BettingRecordFragment
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.betting.widgets.BetItemBg
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.lib_live.ui.component.winning.WinningView
import com.selreria.stub.BettingState
import com.selreria.stub.betting
import com.selreria.main.feature.main.MainDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Betting inside the live room: the sports sheet down to an order, the anchor's reward, the record sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveRoomBettingTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub get() = app.stub
    /**
     * The host whose fragment tree shown() and rowOf() search; cases reassign it when the screen
     * changes.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Set only by enterRoom; leave destroys it.
     */
    private var ws: ServiceController<WebSocketService>? = null
    private var player: ActivityController<PlayerActivity>? = null

    @Before
    fun setUp() {
        // Room game sheets get one page, Sports, unless a case replaces this and reloads the
        // config.
        stub.globalConfig["live_game_replace"] = listOf(mapOf("type" to 1, "name" to "Sports"))
        HandicapLiveData.getInstance().value = OddsFormat.EUROPE
        // Static bet settings are emptied so one case's choices do not carry into the next.
        BettingConfigManager.betSettings = mutableMapOf()
        // Balance 100, with games 1 and 4 in the global config.
        signIn(app, 100.0, 1, 4)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Parents precede their children; fragments not added are left out together with their
     * subtrees.
     */
    private fun all(fm: FragmentManager): List<Fragment> =
        fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + all(it.childFragmentManager) }

    private inline fun <reified T : Fragment> shown() =
        all(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null && !it.isRemoving }

    /**
     * The row at [position] of the fragment's list with id recyclerView, or null while any part is
     * missing.
     */
    private inline fun <reified T : Fragment> rowOf(position: Int) = row(shown<T>()?.view?.findViewById(R.id.recyclerView), position)

    @After
    fun leave() {
        // The player exists only in cases that entered a room, and it may already be destroyed.
        player?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        ws?.destroy()
        // A static set by the reverse panel case, cleared so later cases start without it.
        AppConfigHolder.liveConfig = null
    }

    /** Opens room [id] from the live list's route, with the real-time channel running, and returns its overlay. */
    private fun enterRoom(id: String): LiveRoomInfoFragment {
        WebSocketService.start(app, "test")
        // Built on the intent start() recorded; startCommand(0, 1) passes no flags and start id 1.
        ws = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The room's bindService calls then connect to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, WebSocketService::class.java), ws!!.get().onBind(Intent(app, WebSocketService::class.java)))
        // A one-item list opened at index 0, with default category parameters.
        RouteNavigator.openLivePlayer(arrayOf(LiveItem(live_id = id)), 0, LiveListCategoryParams())
        var intent: Intent? = null
        // The intent is captured when non-null, since nextStartedActivity removes the intent it
        // returns.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        // From here on, shown() searches the player's fragments.
        activity = player!!.get()
        waitFor { shown<LiveRoomInfoFragment>() != null }
        return shown<LiveRoomInfoFragment>()!!
    }

    /** In [panel], taps the first match, its first score, and bets [stake]; [relayout] lays the panel out first. */
    private fun betOnFirstScore(panel: Fragment, stake: String, relayout: () -> Unit = {}) {
        // Searches only this panel's descendants, so the room's other fragments of the same type
        // are ignored.
        fun inPanel(type: Class<out Fragment>) = all(panel.childFragmentManager).firstOrNull { type.isInstance(it) && it.view != null && !it.isRemoving }
        // relayout runs before every poll, so rows added since the last pass get laid out.
        val match = { relayout(); row(inPanel(ReverseLiveMatchSubFrag::class.java)?.view?.findViewById(R.id.recyclerView), 0) }
        waitFor { match() != null }
        tap(match()!!)
        val score = { relayout(); row(inPanel(ReverseAllSubFragment::class.java)?.view?.findViewById(R.id.rvAllSubList), 0) }
        waitFor { score() != null }
        // The tap goes to the odd's background view, not to the ReverseItem itself.
        tap(score()!!.findViewById<ReverseItem>(R.id.cusvAllOdd1).getItemBg())
        waitFor { shown<ReverseBettingDialog>() != null }
        val dialog = shown<ReverseBettingDialog>()!!
        // The stake is typed straight into the amount field.
        dialog.requireView().findViewById<TextView>(R.id.etAmountInput).text = stake
        tap(dialog.requireView().findViewById(R.id.cusvBetting))
        // The caller counts orders only after the dialog has been detached.
        waitFor { !dialog.isAdded }
    }

    @Test
    fun theRoomMenuOpensTheReversePanelAndInLandscapeItsDialogBothBetForTheRoom() {
        stub.addRoom("r1", "anchor1")
        // 18 entries. Entry it begins with it/5 and it%5, so entry 7 is "1:2,5.0,0.05,1000" and
        // entry 17 is "3:2,5.0,0.05,1000".
        stub.betting.reverseMatches += BettingState.ReverseMatch("rv1", 1, "Cup", "Home FC", "Away FC",
            (0 until 18).map { "${it / 5}:${it % 5},5.0,0.05,1000" }.toMutableList())
        // The room's bottom menu as the live config the start loads sets it: reverse betting.
        stub.liveConfig["bottom_window"] = mapOf("switch" to 1, "show_type" to JumpBottomTypeEnum.REVERSE.value())
        // Fetched from the stub through the app's data source and stored in the static that
        // leave() clears.
        AppConfigHolder.liveConfig = runBlocking { MainDataSource().fetchLiveConfig() }
        val room = enterRoom("r1")
        // Portrait: the panel is embedded in the room (whose overlay pages the host does not measure).
        val overlay = room.requireView()
        val relayout = {
            overlay.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            overlay.layout(0, 0, 1080, 1920)
        }
        tap(overlay.findViewById(R.id.ivCustomMenu))
        // The embedded panel appears under this tag among the overlay's child fragments.
        waitFor { room.childFragmentManager.findFragmentByTag("tag_Game_fragment") is ReverseLiveMainFrag }
        betOnFirstScore(room.childFragmentManager.findFragmentByTag("tag_Game_fragment")!!, "20", relayout)
        // One order, of 20, has reached the stub.
        waitFor { stub.betting.reverseOrders.size == 1 }
        // Landscape (the player's orientation button): the same menu opens the panel as a dialog.
        player!!.get().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        tap(overlay.findViewById(R.id.ivCustomMenu))
        waitFor { shown<ReverseLiveMainDialog>() != null }
        // The dialog is a separate fragment and needs no relayout.
        betOnFirstScore(shown<ReverseLiveMainDialog>()!!, "30")
        waitFor { stub.betting.reverseOrders.size == 2 }
        // Each order carries room id r1 and its anchor anchor1, both taken from the room entered.
        assertEquals(listOf("r1" to "anchor1", "r1" to "anchor1"), stub.betting.reverseOrders.map { it["live_room_id"] to it["anchor_show_id"] })
        // 100 − 20 − 30 leaves 50.
        assertEquals(50.0, stub.users["u1"]!!.balance, 0.001)
    }

    /** From the room's match sheet: opens the first league's first match and bets 20 on its first odd. */
    private fun betOnTheFirstMatchsOdd() {
        // Tapping the league shows its matches in that row's rvMatch.
        tap(rowOf<LiveMatchListFragment>(0)!!.findViewById(R.id.tvLeague))
        val match = { row(rowOf<LiveMatchListFragment>(0)?.findViewById(R.id.rvMatch), 0) }
        waitFor { match() != null }
        tap(match()!!)
        // The odd tapped is at position 1 of the match's odds list.
        val odd = { row(shown<BetAllSubFragment>()?.view?.findViewById(R.id.rvAllSubList), 1) }
        waitFor { odd() != null }
        tap(odd()!!.findViewById<BetItemBg>(R.id.cusvAllOdd1).getItemBg())
        waitFor { shown<BettingDialog>() != null }
        val root = shown<BettingDialog>()!!.requireView()
        root.findViewById<TextView>(R.id.etAmountInput).text = "20"
        tap(root.findViewById(R.id.cusvBetting))
        // The step ends once the order has reached the stub.
        waitFor { stub.betting.sportOrders.size == 1 }
    }

    @Test
    fun aSportBetFromTheRoomSheetCarriesTheRoom() {
        // One match with two main odds, so the match sheet lists a single league and match.
        stub.betting.matches += BettingState.Match("m1", "1", "1", "L1", "Premier", "Home FC", "Away FC",
            mutableListOf(BettingState.Odd("main", "home", "-0.5", "2.0"), BettingState.Odd("main", "away", "+0.5", "1.8")))
        // Only the anchor's show_id and the live id are set; the sheet is created with this info.
        val info = Gson().fromJson("""{"anchor":{"show_id":"a1"},"live":{"id":"live1"}}""", LiveEnterBaseInfo::class.java)
        ChooseBettingGameDialogFragment.create(info).show(activity.supportFragmentManager, "")

        waitFor { rowOf<SportListFragment>(0) != null }
        // The first sport opens the room's match list for it.
        tap(rowOf<SportListFragment>(0)!!)
        waitFor { rowOf<LiveMatchListFragment>(0) != null }
        betOnTheFirstMatchsOdd()
        // The order carries live.id from the info the sheet was created with.
        assertEquals("live1", stub.betting.sportOrders[0]["live_room_id"])
        // 100 − 20 = 80.
        assertEquals(80.0, stub.users["u1"]!!.balance, 0.001)
    }

    @Test
    fun theRoomSheetsSportListStillOpensASportAfterTheScreenIsRecreated() {
        val info = Gson().fromJson("""{"anchor":{"show_id":"a1"},"live":{"id":"live1"}}""", LiveEnterBaseInfo::class.java)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = screen.get()
        ChooseBettingGameDialogFragment.create(info).show(activity.supportFragmentManager, "")
        waitFor { rowOf<SportListFragment>(0) != null }
        // The sheet comes back from saved state, and its sport list must still show and open a
        // sport.
        activity = screen.recreate().get()
        waitFor { rowOf<SportListFragment>(0) != null }
        tap(rowOf<SportListFragment>(0)!!)
        // Picking a sport replaces the chooser with the match sheet.
        waitFor { shown<LiveMatchDialogFragment>() != null && shown<ChooseBettingGameDialogFragment>() == null }
    }

    @Test
    fun theRoomsMatchSheetStillBetsForTheRoomAfterTheScreenIsRecreated() {
        stub.betting.matches += BettingState.Match("m1", "1", "1", "L1", "Premier", "Home FC", "Away FC",
            mutableListOf(BettingState.Odd("main", "home", "-0.5", "2.0"), BettingState.Odd("main", "away", "+0.5", "1.8")))
        val info = Gson().fromJson("""{"anchor":{"show_id":"a1"},"live":{"id":"live1"}}""", LiveEnterBaseInfo::class.java)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = screen.get()
        // FOOTBALL with the same room info; after recreation the order must still carry live1.
        LiveMatchDialogFragment(info, RoomGameEnum.FOOTBALL).show(activity.supportFragmentManager, "")
        waitFor { rowOf<LiveMatchListFragment>(0) != null }
        activity = screen.recreate().get()
        waitFor { rowOf<LiveMatchListFragment>(0) != null }
        betOnTheFirstMatchsOdd()
        assertEquals("live1", stub.betting.sportOrders[0]["live_room_id"])
    }

    @Test
    fun allMatchesInTheRoomSheetOpensTheSportsBookOnThatSport() {
        val info = Gson().fromJson("""{"anchor":{"show_id":"a1"},"live":{"id":"live1"}}""", LiveEnterBaseInfo::class.java)
        ChooseBettingGameDialogFragment.create(info).show(activity.supportFragmentManager, "")
        waitFor { rowOf<SportListFragment>(0) != null }
        tap(rowOf<SportListFragment>(0)!!)
        waitFor { shown<LiveMatchDialogFragment>() != null }
        tap(shown<LiveMatchDialogFragment>()!!.requireView().findViewById(R.id.tvAllMatch))
        var book: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { book = it } != null }
        // The book opens on sport_soccer, passed as arg_jump_target, with match type "1".
        assertEquals(listOf(BetMainActivity::class.java.name, "sport_soccer", "1"),
            listOf(book!!.component?.className, book!!.getStringExtra("arg_jump_target"), book!!.getStringExtra("arg_jump_match_type")))
    }

    @Test
    fun aWinnerRewardsTheAnchorFromTheWinningMessage() {
        // Two reward choices: 10, within the balance of 100, and 500, beyond it.
        stub.betting.rewards += mapOf("type" to "1", "amount" to "10")
        stub.betting.rewards += mapOf("type" to "2", "amount" to "500")
        // A win_order push for order o1 in group live1.
        val win = Gson().fromJson("""{"action":"win_order","data":{"group_id":"live1","msg_body":{"order_id":"o1",
            "sport_type":"1","play_name":"Main","trend":"home","home_team_name":"Home FC","away_team_name":"Away FC",
            "amount":"45","date":"2026-12-17"}}}""", ChatMsgWinOrder::class.java)
        // Bound to the host's lifecycle before it is shown.
        val winning = WinningView(activity).bindLifecycle(activity)
        activity.setContentView(winning)
        winning.show(win)
        val message = { winning.findViewById<TextView>(R.id.tvMsg) }
        // The message is clickable only once a span is set; clicking the first span opens the
        // reward dialog.
        waitFor { (message()?.text as? Spanned)?.getSpans(0, message()!!.text.length, ClickableSpan::class.java)?.isNotEmpty() == true }
        (message().text as Spanned).getSpans(0, message().text.length, ClickableSpan::class.java)[0].onClick(message())

        waitFor { rowOf<RewardDialogFragment>(1) != null }
        // More than the balance is refused; the dialog stays.
        tap(rowOf<RewardDialogFragment>(1)!!)
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "insufficient balance" }
        // Row 0 is the 10 reward.
        tap(rowOf<RewardDialogFragment>(0)!!)
        waitFor { stub.betting.rewardsSent.size == 1 }
        // The reward carries the order, the group as live_id, the reward type and source "1".
        assertEquals(listOf("o1", "live1", "1", "1"), stub.betting.rewardsSent[0].let { listOf(it["order_id"], it["live_id"], it["type"], it["source"]) })
        // 100 − 10 = 90.
        assertEquals(90.0, stub.users["u1"]!!.balance, 0.001)
        // A successful reward closes the dialog.
        waitFor { shown<RewardDialogFragment>() == null }
    }

    @Test
    fun theRewardDialogStillRewardsTheAnchorForTheOrderAfterTheScreenIsRecreated() {
        stub.betting.rewards += mapOf("type" to "1", "amount" to "10")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = screen.get()
        // Order, room, type and date are passed straight to the dialog and must survive
        // recreation.
        RewardDialogFragment("o1", "live1", "1", "2026-12-17").show(activity.supportFragmentManager, "")
        waitFor { rowOf<RewardDialogFragment>(0) != null }
        activity = screen.recreate().get()
        waitFor { rowOf<RewardDialogFragment>(0) != null }
        tap(rowOf<RewardDialogFragment>(0)!!)
        waitFor { stub.betting.rewardsSent.size == 1 }
        // After recreation the reward still carries all four arguments, plus source "1".
        assertEquals(listOf("o1", "live1", "1", "1", "2026-12-17"),
            stub.betting.rewardsSent[0].let { listOf(it["order_id"], it["live_id"], it["type"], it["source"], it["date"]) })
    }

    @Test
    fun theRoomRecordSheetSwitchesFromSportToOtherGames() {
        // One settled sport order with stake 20 and one reverse order with stake 40, so the stake
        // shown tells which list is on screen.
        stub.betting.sportOrders += mutableMapOf("id" to "1", "serial_number" to "S1", "status" to 2, "order_type" to 1,
            "sport_type" to 1, "stake" to 20.0, "profit" to 0.0, "created_at" to "26-12-17 20:00:00", "detail" to listOf(
                mapOf("match_id" to "m1", "home_team_name" to "Home FC", "away_team_name" to "Away FC", "odds" to "2.25")))
        stub.betting.reverseOrders += mutableMapOf("status" to 2, "stake" to 40.0, "trend" to "1:0", "yield_rate" to "0.05", "match_id" to "r1")
        // Opened on the sport kind.
        BettingRecordDialogFragment.newInstance(BettingRecordTypeEnum.SPORT.value()).show(activity.supportFragmentManager, "")
        val stake = { rowOf<BettingRecordFragment>(0)?.findViewById<TextView>(R.id.tvMoney)?.text?.toString() }
        waitFor { stake() == "Stake: 20" }
        val sheet = shown<BettingRecordDialogFragment>()!!.requireView()
        // The title opens the chooser, and radioBtnOther switches to other games.
        tap(sheet.findViewById(R.id.tvTitle))
        tap(sheet.findViewById(R.id.radioBtnOther))
        waitFor { stake() == "Stake: 40" }
    }

    /** Opens the room's game sheet, waits for [page] to show, and recreates the screen: the sheet then closes. */
    private fun recreateTheGameSheetOnceItShows(page: () -> Any?) {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = screen.get()
        // An empty pick callback: the case checks only what happens on recreation.
        ChooseGameDialogFragment { _, _ -> }.show(activity.supportFragmentManager, "")
        waitFor { page() != null }
        // Recreation restores the sheet from saved state, without the lambda given above.
        activity = screen.recreate().get()
        // The restored page has no pick callback: the sheet closes rather than ignore a tap.
        waitFor { activity.supportFragmentManager.fragments.none { it is ChooseGameDialogFragment } }
    }

    @Test
    fun aGameSheetRecreatedOnItsOtherGamesPageClosesSinceItsPicksAreLost() {
        // A single Other games page, loaded into the global config before the sheet opens.
        stub.globalConfig["live_game_replace"] = listOf(mapOf("type" to 4, "name" to "Other games"))
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        // One other game, fetched and stored in BettingConfigManager.gameConfig.
        stub.start.game["other_support"] = listOf(mapOf("name" to "Reverse", "platform" to "p", "jump_target" to "t"))
        BettingConfigManager.gameConfig = runBlocking { MainDataSource().fetchGameConfig() }
        recreateTheGameSheetOnceItShows { row(shown<SwitchOtherGameFragment>()?.view?.findViewById(R.id.rvGames), 0) }
        // Clears ZodiacOrder's config so the next case starts without one.
        ZodiacOrder.setConfig(null)
    }

    @Test
    fun theReversePanelsScoresStillOpenTheBetAfterTheScreenIsRecreated() {
        stub.betting.reverseMatches += BettingState.ReverseMatch("rv1", 1, "Cup", "Home FC", "Away FC",
            (0 until 18).map { "${it / 5}:${it % 5},5.0,0.05,1000" }.toMutableList())
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = screen.get()
        // The panel as a dialog for anchor anchor1 in room r1, shown without entering a room.
        ReverseLiveMainDialog.newInstance("anchor1", "r1").show(activity.supportFragmentManager, "")
        waitFor { rowOf<ReverseLiveMatchSubFrag>(0) != null }
        // A match row opens its scores.
        tap(rowOf<ReverseLiveMatchSubFrag>(0)!!)
        val score = { row(shown<ReverseAllSubFragment>()?.view?.findViewById(R.id.rvAllSubList), 0) }
        waitFor { score() != null }
        // The recreated panel must come back on the scores page and still open the bet dialog.
        activity = screen.recreate().get()
        waitFor { score() != null }
        tap(score()!!.findViewById<ReverseItem>(R.id.cusvAllOdd1).getItemBg())
        waitFor { shown<ReverseBettingDialog>() != null }
    }

    @Test
    fun aGameSheetRecreatedOnItsLotteryPageClosesSinceItsPicksAreLost() {
        // A single Lottery page, with one supported game.
        stub.globalConfig["live_game_replace"] = listOf(mapOf("type" to 2, "name" to "Lottery"))
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        stub.start.game["support"] = listOf("kuaisan_1")
        BettingConfigManager.gameConfig = runBlocking { MainDataSource().fetchGameConfig() }
        recreateTheGameSheetOnceItShows { row(shown<SwitchGameFragment>()?.view?.findViewById(R.id.rvGames), 0) }
        // Clears ZodiacOrder's config again so the next case starts without one.
        ZodiacOrder.setConfig(null)
    }

    @Test
    fun aGameSheetRecreatedOnItsSportsPageClosesSinceItsPicksAreLost() {
        // Uses setUp's Sports-only page; the page counts as shown once its match list fragment
        // exists.
        recreateTheGameSheetOnceItShows { shown<LiveMatchListFragment>() }
    }
}
