package com.selreria.betting

import android.os.Looper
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
import com.selreria.betting.feature.live.v.LiveMatchListFragment
import com.selreria.betting.feature.live.v.RewardDialogFragment
import com.selreria.betting.feature.live.v.SportListFragment
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.betting.feature.record.BettingRecordFragment
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.betting.widgets.BetItemBg
import com.selreria.common.CommonTestApp
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.ui.component.winning.WinningView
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

/** Betting inside the live room: the sports sheet down to an order, the anchor's reward, the record sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveRoomBettingTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub get() = app.stub
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        val user = stub.addUser("u1", balance = 100.0)
        stub.globalConfig["support_game"] = listOf(1, 4)
        stub.globalConfig["live_game_replace"] = listOf(mapOf("type" to 1, "name" to "Sports"))
        HandicapLiveData.getInstance().value = OddsFormat.EUROPE
        BettingConfigManager.betSettings = mutableMapOf()
        UserLiveData.getInstance().value = User().apply {
            show_id = "u1"; token_type = "Bearer"; access_token = user.token; balance = 100.0
        }
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Taps [view] after the app's wall-clock double-tap guards have passed. */
    private fun tap(view: View) {
        Thread.sleep(600)
        view.performClick()
    }

    private fun all(fm: FragmentManager): List<Fragment> =
        fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + all(it.childFragmentManager) }

    private inline fun <reified T : Fragment> shown() =
        all(activity.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.view != null && !it.isRemoving }

    private fun row(list: RecyclerView?, position: Int) = list?.findViewHolderForAdapterPosition(position)?.itemView

    private inline fun <reified T : Fragment> rowOf(position: Int) = row(shown<T>()?.view?.findViewById(R.id.recyclerView), position)

    @Test
    fun aSportBetFromTheRoomSheetCarriesTheRoom() {
        stub.betting.matches += BettingState.Match("m1", "1", "1", "L1", "Premier", "Home FC", "Away FC",
            mutableListOf(BettingState.Odd("main", "home", "-0.5", "2.0"), BettingState.Odd("main", "away", "+0.5", "1.8")))
        val info = Gson().fromJson("""{"anchor":{"show_id":"a1"},"live":{"id":"live1"}}""", LiveEnterBaseInfo::class.java)
        ChooseBettingGameDialogFragment.create(info).show(activity.supportFragmentManager, "")

        waitFor { rowOf<SportListFragment>(0) != null }
        tap(rowOf<SportListFragment>(0)!!)
        waitFor { rowOf<LiveMatchListFragment>(0) != null }
        tap(rowOf<LiveMatchListFragment>(0)!!.findViewById(R.id.tvLeague))
        val match = { row(rowOf<LiveMatchListFragment>(0)?.findViewById(R.id.rvMatch), 0) }
        waitFor { match() != null }
        tap(match()!!)
        val odd = { row(shown<BetAllSubFragment>()?.view?.findViewById(R.id.rvAllSubList), 1) }
        waitFor { odd() != null }
        tap(odd()!!.findViewById<BetItemBg>(R.id.cusvAllOdd1).getItemBg())

        waitFor { shown<BettingDialog>() != null }
        val root = shown<BettingDialog>()!!.requireView()
        root.findViewById<TextView>(R.id.etAmountInput).text = "20"
        tap(root.findViewById(R.id.cusvBetting))
        waitFor { stub.betting.sportOrders.size == 1 }
        assertEquals("live1", stub.betting.sportOrders[0]["live_room_id"])
        assertEquals(80.0, stub.users["u1"]!!.balance, 0.001)
    }

    @Test
    fun aWinnerRewardsTheAnchorFromTheWinningMessage() {
        stub.betting.rewards += mapOf("type" to "1", "amount" to "10")
        stub.betting.rewards += mapOf("type" to "2", "amount" to "500")
        val win = Gson().fromJson("""{"action":"win_order","data":{"group_id":"live1","msg_body":{"order_id":"o1",
            "sport_type":"1","play_name":"Main","trend":"home","home_team_name":"Home FC","away_team_name":"Away FC",
            "amount":"45","date":"2026-12-17"}}}""", ChatMsgWinOrder::class.java)
        val winning = WinningView(activity).bindLifecycle(activity)
        activity.setContentView(winning)
        winning.show(win)
        val message = { winning.findViewById<TextView>(R.id.tvMsg) }
        waitFor { (message()?.text as? Spanned)?.getSpans(0, message()!!.text.length, ClickableSpan::class.java)?.isNotEmpty() == true }
        (message().text as Spanned).getSpans(0, message().text.length, ClickableSpan::class.java)[0].onClick(message())

        waitFor { rowOf<RewardDialogFragment>(1) != null }
        // More than the balance is refused; the dialog stays.
        tap(rowOf<RewardDialogFragment>(1)!!)
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "insufficient balance" }
        tap(rowOf<RewardDialogFragment>(0)!!)
        waitFor { stub.betting.rewardsSent.size == 1 }
        assertEquals(listOf("o1", "live1", "1", "1"), stub.betting.rewardsSent[0].let { listOf(it["order_id"], it["live_id"], it["type"], it["source"]) })
        assertEquals(90.0, stub.users["u1"]!!.balance, 0.001)
        waitFor { shown<RewardDialogFragment>() == null }
    }

    @Test
    fun theRoomRecordSheetSwitchesFromSportToOtherGames() {
        stub.betting.sportOrders += mutableMapOf("id" to "1", "serial_number" to "S1", "status" to 2, "order_type" to 1,
            "sport_type" to 1, "stake" to 20.0, "profit" to 0.0, "created_at" to "26-12-17 20:00:00", "detail" to listOf(
                mapOf("match_id" to "m1", "home_team_name" to "Home FC", "away_team_name" to "Away FC", "odds" to "2.25")))
        stub.betting.reverseOrders += mutableMapOf("status" to 2, "stake" to 40.0, "trend" to "1:0", "yield_rate" to "0.05", "match_id" to "r1")
        BettingRecordDialogFragment.newInstance(BettingRecordTypeEnum.SPORT.value()).show(activity.supportFragmentManager, "")
        val stake = { rowOf<BettingRecordFragment>(0)?.findViewById<TextView>(R.id.tvMoney)?.text?.toString() }
        waitFor { stake() == "Stake: 20" }
        val sheet = shown<BettingRecordDialogFragment>()!!.requireView()
        tap(sheet.findViewById(R.id.tvTitle))
        tap(sheet.findViewById(R.id.radioBtnOther))
        waitFor { stake() == "Stake: 40" }
    }
}
