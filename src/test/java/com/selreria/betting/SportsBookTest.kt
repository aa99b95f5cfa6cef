/*
 * Runs the sports book end to end under Robolectric against the backend stub, which setUp seeds
 * with match m1 (home −0.5 at 2.25, away +0.5 at 1.5) and a user holding 100. Most tests open
 * BetMainActivity from a captured route intent, expand the first league row, tap an odd cell and
 * reach a BettingDialog nested in child fragment managers. The odds format, the bet settings and
 * the parlay selection live outside any activity, so setUp resets them before each test. Stake,
 * profit, limit and odds-refresh behaviour is checked through view text, toasts and the orders and
 * balances the stub records.
 */
package com.selreria.betting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.dialog.HandicapTypeDialogFragment
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.feature.betmain.BetAllFragment
import com.selreria.betting.feature.betmain.BetAllSubFragment
import com.selreria.betting.feature.betmain.GateSelectionManager
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.betting.feature.betmain.BettingDialog
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.betting.widgets.BetItemBg
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.main.MainDataSource
import com.selreria.stub.BackendStub
import com.selreria.stub.BettingState
import com.selreria.stub.betting
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The sports book as a user drives it: open it, expand a league, tap an odd, stake and bet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class SportsBookTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * Assigned in setUp; tests change its betting state before opening screens and read orders and
     * balances from it afterwards.
     */
    private lateinit var stub: BackendStub
    /**
     * Controllers collected for closeAll after each test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        stub = app.stub
        stub.betting.matches += BettingState.Match("m1", "1", "1", "L1", "Premier", "Home FC", "Away FC",
            mutableListOf(BettingState.Odd("main", "home", "-0.5", "2.25"), BettingState.Odd("main", "away", "+0.5", "1.5")))
        // Decimal format, so the odd 2.25 shows as "2.25", which the odds checks expect.
        HandicapLiveData.getInstance().value = OddsFormat.EUROPE
        // An empty map leaves no configured limits, so the dialog uses the 10..50 range that
        // several tests rely on.
        BettingConfigManager.betSettings = mutableMapOf()
        // The parlay picks are kept outside any activity and would otherwise carry over from the
        // previous test.
        GateSelectionManager.clearSelection()
        // The user's balance starts at 100; the balance assertions count down from it.
        signIn(app, 100.0, 1)
    }

    @After
    fun closeBooks() = closeAll(opened)

    /**
     * The dialog sits one or two fragment managers below the activity's own fragments, so both
     * levels of children are searched, and only a dialog with a view counts.
     */
    private fun betDialog(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<BettingDialog>().firstOrNull { it.view != null }

    /** Opens the book from the game-center route, as a sport tile does. */
    private fun openBook(): FragmentActivity {
        // m1 is created with match type "1", the same type requested here.
        RouteNavigator.openBettingMain(target = "sport_soccer", matchType = "1")
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(BetMainActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    /** Opens the book and returns the bet dialog of the first odd. */
    private fun openBetDialog(): Pair<FragmentActivity, BettingDialog> {
        val activity = openBook()
        // Row 0 is the league header "Premier"; once it is expanded, row 1 is m1, whose
        // cusvGame1Odd1 is the home −0.5 cell at 2.25.
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { row(list, 0) != null }
        tap(row(list, 0)!!)
        waitFor { row(list, 1) != null }
        tap(row(list, 1)!!.findViewById(R.id.cusvGame1Odd1))
        waitFor { betDialog(activity) != null }
        return activity to betDialog(activity)!!
    }

    @Test
    fun aSingleBetIsPlacedAndDebitsTheBalance() {
        val (_, dialog) = openBetDialog()
        val root = dialog.requireView()
        assertEquals("Bet", root.findViewById<TextView>(R.id.tvBettingTitle).text.toString())
        root.findViewById<TextView>(R.id.etAmountInput).text = "20"
        root.findViewById<android.view.View>(R.id.cusvBetting).performClick()
        waitFor { stub.betting.sportOrders.size == 1 }
        // The order's detail holds one leg per selection; a single bet's only leg names m1.
        assertEquals("m1", (stub.betting.sportOrders[0]["detail"] as List<*>).let { (it[0] as Map<*, *>)["match_id"] })
        // 100 − 20 = 80 on the stub; the next wait checks that the app's own user data catches up.
        assertEquals(80.0, stub.users["u1"]!!.balance, 0.001)
        waitFor { UserLiveData.getInstance().value?.balance == 80.0 }
    }

    @Test
    fun aRunningMatchRowShowsItsClockAndScoreAndItsAllGamesLinkOpensTheMatchPage() {
        // A clock, a score and an animation link make m1 a running match; the row joins clock and
        // score as "35' 1-0".
        stub.betting.match("m1")!!.apply { clock = "35'"; score = 1 to 0; animation = "${stub.url}/anim/m1" }
        // A video channel for m1 is what the match page's video button is checked against.
        stub.betting.videoChannels["m1"] = listOf(mapOf("name" to "HD", "url" to "${stub.url}/video/m1.flv", "channel_id" to "c1"))
        val activity = openBook()
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { row(list, 0) != null }
        tap(row(list, 0)!!)
        waitFor { row(list, 1) != null }
        assertEquals("35' 1-0", row(list, 1)!!.findViewById<TextView>(R.id.tvMatchTime).text.toString())
        tap(row(list, 1)!!.findViewById(R.id.tvAllGames))
        val page = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BetAllFragment>().firstOrNull()?.view }
        // m1's odds all belong to the single play group "main", giving one tab.
        waitFor { page()?.findViewById<TabLayout>(R.id.tabGameGroup)?.tabCount == 1 }
        assertEquals("Premier", page()!!.findViewById<TextView>(R.id.tvHeaderTitle).text.toString())
        waitFor { page()?.findViewById<View>(R.id.tvVideo)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page()!!.findViewById<View>(R.id.tvAnim).visibility)
        // The system Back returns to the list; the book stays open.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { page() == null && row(activity.findViewById(R.id.rvLeagueMainList), 0) != null }
        assertEquals(false, activity.isFinishing)
    }

    private fun oddShown(cell: View?) = cell?.findViewById<TextView>(R.id.tvOdds)?.text?.toString()

    @Test
    fun theListsOddsKeepRefreshingAfterOneRefreshFails() {
        val activity = openBook()
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { row(list, 0) != null }
        tap(row(list, 0)!!)
        waitFor { oddShown(row(list, 1)?.findViewById<BetItemBg>(R.id.cusvGame1Odd1)) == "2.25" }
        // Targets the list's refresh path, so the failure hits the match list rather than the bet
        // dialog.
        val served = failOnce(stub, "/App/Sport_Matches/MatchList")
        waitFor { stub.server.dispatcher === served }
        // The home price changes only after the failure, so reading 3.5 shows that the list keeps
        // refreshing.
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "3.5"
        waitFor { oddShown(row(list, 1)?.findViewById<BetItemBg>(R.id.cusvGame1Odd1)) == "3.5" }
    }

    @Test
    fun theMatchPagesOddsKeepRefreshingAfterOneRefreshFails() {
        val activity = openBook()
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { row(list, 0) != null }
        tap(row(list, 0)!!)
        waitFor { row(list, 1) != null }
        tap(row(list, 1)!!.findViewById(R.id.tvAllGames))
        val page = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BetAllFragment>().firstOrNull() }
        // Reads the home cell of row 1 in the first sub-page of the match page, or null while any
        // part is missing.
        val odd = { page()?.childFragmentManager?.fragments?.filterIsInstance<BetAllSubFragment>()?.firstOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.rvAllSubList)?.let { row(it, 1) }?.findViewById<BetItemBg>(R.id.cusvAllOdd1).let { oddShown(it) } }
        waitFor { odd() == "2.25" }
        // Targets the match page's refresh path.
        val served = failOnce(stub, "/App/Sport_Matches/MatchDetail")
        waitFor { stub.server.dispatcher === served }
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "3.5"
        waitFor { odd() == "3.5" }
        // Back closes the page, so its views don't outlive the test.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { page() == null }
    }

    @Test
    fun theStakeKeepsTwoDecimalsIsClampedToTheLimitAndTheProfitUsesTheOddsFormat() {
        // The odds format is picked in its dialog (the settings screen's handicap row).
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        HandicapTypeDialogFragment().show(host.supportFragmentManager, "")
        waitFor { host.supportFragmentManager.fragments.firstOrNull()?.view != null }
        // Picks the HK format, which the bet dialog opened next reads when it computes the profit.
        host.supportFragmentManager.fragments[0].requireView().findViewById<android.view.View>(R.id.tvHKHandicap).performClick()
        val (_, dialog) = openBetDialog()
        val input = dialog.requireView().findViewById<TextView>(R.id.etAmountInput)
        val profit = dialog.requireView().findViewById<TextView>(R.id.tvProfit)
        input.text = "12.345"
        // The third decimal is cut, not rounded: 12.345 becomes 12.34.
        assertEquals("12.34", input.text.toString())
        // HK odds 1.25 count as 2.25: 20 x 2.25 - 20.
        input.text = "20"
        waitFor { profit.text.toString() == "Expected profit: 25" }
        // Without bet settings the range is 10..50, so 60 is clamped while typing.
        input.text = "60"
        // The clamped value is written back as a double's text, hence "50.0" rather than "50".
        assertEquals("50.0", input.text.toString())
        // 50 × 2.25 − 50 = 62.5.
        waitFor { profit.text.toString() == "Expected profit: 62.5" }
    }

    @Test
    fun aStakeCutToTwoDecimalsEarnsTheProfitOfTheAmountShown() {
        val (_, dialog) = openBetDialog()
        val input = dialog.requireView().findViewById<TextView>(R.id.etAmountInput)
        input.text = "10.999"
        // 10.99 × 2.25 − 10.99 = 13.7375, expected as 13.73, so the profit is cut to two decimals
        // as well.
        assertEquals("10.99", input.text.toString())
        // 10.99 x 2.25 - 10.99, not 10.999 x 2.25 - 10.999 (13.74).
        waitFor { dialog.requireView().findViewById<TextView>(R.id.tvProfit).text.toString() == "Expected profit: 13.73" }
    }

    @Test
    fun theBetDialogsOddsKeepRefreshingAfterOneRefreshFails() {
        val (_, dialog) = openBetDialog()
        val odd = { dialog.requireView().findViewById<RecyclerView>(R.id.rvBetSelectList).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<TextView>(R.id.tvBetSelectOdd)?.text?.toString() }
        waitFor { odd() == "2.25" }
        // Targets the bet dialog's own odds refresh, not the list's.
        val served = failOnce(stub, "/App/Sport_Matches/LatestOdds")
        waitFor { stub.server.dispatcher === served }
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "3.5"
        waitFor { odd() == "3.5" }
    }

    @Test
    fun changedOddsAreRefreshedAndAClosedSelectionClosesTheDialog() {
        val (_, dialog) = openBetDialog()
        val root = dialog.requireView()
        // The box starts ticked, as the order starts (changed odds accepted). Untick it, then move the
        // price: the order is refused with 1012 and the odds refresh.
        val box = root.findViewById<android.widget.CheckBox>(R.id.tvBetAutoRefresh)
        assertTrue(box.isChecked)
        // Unticks the box, so changed odds are no longer accepted for this order.
        box.performClick()
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "3.5"
        root.findViewById<TextView>(R.id.etAmountInput).text = "20"
        root.findViewById<android.view.View>(R.id.cusvBetting).performClick()
        val odd = { root.findViewById<RecyclerView>(R.id.rvBetSelectList).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<TextView>(R.id.tvBetSelectOdd)?.text?.toString() }
        waitFor { odd() == "3.5" }
        // The refused order leaves no record on the stub.
        assertEquals(0, stub.betting.sportOrders.size)
        // A leg whose odds come back "0" is closed: the single bet dialog goes away.
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "0"
        waitFor { !dialog.isAdded }
        // Neither the refused order nor the closed leg debits the balance.
        assertEquals(100.0, stub.users["u1"]!!.balance, 0.001)
    }

    @Test
    fun theSportRecordsListTheOrdersWithTheirTotals() {
        // One settled order with stake 20 is seeded; the records screen's total stake must come to
        // 20.
        stub.betting.sportOrders += mutableMapOf("id" to "1", "serial_number" to "S1", "status" to 2, "order_type" to 1,
            "sport_type" to 1, "stake" to 20.0, "profit" to 0.0, "created_at" to "26-12-17 20:00:00", "detail" to listOf(
                mapOf("match_id" to "m1", "home_team_name" to "Home FC", "away_team_name" to "Away FC", "odds" to "2.25")))
        // Opens the sport records through their route, as the record type passed picks.
        RouteNavigator.openBettingRecord(BettingRecordTypeEnum.SPORT.value())
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(BettingRecordActivity::class.java, intent).setup().get()
        val list = { activity.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Order: S1", list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvOrder).text.toString())
        waitFor { activity.findViewById<TextView>(R.id.tvTotalStake).text.toString() == "Total stake: 20" }
    }

    /** Three parlay matches g1..g3; opens the book's parlay tab with their league expanded. */
    private fun openParlays(): Pair<FragmentActivity, (Int, Int) -> android.view.View?> {
        // g1..g3 have match type "4" and are listed under the league "Parlay"; their home prices
        // are 2.0, 1.5 and 3.0, and every away price is 1.8.
        listOf("g1" to "2.0", "g2" to "1.5", "g3" to "3.0").forEach { (id, odd) ->
            stub.betting.matches += BettingState.Match(id, "1", "4", "L4", "Parlay", "Home $id", "Away $id",
                mutableListOf(BettingState.Odd("main", "home", "-0.5", odd), BettingState.Odd("main", "away", "+0.5", "1.8")))
        }
        val activity = openBook()
        // Switches the book to its parlay tab.
        tap(activity.findViewById(R.id.rbTypeGate))
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { row(list, 0)?.findViewById<TextView>(R.id.tvLeagueName)?.text?.toString() == "Parlay" }
        tap(row(list, 0)!!)
        // odd(position, cell) finds a cell of a row: row 0 is the league header and rows 1..3 are
        // g1..g3.
        val odd = { position: Int, cell: Int -> row(list, position)?.findViewById<android.view.View>(cell) }
        waitFor { odd(3, R.id.cusvGame1Odd1) != null }
        return activity to odd
    }

    /**
     * A tall screen, so rows down to position 3 can be laid out at the same time.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun aParlayTakesOnePickAMatchAtLeastTwoAndAtMostTheConfiguredNumber() {
        // The server allows two picks a parlay and 5..100 a stake; the start loads these settings.
        stub.betting.betSettings["1"] = mapOf("1" to emptyMap<String, Any>(), "2" to emptyMap<String, Any>(),
            "3" to emptyMap<String, Any>(), "4" to mapOf("bet_min" to "5", "bet_max" to "100", "multi_num" to "2"))
        // runBlocking makes the fetch finish before the book opens. Under sport "1", keys "1".."3"
        // map plays to ranges, while "4" holds the parlay range and pick count directly.
        BettingConfigManager.betSettings = runBlocking { MainDataSource().fetchBetOdds() }.toMutableMap()
        val (activity, odd) = openParlays()
        val picked = activity.findViewById<TextView>(R.id.tvSelectGateNum)
        // Picks g1 home at 2.0; the next tap swaps it for g1 away at 1.8.
        tap(odd(1, R.id.cusvGame1Odd1)!!)
        waitFor { picked.text.toString() == "1 picked" }
        // A second price of the same match replaces the first pick.
        tap(odd(1, R.id.cusvGame1Odd2)!!)
        // With only one pick, the bet button is refused with a toast.
        tap(activity.findViewById(R.id.cusvBetting))
        assertEquals("Pick at least 2 matches", ShadowToast.getTextOfLatestToast())
        waitFor { odd(2, R.id.cusvGame1Odd1) != null }
        tap(odd(2, R.id.cusvGame1Odd1)!!)
        waitFor { picked.text.toString() == "2 picked" }
        waitFor { odd(3, R.id.cusvGame1Odd1) != null }
        tap(odd(3, R.id.cusvGame1Odd1)!!)
        // A third pick beyond multi_num "2" is refused, and the count stays at two.
        waitFor { ShadowToast.getTextOfLatestToast() == "At most 2 picks" }
        assertEquals("2 picked", picked.text.toString())

        tap(activity.findViewById(R.id.cusvBetting))
        waitFor { betDialog(activity) != null }
        val root = betDialog(activity)!!.requireView()
        // A parlay takes the sport's parlay range; a stake under it is refused on submit.
        assertEquals("5-100", root.findViewById<TextView>(R.id.etAmountInput).hint.toString())
        // 3 is below the parlay minimum of 5.
        root.findViewById<TextView>(R.id.etAmountInput).text = "3"
        tap(root.findViewById(R.id.cusvBetting))
        assertEquals("Please enter a correct amount", ShadowToast.getTextOfLatestToast())
        root.findViewById<TextView>(R.id.etAmountInput).text = "6.8"
        // 6.8 x 1.8 (g1 away) x 1.5 (g2 home) - 6.8 is 11.56, computed in doubles as 11.559999999999999.
        waitFor { root.findViewById<TextView>(R.id.tvProfit).text.toString() == "Expected profit: 11.56" }
        // Legs are g1 away and g2 home; 100 − 6.8 = 93.2 once the order goes through.
        tap(root.findViewById(R.id.cusvBetting))
        waitFor { stub.betting.sportOrders.size == 1 }
        val legs = stub.betting.sportOrders[0]["detail"] as List<*>
        assertEquals(listOf("g1" to "away", "g2" to "home"), legs.map { (it as Map<*, *>)["match_id"] to it["trend"] })
        assertEquals(93.2, stub.users["u1"]!!.balance, 0.001)
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun aParlayWithoutAPickLimitTakesPicksUpToTheDefaultTen() {
        stub.betting.betSettings["1"] = mapOf("1" to emptyMap<String, Any>(), "2" to emptyMap<String, Any>(),
            "3" to emptyMap<String, Any>(), "4" to mapOf("bet_min" to "5", "bet_max" to "100", "multi_num" to ""))
        // The same parlay range as before, but with an empty multi_num instead of a number.
        BettingConfigManager.betSettings = runBlocking { MainDataSource().fetchBetOdds() }.toMutableMap()
        val (activity, odd) = openParlays()
        val picked = activity.findViewById<TextView>(R.id.tvSelectGateNum)
        // Each tap waits for its own row first, because lower rows may not be bound yet.
        listOf(1, 2, 3).forEach { position ->
            waitFor { odd(position, R.id.cusvGame1Odd1) != null }
            tap(odd(position, R.id.cusvGame1Odd1)!!)
        }
        // All three picks count, where multi_num "2" stopped at two.
        waitFor { picked.text.toString() == "3 picked" }
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun aParlayLegWhoseOddsComeBackZeroIsDroppedAsClosed() {
        val (activity, odd) = openParlays()
        // Picks g1 home and g2 home; g2's price is the one that closes below.
        tap(odd(1, R.id.cusvGame1Odd1)!!)
        tap(odd(2, R.id.cusvGame1Odd1)!!)
        val picked = activity.findViewById<TextView>(R.id.tvSelectGateNum)
        waitFor { picked.text.toString() == "2 picked" }
        tap(activity.findViewById(R.id.cusvBetting))
        waitFor { betDialog(activity) != null }
        val dialog = betDialog(activity)!!
        // g2 closes: the order is refused (1013), the odds refresh at once and g2 comes back "0".
        stub.betting.odd("g2", "main", "home", "-0.5")!!.odd = "0"
        dialog.requireView().findViewById<TextView>(R.id.etAmountInput).text = "10"
        tap(dialog.requireView().findViewById(R.id.cusvBetting))
        waitFor { !dialog.isAdded }
        waitFor { picked.text.toString() == "1 picked" }
        // single() also requires exactly one notice dialog.
        val notice = activity.supportFragmentManager.fragments.filterIsInstance<SingleButtonDialog>().single()
        assertEquals("1 pick(s) closed and removed", notice.requireDialog().findViewById<TextView>(R.id.tvContent).text.toString())
        // The refused parlay leaves no order and no debit.
        assertEquals(0, stub.betting.sportOrders.size)
        assertEquals(100.0, stub.users["u1"]!!.balance, 0.001)
    }

    @Test
    fun todayAndEarlyMatchesTakeTheStakeLimitsOfTheirMatchType() {
        // t1 gets match type "2" and e1 gets "3", so each lands in its own tab and league.
        listOf("t1" to "2", "e1" to "3").forEach { (id, type) ->
            stub.betting.matches += BettingState.Match(id, "1", type, "L$type", "League $type", "Home $id", "Away $id",
                mutableListOf(BettingState.Odd("main", "home", "-0.5", "2.0")))
        }
        val range = { min: String, max: String -> mapOf("bet_min" to min, "bet_max" to max, "multi_num" to "10") }
        // Per match type: "2" gives the main play 5..40, "3" gives it 15..60, and "4" (parlay)
        // gives 10..50.
        stub.betting.betSettings["1"] = mapOf("1" to emptyMap<String, Any>(), "2" to mapOf("main" to range("5", "40")),
            "3" to mapOf("main" to range("15", "60")), "4" to range("10", "50"))
        BettingConfigManager.betSettings = runBlocking { MainDataSource().fetchBetOdds() }.toMutableMap()
        val activity = openBook()
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        // Switches tab, expands its league, opens the first odd's dialog, reads the "min-max"
        // hint, then closes the dialog and waits until it is gone so the next call finds a fresh
        // one.
        val hint = { tab: Int, league: String ->
            tap(activity.findViewById(tab))
            waitFor { row(list, 0)?.findViewById<TextView>(R.id.tvLeagueName)?.text?.toString() == league }
            tap(row(list, 0)!!)
            waitFor { row(list, 1) != null }
            tap(row(list, 1)!!.findViewById(R.id.cusvGame1Odd1))
            waitFor { betDialog(activity) != null }
            val dialog = betDialog(activity)!!
            val text = dialog.requireView().findViewById<TextView>(R.id.etAmountInput).hint.toString()
            tap(dialog.requireView().findViewById(R.id.tvBettingClose))
            waitFor { !dialog.isAdded }
            text
        }
        assertEquals("5-40", hint(R.id.rbTypeToday, "League 2"))
        assertEquals("15-60", hint(R.id.rbTypeEarly, "League 3"))
    }

    @Test
    fun aStakeTheServerNoLongerAllowsReloadsTheBetSettings() {
        // The app holds no limits (10..50); the server now allows 10..30 on this play.
        val range = mapOf("bet_min" to "10", "bet_max" to "30", "multi_num" to "1")
        // These are only on the stub; the app's settings stay empty, so the dialog still allows
        // 10..50.
        stub.betting.betSettings["1"] = mapOf("1" to mapOf("main" to range), "2" to emptyMap<String, Any>(),
            "3" to emptyMap<String, Any>(), "4" to range)
        val (activity, dialog) = openBetDialog()
        val root = dialog.requireView()
        // 40 is inside the app's 10..50 but above the server's 30, so the server refuses it.
        root.findViewById<TextView>(R.id.etAmountInput).text = "40"
        tap(root.findViewById(R.id.cusvBetting))
        waitFor { ShadowToast.getTextOfLatestToast() == "stake limits changed" }
        assertEquals(0, stub.betting.sportOrders.size)
        // Reopened, the dialog takes the reloaded limits.
        tap(root.findViewById(R.id.tvBettingClose))
        waitFor { !dialog.isAdded }
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { row(list, 1) != null }
        tap(row(list, 1)!!.findViewById(R.id.cusvGame1Odd1))
        // The identity check ensures that the dialog found is the new one, not the closed one.
        waitFor { betDialog(activity)?.let { it !== dialog } == true }
        // The new hint shows the reloaded 10..30 rather than 10..50.
        assertEquals("10-30", betDialog(activity)!!.requireView().findViewById<TextView>(R.id.etAmountInput).hint.toString())
    }
}
