/*
 * Robolectric tests that walk the betting screens as a user would: help topics, the game center
 * grid and its history, game search, and the sports, other-game and third-party record screens.
 * Each case seeds the stub backend's betting data, then triggers a RouteNavigator route or a tap.
 * It then reads the intent Robolectric recorded and builds the next screen with started() and
 * open(). Waiting goes through the package's waitFor, which moves the looper 50 ms a turn, and
 * taps go through tap, which first sleeps past the double-tap guards.
 */
package com.selreria.betting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.betting.feature.help.v.BettingHelpActivity
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.betting.feature.record.third_game.ThirdGameRecordDetailsActivity
import com.selreria.betting.feature.record.third_game.ThirdGameRecordListActivity
import com.selreria.betting.feature.reverse.ReverseMainActivity
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.SPKeyEnum
import com.selreria.common.livedata.GameHistoryLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.feature.main.gamecenter.GameCenterFragment
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.game.feature.game.bet.v.BetsMainActivity
import com.selreria.game.feature.game.bet.v.WebBetsMainActivity
import com.selreria.main.feature.search.NaviMainActivity
import com.selreria.stub.betting
import com.selreria.theme.ui.widgets.BoundedHistoryList
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Help, the game center with its search, and the third-party game records, as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class BettingScreensTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter, so each use reads the application's current stub.
     */
    private val stub get() = app.stub

    @Before
    fun setUp() {
        // User u1 with a balance of 100, and a global config offering games 1, 3 and 4.
        signIn(app, 100.0, 1, 3, 4)
        // The games opened are kept in statics that outlive a test: start each with none.
        SPHelper.setStringValue(SPKeyEnum.ENTER_GAME_HISTORY.value, "")
        // Capacity 3 is the length of the history that the game center case checks.
        GameHistoryLiveData.getInstance().value = BoundedHistoryList(3)
    }

    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept the first time
        // it is non-null.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Builds the activity on the intent the last route or tap started, and runs it to resumed.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type, started()).setup().get()

    /**
     * Null when the view, the child or its text is missing, so waits can poll before rows exist.
     */
    private fun text(view: View?, id: Int) = view?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun helpOpensAnItemOfACategoryAsRichText() {
        stub.betting.helpCategories += mapOf("id" to "c1", "category_name" to "Rules")
        // Items are keyed by category id, so c1's list is what opening Rules loads.
        stub.betting.helpItems["c1"] = listOf(mapOf("id" to "h1", "title" to "Parlays", "content" to "Two picks or more"))
        RouteNavigator.openBettingHelp()
        val activity = open(BettingHelpActivity::class.java)
        // Looked up afresh on each call, since a row's view can change between polls.
        val item = { row(activity.findViewById(R.id.recyclerView), 0) }
        waitFor { text(item(), R.id.tvTitle) == "Parlays" }
        tap(item()!!)
        val page = started()
        // The page that opens receives the item's title and content as extras.
        assertEquals("Parlays" to "Two picks or more", page.getStringExtra("arg_title") to page.getStringExtra("arg_content"))
    }

    @Test
    fun helpRestoredInANewProcessStillListsTheItemsOfItsCategory() {
        stub.betting.helpCategories += mapOf("id" to "c1", "category_name" to "Rules")
        stub.betting.helpItems["c1"] = listOf(mapOf("id" to "h1", "title" to "Parlays", "content" to "Two picks or more"))
        RouteNavigator.openBettingHelp()
        val intent = started()
        // The same intent is reused below so the restored screen gets the same extras.
        val screen = Robolectric.buildActivity(BettingHelpActivity::class.java, intent).setup()
        val item = { activity: Activity -> row(activity.findViewById(R.id.recyclerView), 0) }
        waitFor { text(item(screen.get()), R.id.tvTitle) == "Parlays" }
        // The system ends the process with the screen's state kept; a new process restores its pages from it.
        val state = Bundle()
        // Lifecycle order before a process death: pause, stop, save state, then destroy.
        screen.pause().stop().saveInstanceState(state).destroy()
        // A new instance restored from the saved bundle must load the same category's items again.
        val restored = Robolectric.buildActivity(BettingHelpActivity::class.java, intent).setup(state).get()
        waitFor { text(item(restored), R.id.tvTitle) == "Parlays" }
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun gameCenterTilesOpenByTheirJumpTypeAndAreRemembered() {
        stub.betting.platforms += mapOf("name" to "Sports", "id" to "p1")
        stub.betting.gameMenus["0"] = listOf(mapOf("category_name" to "Hot", "data" to listOf(
            mapOf("name" to "Soccer", "jump_type" to 1, "jump_target" to "sport_basketball"),
            mapOf("name" to "Reverse", "jump_type" to 998, "jump_target" to "reverse"),
            mapOf("name" to "Soon", "jump_type" to 2, "jump_target" to ""),
            mapOf("name" to "Farm", "jump_type" to 2, "jump_target" to "xingyunnongchang_1"),
            mapOf("name" to "Keno", "jump_type" to 2, "jump_target" to "keno_1"),
            mapOf("name" to "Poker", "jump_type" to 3, "platform" to "lc", "jump_target" to "slots"),
            mapOf("name" to "PG", "jump_type" to 4, "jump_target" to "p1"))))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GameCenterFragment.newInstance(null)).commitNow()
        val grid = { host.findViewById<RecyclerView>(R.id.rvGameList) }
        // PG, the seventh tile, sits at position 7, so one row precedes the tiles. Waiting for it
        // means the whole grid is bound.
        waitFor { text(row(grid(), 7), R.id.tvGameClass) == "PG" }
        assertEquals("Sports", text(row(host.findViewById(R.id.rvPlatformMenu), 1), R.id.tvMenuTitle))

        // The Hot section's tile of that name (opened games also head the list as history).
        val tile = { name: String -> (0 until grid().adapter!!.itemCount).mapNotNull { row(grid(), it) }.last { text(it, R.id.tvGameClass) == name } }
        // tap sleeps past the guards, then started() returns the intent the tile launched.
        val opens = { name: String -> tap(tile(name)); started() }
        val book = opens("Soccer")
        // jump_type 1 opens the sports book with the tile's jump_target as an extra.
        assertEquals(BetMainActivity::class.java.name to "sport_basketball", book.component?.className to book.getStringExtra("arg_jump_target"))
        assertEquals(ReverseMainActivity::class.java.name, opens("Reverse").component?.className)
        // A tile with an empty jump_target is answered with a toast.
        tap(tile("Soon"))
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
        // Lottery tiles open the native bet screen where the app has one, else the H5 one.
        assertEquals(BetsMainActivity::class.java.name, opens("Farm").component?.className)
        assertEquals(WebBetsMainActivity::class.java.name to "keno_1", opens("Keno").let { it.component?.className to it.getStringExtra("arg_game_type") })
        // A third-party tile logs in to its platform and opens the game page it returns.
        assertEquals("${stub.url}/game/lc?kind=slots", opens("Poker").getStringExtra("arg_game_url"))
        // A platform tile scrolls the main screen's games tab to that platform.
        assertEquals("p1", opens("PG").getStringExtra("arg_game_platform_id"))
        // The last three games opened head the list under "Browsing history", the last one first.
        waitFor { text(row(grid(), 0), R.id.tvGameTitle) == "Browsing history" }
        // Six tiles were opened: Soccer, Reverse, Farm, Keno, Poker and PG. PG, opened last, is
        // absent, and with capacity 3 only the three newest of the rest remain, newest first.
        assertEquals(listOf("Poker", "Keno", "Farm"), (1..3).map { text(row(grid(), it), R.id.tvGameClass) })
        // Once signed out, a tile sends the user to the login screen.
        UserLiveData.getInstance().value = null
        assertEquals(LoginActivity::class.java.name, opens("Soccer").component?.className)
    }

    @Test
    fun searchFindsGamesAndKeepsTheKeyword() {
        stub.betting.games += mapOf("name" to "Soccer", "jump_type" to 1, "jump_target" to "sport_soccer")
        stub.betting.games += mapOf("name" to "Lucky Farm", "jump_type" to 2, "jump_target" to "xingyunnongchang_1")
        RouteNavigator.openNaviMain("search_game")
        val activity = open(NaviMainActivity::class.java)
        // Row 1 of the hot list is the second game added, so both games are listed before
        // searching.
        waitFor { text(row(activity.findViewById(R.id.rvHotGameList), 1), R.id.tvGameClass) == "Lucky Farm" }
        val box = activity.findViewById<EditText>(R.id.etSearchKey)
        box.setText("farm")
        // The search action runs the search, as the keyboard's button would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = { row(activity.findViewById(R.id.rvSearchGameList), 0) }
        // Lowercase "farm" finds "Lucky Farm" but not "Soccer", and the list must hold exactly
        // that one result.
        waitFor { text(result(), R.id.tvGameClass) == "Lucky Farm" && activity.findViewById<RecyclerView>(R.id.rvSearchGameList).adapter!!.itemCount == 1 }
        tap(result()!!)
        // The result opens the game with its jump_target passed as arg_game_type.
        assertEquals("xingyunnongchang_1", started().getStringExtra("arg_game_type"))
        // Emptying the box brings back the search history, which now starts with the keyword just
        // searched.
        box.setText("")
        waitFor { text(row(activity.findViewById(R.id.rvSearchHistoryList), 0), R.id.tvHistoryKey) == "farm" }
    }

    @Test
    fun aSearchThatFindsNoGameShowsNotFoundWithTheHotGames() {
        stub.betting.games += mapOf("name" to "Lucky Farm", "jump_type" to 2, "jump_target" to "xingyunnongchang_1")
        RouteNavigator.openNaviMain("search_game")
        val activity = open(NaviMainActivity::class.java)
        waitFor { text(row(activity.findViewById(R.id.rvHotGameList), 0), R.id.tvGameClass) == "Lucky Farm" }
        val box = activity.findViewById<EditText>(R.id.etSearchKey)
        box.setText("chess")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // "chess" matches neither seeded game.
        waitFor { activity.findViewById<View>(R.id.layoutNoFound).visibility == View.VISIBLE }
        // The hot list stays visible beside the not-found view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rvHotGameList).visibility)
    }

    @Test
    fun recordsOpenedFromMineReopenOnTheGameKindLastChosenThere() {
        // Status 2 and stake 40; the row shows "Stake: 40" once Other games is chosen.
        stub.betting.reverseOrders += mutableMapOf("status" to 2, "stake" to 40.0, "trend" to "1:0", "yield_rate" to "0.05", "match_id" to "r1")
        // Mine's record row opens the records without a game kind.
        val fromMine = { RouteNavigator.openBettingRecord(); open(BettingRecordActivity::class.java) }
        val first = fromMine()
        // With no kind chosen before, the screen opens on sports.
        assertEquals("Sports records", text(first.window.decorView, R.id.tvTitle))
        // The title opens the kind chooser, and the radio button labelled Other games picks that
        // kind.
        tap(first.findViewById(R.id.tvTitle))
        tap(first.findViewById<RadioGroup>(R.id.recordTypeGroup).children.first { (it as RadioButton).text == "Other games" })
        val again = fromMine()
        // The second screen opens on the kind picked on the first.
        assertEquals("Other games", text(again.window.decorView, R.id.tvTitle))
        waitFor { text(row(again.findViewById(R.id.recyclerView), 0), R.id.tvMoney) == "Stake: 40" }
    }

    @Test
    fun thirdPartyRecordsLeadFromTheDaysTotalsToOneBet() {
        // Today's date in DateUtils' format, so the record falls into the current day's totals.
        val today = DateUtils.date2String(System.currentTimeMillis())
        stub.betting.thirdGameRecords += mapOf("id" to "T9", "platform" to "pg", "name" to "PG Games", "date" to today,
            "game_type" to "Fortune Ox", "total_cost" to "25", "created_at" to "$today 10:00:00")
        RouteNavigator.openBettingRecord(BettingRecordTypeEnum.THIRD_GAME.value())
        val records = open(BettingRecordActivity::class.java)
        // The third-game page's own list inside flThirdGame; its first row is the day's total for
        // one platform.
        val overview = { row(records.findViewById<View>(R.id.flThirdGame).findViewById(R.id.recyclerView), 0) }
        waitFor { text(overview(), R.id.tvName) == "PG Games" }
        // tvMore opens that platform's list of single bets.
        tap(overview()!!.findViewById(R.id.tvMore))
        val list = open(ThirdGameRecordListActivity::class.java)
        val bet = { row(list.findViewById(R.id.recyclerView), 0) }
        waitFor { text(bet(), R.id.tvName) == "Fortune Ox" }
        tap(bet()!!)
        val details = open(ThirdGameRecordDetailsActivity::class.java)
        // The details show the record's total_cost and its id as the order number.
        assertEquals("25" to "Order: T9", text(details.window.decorView, R.id.tvAmount) to text(details.window.decorView, R.id.tvOrder))
    }
}
