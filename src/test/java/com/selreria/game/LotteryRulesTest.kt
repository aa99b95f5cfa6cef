/*
 * Robolectric tests check the betting rules: how 4D and pass plays count bets, how a round locks
 * when its countdown ends, when mark-six reloads on a draw, and the order of the checks made
 * before a coloured-ball bet. Screens are built directly from an Intent carrying arg_game_type
 * instead of going through the navigator. The @Before config sets chips 2 and 10 and a maximum bet
 * amount of 1000. logInAs re-signs the same stub user with another type and balance in the middle
 * of a test.
 */
package com.selreria.game

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.selreria.common.CommonTestApp
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.bet.v.BetsMainActivity
import com.selreria.game.reconsitution.v.LotteryGameActivity
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.stub.drawGame
import com.selreria.stub.games
import com.selreria.stub.start
import com.selreria.theme.ui.dialog.CommonDialog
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

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LotteryRulesTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub = app.stub
    /**
     * Read on each access from the stub, so after logInAs it still refers to user u1.
     */
    private val token get() = stub.users["u1"]!!.token

    @Before
    fun signIn() = app.startLottery(mapOf("bet" to mapOf("coins" to listOf(2, 10), "max_bet_amount" to 1000)))

    /**
     * Reuses u1's token so the same user switches type and balance in place.
     */
    private fun logInAs(type: Int, balance: Double) = signIn(token, type, balance)

    private inline fun <reified A : FragmentActivity> open(gameType: String): A =
        Robolectric.buildActivity(A::class.java, Intent(app, A::class.java).putExtra("arg_game_type", gameType)).setup().get()

    /**
     * Takes a snapshot of the cells laid out once at least one exists; cells laid out later are
     * not in the returned list.
     */
    private fun cellsOf(list: RecyclerView): List<View> {
        waitFor { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun bars(activity: FragmentActivity): LinearLayout = activity.findViewById(R.id.llBetContent)

    @Test
    fun fourDCountsOnceAllFourBallsArePickedAndAPassCountsAsOneBet() {
        // On the second tab the 4D game shows four bars. One ball is picked per bar, each at the
        // index of its bar, and no bet counts until the fourth is picked. That gives 1 bet × chip
        // 2, stored as 4d-all@0&1&2&3:2.
        val sonic = open<BetsMainActivity>("sonic4d_3")
        val amount = sonic.findViewById<TextView>(R.id.tvBettingAmount)
        val tabs = sonic.findViewById<TabLayout>(R.id.tabPlayType)
        waitFor { tabs.tabCount == 2 }
        tabs.getTabAt(1)!!.view.performClick()
        waitFor { bars(sonic).childCount == 4 }
        assertEquals("${ZodiacOrder.lookupText("prize_level_4dbb")}:2500", sonic.findViewById<TextView>(R.id.tv4DOdds4).text.toString())
        for (ball in 0 until 3) {
            cellsOf((bars(sonic).getChildAt(ball) as BettingBarView).recyclerView)[ball].performClick()
            assertEquals("0 bets, total 0", amount.text.toString())
        }
        cellsOf((bars(sonic).getChildAt(3) as BettingBarView).recyclerView)[3].performClick()
        assertEquals("1 bets, total 2", amount.text.toString())
        placeBet(sonic)
        assertEquals("4d;" to "4d-all@0&1&2&3:2;", stub.games.orders[0].gameSub to stub.games.orders[0].detail)

        // In the henei pass play, three numbers form a single bet of 2, stored as guoguan-3 with
        // the picked numbers 00, 01 and 02.
        val henei = open<BetsMainActivity>("henei_1")
        val heneiTabs = henei.findViewById<TabLayout>(R.id.tabPlayType)
        waitFor { heneiTabs.tabCount == 2 }
        heneiTabs.getTabAt(1)!!.view.performClick()
        val numbers = cellsOf(henei.findViewById(R.id.rvBetItems))
        numbers.take(3).forEach { it.performClick() }
        assertEquals("1 bets, total 2", henei.findViewById<TextView>(R.id.tvBettingAmount).text.toString())
        placeBet(henei)
        assertEquals("guoguan;" to "guoguan-3@00,01,02:2;", stub.games.orders[1].gameSub to stub.games.orders[1].detail)
    }

    /** Bets the picks of a full-screen game through the confirm sheet and waits for the order. */
    private fun placeBet(screen: FragmentActivity) {
        // The count before the click lets the wait expect exactly one new order, which is why the
        // test above reads orders[0] and then orders[1].
        val placed = stub.games.orders.size
        screen.findViewById<View>(R.id.btnBet).performClick()
        confirmSheet(screen.supportFragmentManager).findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.size == placed + 1 }
    }

    @Test
    fun aRoundLocksWhenItsCountdownRunsOut() {
        // With a 3 s countdown, idling the main looper for 3 s lets it run out; the bet is then
        // refused with a toast even though an item is picked, and no order reaches the stub.
        stub.games.round("kuaisan_1").countdown = 3
        val screen = open<BetsMainActivity>("kuaisan_1")
        waitFor { bars(screen).childCount > 0 }
        cellsOf((bars(screen).getChildAt(0) as BettingBarView).recyclerView)[0].performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(app.getString(R.string.game_stop_betting_dit), screen.findViewById<TextView>(R.id.tvHeaderCountdown).text.toString())
        screen.findViewById<View>(R.id.btnBet).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.game_stop_betting), ShadowToast.getTextOfLatestToast())
        assertTrue(stub.games.orders.isEmpty())
    }

    @Test
    fun markSixReloadsTheGameOnlyWhenADrawCrossesIntoANewYear() {
        connectChannel()
        val type = "liuhecai_1"
        stub.games.round(type).number = 20240150
        val screen = open<BetsMainActivity>(type)
        val round = screen.findViewById<TextView>(R.id.tvHeaderRound)
        fun roundIs(number: String) = round.text.toString() == app.getString(R.string.game_current_round, number)
        waitFor { roundIs("20240150") }
        stub.drawGame(type, listOf("1", "2", "3", "4", "5", "6", "7"))
        waitFor { roundIs("20240151") }
        stub.games.round(type).number = 20249999
        stub.drawGame(type, listOf("8", "9", "10", "11", "12", "13", "14"))
        waitFor { stub.games.asked.size >= 2 && roundIs("20250000") }
        assertEquals(listOf(type, type), stub.games.asked)
    }

    @Test
    fun colouredBallChecksAnchorThenLockThenPicksThenBalanceThenMaximum() {
        val type = "ydhonglvparity_3"
        stub.games.lock(type)
        logInAs(type = 3, balance = 100.0)
        var screen = open<LotteryGameActivity>(type)
        fun bet(expected: String?) {
            Thread.sleep(600) // the bet button ignores taps closer than 500 ms
            screen.findViewById<View>(R.id.btnBet).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            if (expected != null) assertEquals(expected, ShadowToast.getTextOfLatestToast())
        }
        waitFor { screen.findViewById<ViewGroup>(R.id.llContent).childCount > 0 }
        bet(app.getString(R.string.game_anchors_may_not_place_bets))
        logInAs(type = 2, balance = 100.0)
        bet(app.getString(R.string.game_stop_betting))

        // The draw moves the stub to a new, unlocked round, and the screen is opened again so it
        // loads that round.
        stub.games.draw(type, listOf("3"))
        screen = open(type)
        val grids = screen.findViewById<ViewGroup>(R.id.llContent)
        waitFor { grids.childCount > 0 }
        bet(app.getString(R.string.game_please_select_bet_item))
        cellsOf(grids.getChildAt(0) as RecyclerView)[0].performClick()
        logInAs(type = 2, balance = 1.0)
        bet(null)
        assertTrue(screen.supportFragmentManager.fragments.any { it is CommonDialog })
        logInAs(type = 2, balance = 100.0)
        stub.start.game["bet"] = mapOf("coins" to listOf(2, 10), "max_bet_amount" to 1)
        loadGameConfig()
        bet(app.getString(R.string.game_exceed_the_maximum_amount, "1"))
    }
}
