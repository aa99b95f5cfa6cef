package com.selreria.betting

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.betting.feature.betmain.BettingDialog
import com.selreria.betting.feature.record.BettingRecordActivity
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.stub.BackendStub
import com.selreria.stub.BettingState
import com.selreria.stub.betting
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The sports book as a user drives it: open it, expand a league, tap an odd, stake and bet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class SportsBookTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        stub = app.stub
        val user = stub.addUser("u1", balance = 100.0)
        stub.betting.matches += BettingState.Match("m1", "1", "1", "L1", "Premier", "Home FC", "Away FC",
            mutableListOf(BettingState.Odd("main", "home", "-0.5", "2.25"), BettingState.Odd("main", "away", "+0.5", "1.5")))
        HandicapLiveData.getInstance().value = OddsFormat.EUROPE
        stub.globalConfig["support_game"] = listOf(1)
        UserLiveData.getInstance().value = User().apply {
            show_id = "u1"; token_type = "Bearer"; access_token = user.token; balance = 100.0
        }
        runBlocking { AppConfigLoader().loadGlobalConfig() }
    }

    /** Runs the main looper, with its clock moving 50 ms a turn, until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Opens the book from the game-center route and returns the bet dialog of the first odd. */
    private fun openBetDialog(): Pair<FragmentActivity, BettingDialog> {
        RouteNavigator.openBettingMain(target = "sport_soccer", matchType = "1")
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(BetMainActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvLeagueMainList)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.cusvGame1Odd1).performClick()
        var dialog: BettingDialog? = null
        waitFor {
            dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<BettingDialog>().firstOrNull()
            dialog?.view != null
        }
        return activity to dialog!!
    }

    @Test
    fun aSingleBetIsPlacedAndDebitsTheBalance() {
        val (_, dialog) = openBetDialog()
        val root = dialog.requireView()
        root.findViewById<TextView>(R.id.etAmountInput).text = "20"
        root.findViewById<android.view.View>(R.id.cusvBetting).performClick()
        waitFor { stub.betting.sportOrders.size == 1 }
        assertEquals("m1", (stub.betting.sportOrders[0]["detail"] as List<*>).let { (it[0] as Map<*, *>)["match_id"] })
        assertEquals(80.0, stub.users["u1"]!!.balance, 0.001)
        waitFor { UserLiveData.getInstance().value?.balance == 80.0 }
    }

    @Test
    fun theStakeKeepsTwoDecimalsIsClampedToTheLimitAndTheProfitUsesTheOddsFormat() {
        HandicapLiveData.getInstance().value = OddsFormat.HK
        val (_, dialog) = openBetDialog()
        val input = dialog.requireView().findViewById<TextView>(R.id.etAmountInput)
        val profit = dialog.requireView().findViewById<TextView>(R.id.tvProfit)
        input.text = "12.345"
        assertEquals("12.34", input.text.toString())
        // HK odds 1.25 count as 2.25: 20 x 2.25 - 20.
        input.text = "20"
        waitFor { profit.text.toString() == "Expected profit: 25" }
        // Without bet settings the range is 10..50, so 60 is clamped while typing.
        input.text = "60"
        assertEquals("50.0", input.text.toString())
        waitFor { profit.text.toString() == "Expected profit: 62.5" }
    }

    @Test
    fun changedOddsAreRefreshedAndAClosedSelectionClosesTheDialog() {
        val (_, dialog) = openBetDialog()
        val root = dialog.requireView()
        // Refuse better odds, then move the price: the order is refused with 1012 and the odds refresh.
        root.findViewById<android.widget.CheckBox>(R.id.tvBetAutoRefresh).apply { isChecked = true; isChecked = false }
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "3.5"
        root.findViewById<TextView>(R.id.etAmountInput).text = "20"
        root.findViewById<android.view.View>(R.id.cusvBetting).performClick()
        val odd = { root.findViewById<RecyclerView>(R.id.rvBetSelectList).findViewHolderForAdapterPosition(0)
            ?.itemView?.findViewById<TextView>(R.id.tvBetSelectOdd)?.text?.toString() }
        waitFor { odd() == "3.5" }
        assertEquals(0, stub.betting.sportOrders.size)
        // A leg whose odds come back "0" is closed: the single bet dialog goes away.
        stub.betting.odd("m1", "main", "home", "-0.5")!!.odd = "0"
        waitFor { !dialog.isAdded }
        assertEquals(100.0, stub.users["u1"]!!.balance, 0.001)
    }

    @Test
    fun theSportRecordsListTheOrdersWithTheirTotals() {
        stub.betting.sportOrders += mutableMapOf("id" to "1", "serial_number" to "S1", "status" to 2, "order_type" to 1,
            "sport_type" to 1, "stake" to 20.0, "profit" to 0.0, "created_at" to "26-12-17 20:00:00", "detail" to listOf(
                mapOf("match_id" to "m1", "home_team_name" to "Home FC", "away_team_name" to "Away FC", "odds" to "2.25")))
        RouteNavigator.openBettingRecord(BettingRecordTypeEnum.SPORT.value())
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(BettingRecordActivity::class.java, intent).setup().get()
        val list = { activity.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Order: S1", list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvOrder).text.toString())
        waitFor { activity.findViewById<TextView>(R.id.tvTotalStake).text.toString() == "Total stake: 20" }
    }
}
