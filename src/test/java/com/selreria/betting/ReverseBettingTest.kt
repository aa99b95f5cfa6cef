/*
 * Runs the reverse book end to end under Robolectric against the app's backend stub, which setUp
 * seeds with one match of 18 score cells and a signed-in user. Each test follows the same path:
 * the route records an intent, the test builds ReverseMainActivity from it, taps the first match
 * and then the first score cell to reach a ReverseBettingDialog. Assertions read view text and the
 * stub's orders, users and limits, so the stub's state is both the input and the output. Every
 * controller built is kept in opened and closed after the test.
 */
package com.selreria.betting

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.betting.feature.reverse.ReverseBettingDialog
import com.selreria.betting.feature.reverse.ReverseMainActivity
import com.selreria.betting.widgets.ReverseItem
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.stub.BettingState
import com.selreria.stub.betting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Reverse (anti-correct-score) betting as a user drives it, from the match list to the order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class ReverseBettingTest {
    /**
     * The test application carries the backend stub that every test seeds before opening screens
     * and reads back afterwards.
     */
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * Controllers built during a test, handed to closeAll after it so no activity outlives the
     * test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Cell index i becomes the score i/5 : i%5, so cell 0 is "0:0", cell 7 is "1:2" and cell 17 is
     * "3:2"; every cell has odd 5.0, yield 0.05 and allowance 1000.
     */
    @Before
    fun setUp() {
        // 18 full-time cells "score,odd,yield,allowance".
        app.stub.betting.reverseMatches += BettingState.ReverseMatch("r1", 1, "Cup", "Home FC", "Away FC",
            (0 until 18).map { "${it / 5}:${it % 5},5.0,0.05,1000" }.toMutableList())
        // Set through the type rather than an instance, so limits loaded by one test would
        // otherwise carry into the next.
        BettingConfigManager.minMaxBean = null
        // 1000.0 is the starting balance that the first test's 960 is measured from.
        signIn(app, 1000.0, 4)
    }

    @After
    fun closeBooks() = closeAll(opened)

    /** Opens the reverse book from its route, the first match, and the bet dialog of its first score. */
    private fun openBetDialog(): Pair<ReverseMainActivity, ReverseBettingDialog> {
        val activity = openFirstMatch()
        return activity to tapFirstScore(activity)
    }

    /** Opens the reverse book from its route and its first match. */
    private fun openFirstMatch(): ReverseMainActivity {
        // The route only starts an activity; Robolectric records the intent instead of launching
        // it, so the test catches that intent and builds the activity itself.
        RouteNavigator.openBettingReverse()
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(ReverseMainActivity::class.java, intent).setup().also { opened.add(it) }.get()
        // A lambda, so each wait looks the list up afresh instead of holding a view found before
        // the data arrived.
        val matches = { activity.findViewById<RecyclerView>(R.id.recyclerView) }
        waitFor { matches()?.findViewHolderForAdapterPosition(0) != null }
        // Position 0 is the single match "r1" from setUp.
        matches()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return activity
    }

    /**
     * May be called again on the same activity after an earlier dialog has closed, as the quota
     * test does.
     */
    private fun tapFirstScore(activity: ReverseMainActivity): ReverseBettingDialog {
        val odds = { activity.findViewById<RecyclerView>(R.id.rvAllSubList) }
        waitFor { odds()?.findViewHolderForAdapterPosition(0) != null }
        Thread.sleep(600) // the app's wall-clock double-tap guard
        // The tap goes to the background view from getItemBg(), not to the ReverseItem itself.
        odds()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ReverseItem>(R.id.cusvAllOdd1).getItemBg().performClick()
        var dialog: ReverseBettingDialog? = null
        waitFor {
            // Only an added dialog counts, so one dismissed after an earlier bet in the same
            // activity is skipped.
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<ReverseBettingDialog>().firstOrNull { it.isAdded }
            dialog?.view != null
        }
        return dialog!!
    }

    @Test
    fun aReverseBetEarnsStakeTimesYieldAndDebitsTheBalance() {
        val (activity, dialog) = openBetDialog()
        val root = dialog.requireView()
        assertEquals("Bet", root.findViewById<TextView>(R.id.tvBettingTitle).text.toString())
        // Read before any input, so it holds the box's state as the dialog opens.
        val box = root.findViewById<CheckBox>(R.id.tvBetAutoRefresh).isChecked
        root.findViewById<TextView>(R.id.etAmountInput).text = "40"
        // Profit is stake times yield, 40 × 0.05 = 2; the odd of 5.0 plays no part.
        waitFor { root.findViewById<TextView>(R.id.tvProfit).text.toString() == "Expected profit: 2" }
        root.findViewById<View>(R.id.cusvBetting).performClick()
        waitFor { app.stub.betting.reverseOrders.size == 1 }
        // The order takes changed odds ("1") as the box, ticked from the start, says.
        assertEquals(true to "1", box to app.stub.betting.reverseOrders[0]["better_odds"])
        // The trend is the score of cell 0, "0:0" under the setUp mapping.
        assertEquals("0:0", app.stub.betting.reverseOrders[0]["trend"])
        // 1000 − 40 = 960.
        assertEquals(960.0, app.stub.users["u1"]!!.balance, 0.001)
        // The system Back returns from the match to the list; the book stays open.
        waitFor { !dialog.isAdded }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) != null }
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun theBetDialogsOddsKeepRefreshingAfterOneRefreshFails() {
        val (_, dialog) = openBetDialog()
        // The odd shown is the cell's yield as a percentage, so 0.05 reads "5.00%".
        val odd = { dialog.requireView().findViewById<TextView>(R.id.tvBetSelectOdd).text.toString() }
        waitFor { odd() == "5.00%" }
        val served = failOnce(app.stub, "/App/AntiBodan_Matches/LatestOdds")
        waitFor { app.stub.server.dispatcher === served }
        // Cell 0 is rewritten in the same four-field form with yield 0.08, which must reach the
        // dialog as "8.00%" after the failed refresh.
        app.stub.betting.reverseMatches[0].cells[0] = "0:0,5.0,0.08,1000"
        waitFor { odd() == "8.00%" }
    }

    @Test
    fun backFromTheMorePlaysPageTheMatchKeepsCountingDownToItsRefresh() {
        val activity = openFirstMatch()
        val count = { activity.findViewById<TextView>(R.id.tvMatchRefreshCountDown)?.text?.toString() }
        // Reaching "28" first shows that the match screen is already counting.
        waitFor { count() == "28" }
        Thread.sleep(600) // the app's wall-clock double-tap guard
        activity.findViewById<View>(R.id.tvMorePlay).performClick()
        // null means no countdown view is found while the more-plays page is shown.
        waitFor { count() == null }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { count() != null }
        val shown = count()
        // Only a change from the value shown after Back satisfies this, so a frozen countdown
        // never passes.
        waitFor { count() != shown }
    }

    @Test
    fun onceTheMatchQuotaIsUsedUpTheStakeCannotBeEntered() {
        // With a maximum of 40 and multi_num "1", one 40 stake uses up the whole quota for the
        // match.
        app.stub.betting.reverseLimits = mapOf("bet_min" to "1", "bet_max" to "40", "multi_num" to "1")
        val (activity, dialog) = openBetDialog()
        dialog.requireView().findViewById<TextView>(R.id.etAmountInput).text = "40"
        dialog.requireView().findViewById<View>(R.id.cusvBetting).performClick()
        waitFor { app.stub.betting.reverseOrders.size == 1 && !dialog.isAdded }
        val input = tapFirstScore(activity).requireView().findViewById<TextView>(R.id.etAmountInput)
        // The second dialog disables the stake field and shows the hint instead of taking a second
        // stake.
        assertEquals("No quota left" to false, input.hint.toString() to input.isEnabled)
    }

    @Test
    fun theReverseBookRecreatedOnItsMatchListStillOpensTheBetOfAMatchsScore() {
        RouteNavigator.openBettingReverse()
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        // The controller is kept rather than the activity, because recreate() replaces the
        // activity and screen.get() then returns the new one.
        val screen = Robolectric.buildActivity(ReverseMainActivity::class.java, intent).setup().also { opened.add(it) }
        val match = { screen.get().findViewById<RecyclerView>(R.id.recyclerView)?.findViewHolderForAdapterPosition(0) }
        waitFor { match() != null }
        screen.recreate()
        waitFor { match() != null }
        match()!!.itemView.performClick()
        tapFirstScore(screen.get())
    }
}
