package com.selreria.game

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.CommonTestApp
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.feature.game.bet.v.BetsMainActivity
import com.selreria.game.feature.game.bet.v.WebBetsMainActivity
import com.selreria.game.navigation.GameNavigator
import com.selreria.game.reconsitution.v.LotteryGameActivity
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.stub.games
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LotteryBetTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub = app.stub

    @Before
    fun signIn() = app.startLottery("""{"bet":{"coins":[2,10,50],"multiple":["1","3"],"min_single_chip":2,"max_single_chip":100}}""")

    private fun open(gameType: String): Intent {
        GameNavigator.openGame(gameType)
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun firstBarOf(activity: FragmentActivity): RecyclerView {
        val bars = activity.findViewById<LinearLayout>(R.id.llBetContent)
        waitFor { bars.childCount > 0 && (bars.getChildAt(0) as BettingBarView).recyclerView.childCount > 1 }
        return (bars.getChildAt(0) as BettingBarView).recyclerView
    }

    @Test
    fun openGameChoosesTheScreenByGameType() {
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
        assertEquals("2 bets, total 4", amount.text.toString())

        // A chip of 10 reaches the picked items, not just the total.
        activity.findViewById<View>(R.id.tvCoin).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is DialogFragment } }
        val chips = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        waitFor { chips.dialog?.findViewById<RecyclerView>(R.id.list)?.childCount == 4 }
        chips.dialog!!.findViewById<RecyclerView>(R.id.list).getChildAt(1).performClick()
        chips.dialog!!.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("2 bets, total 20", amount.text.toString())

        activity.findViewById<View>(R.id.btnBet).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("BetConfirmDialogFragment") != null }
        val confirm = activity.supportFragmentManager.findFragmentByTag("BetConfirmDialogFragment")!!
        waitFor { confirm.childFragmentManager.fragments.isNotEmpty() && confirm.childFragmentManager.fragments[0].view != null }
        val sheetFragment = confirm.childFragmentManager.fragments[0]
        val sheet = sheetFragment.requireView()
        val total = sheet.findViewById<TextView>(R.id.tvTotalBets)
        assertEquals("2 bets, total 20", total.text.toString())

        // An item's coin outside the single-chip limits is refused; inside them it is taken.
        val rows = sheet.findViewById<RecyclerView>(R.id.rvBetSelect)
        waitFor { rows.childCount > 0 }
        fun editCoin(text: String) {
            rows.getChildAt(0).performClick()
            waitFor { sheetFragment.childFragmentManager.fragments.any { it is DialogFragment } }
            val input = sheetFragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
            waitFor { input.view != null || input.dialog?.findViewById<View>(R.id.etAmountInput) != null }
            val root = input.view ?: input.dialog!!.window!!.decorView
            root.findViewById<EditText>(R.id.etAmountInput).setText(text)
            root.findViewById<View>(R.id.tvConfirm).performClick()
        }
        editCoin("101")
        assertEquals("2 bets, total 20", total.text.toString())
        editCoin("20")
        assertEquals("2 bets, total 30", total.text.toString())
        sheet.findViewById<RadioButton>(R.id.rbBetMultiple2).performClick()
        assertEquals("2 bets, total 90", total.text.toString())

        sheet.findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.isNotEmpty() && UserLiveData.getInstance().value?.balance == 10.0 }
        val order = stub.games.orders.single()
        assertEquals("daxiao_da:20;daxiao_xiao:10;" to 3, order.detail to order.multiple)
        assertEquals(10.0, stub.users["u1"]!!.balance, 0.0)
        assertEquals(app.getString(R.string.game_bet_success), ShadowToast.getTextOfLatestToast())
    }
}
