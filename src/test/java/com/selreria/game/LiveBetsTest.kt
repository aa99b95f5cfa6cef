package com.selreria.game

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.selreria.common.CommonTestApp
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.feature.game.award.AwardHistoryFragment
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment
import com.selreria.game.reconsitution.boardgame.v.BaseBoardGameFragment
import com.selreria.stub.games
import com.selreria.stub.lockGame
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

/** The bet panels of the live room: the lottery panel, the board games and following a bet from the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveBetsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub = app.stub

    @Before
    fun signIn() = app.startLottery("""{"bet":{"coins":[2,10,50],"multiple":["1","3"],"max_bet_amount":48}}""")

    /** A screen of the app to host the panels, as the live room's screen hosts them. */
    private fun room(): AppCompatActivity = Robolectric.buildActivity(RichTextActivity::class.java).setup().get()

    /** Embeds the board game for [gameType] in the room, as the room embeds its game panel. */
    private fun boardGame(gameType: String): Fragment {
        val panel = BaseBoardGameFragment.createFragment(gameType, "live9", MutableLiveData(Relation()), null)!!
        room().supportFragmentManager.beginTransaction().add(android.R.id.content, panel, "tag_Game_fragment").commitNow()
        waitFor { panel.view?.findViewById<View>(R.id.clContent)?.visibility == View.VISIBLE }
        return panel
    }

    @Test
    fun theRoomLotteryPanelBetsForTheRoomShowsItsDrawsAndCloses() {
        stub.games.draw("kuaisan_1", listOf("1", "2", "3"))
        connectChannel()
        // In landscape the room shows the panel as a dialog, which closes when the panel asks to.
        val dialog = LiveBetsDialogFragment.create("kuaisan_1", "live9", null, null)
        dialog.show(room().supportFragmentManager, "")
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
        view.findViewById<View>(R.id.btnBet).performClick()
        confirmSheet(panel.childFragmentManager).findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.isNotEmpty() }
        val order = stub.games.orders.single()
        assertEquals(listOf("live9", "daxiao_da:2;daxiao_xiao:2;"), listOf(order.liveRoomId, order.detail))
        waitFor {
            UserLiveData.getInstance().value?.balance == 96.0 &&
                view.findViewById<TextView>(R.id.tvBalance).text.toString() == UserLiveData.getInstance().value!!.formatBalance()
        }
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
        assertEquals(app.getString(R.string.game_name_number, "kuaisan", "20240001"),
            rows!!.getChildAt(0).findViewById<TextView>(R.id.tvPrizeTitle).text.toString())

        view.findViewById<View>(R.id.ivClose).performClick()
        waitFor { !dialog.isAdded }
    }

    @Test
    fun aBaccaratTapBetsTheChosenChipAtOnce() {
        stub.games.draw("baijiale_1", listOf("7", "5"))
        val table = boardGame("baijiale_1").requireView()
        val chips = table.findViewById<RecyclerView>(R.id.rvCoins)
        waitFor { chips.childCount > 1 }
        chips.getChildAt(1).performClick()
        table.findViewById<View>(R.id.tvBig).performClick()
        waitFor { stub.games.orders.isNotEmpty() && table.findViewById<TextView>(R.id.tvBigBettingAmount).text.toString() == "10" }
        val order = stub.games.orders.single()
        assertEquals(listOf("live9", "daxiao", "daxiao_da:10"), listOf(order.liveRoomId, order.gameSub, order.detail))
        assertEquals(90.0, stub.users["u1"]!!.balance, 0.0)
    }

    @Test
    fun diceAndSicBoTapsBetTheirAreas() {
        val dice = boardGame("sedie_1").requireView()
        dice.findViewById<View>(R.id.tvSingle).performClick()
        waitFor { stub.games.orders.size == 1 && dice.findViewById<TextView>(R.id.tvSingleBettingAmount).text.toString() == "2" }
        assertEquals("zonghe_dan:2;", stub.games.orders[0].detail)

        val sicBo = boardGame("toubao_1").requireView()
        sicBo.findViewById<View>(R.id.tvBig).performClick()
        waitFor { stub.games.orders.size == 2 }
        assertEquals("toubao_1" to "zonghe_da:2;", stub.games.orders[1].gameType to stub.games.orders[1].detail)
    }

    @Test
    fun followingABetFromTheChatCopiesItsItemsAndMultiple() {
        val message = Gson().fromJson("""{"order":{"order_id":"F7","game":"kuaisan_1","game_number":"20240001",
            "detail":"daxiao_da:10;danshuang_dan:5;","multiple":3},"cost":"45","game":"kuaisan_1","nickname":"p2","show_id":"u2"}""",
            GameDoOrderMsg.GameFollowContent::class.java)
        val room = room()
        BetConfirmDialogFragment.createFragment(message.order!!, BetRound("kuaisan_1", "20240001", false, 60), "live9")
            .show(room.supportFragmentManager, "")
        val sheet = confirmSheet(room.supportFragmentManager)
        assertEquals(app.getString(R.string.game_bets_total, "2", "45"), sheet.findViewById<TextView>(R.id.tvTotalBets).text.toString())
        sheet.findViewById<View>(R.id.btnBet).performClick()
        waitFor { stub.games.orders.isNotEmpty() }
        val order = stub.games.orders.single()
        assertEquals(listOf("daxiao_da:10;danshuang_dan:5;", 3, "F7", "live9"),
            listOf(order.detail, order.multiple, order.followOrderId, order.liveRoomId))
    }

    @Test
    fun aBoardGameTapChecksAnchorThenLockThenBalanceThenMaximum() {
        val token = stub.users["u1"]!!.token
        fun tap(table: Fragment, expected: String?) {
            table.requireView().findViewById<View>(R.id.tvBig).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            if (expected != null) assertEquals(expected, ShadowToast.getTextOfLatestToast())
        }
        stub.games.draw("baijiale_1", listOf("7", "5"))
        stub.games.lock("baijiale_1")
        signIn(token, type = 3, balance = 100.0)
        var table = boardGame("baijiale_1")
        tap(table, app.getString(R.string.game_anchors_may_not_place_bets))
        signIn(token, type = 2, balance = 100.0)
        tap(table, app.getString(R.string.game_stop_betting))

        stub.games.draw("baijiale_1", listOf("6", "6"))
        table = boardGame("baijiale_1")
        signIn(token, type = 2, balance = 1.0)
        tap(table, null)
        assertTrue(table.requireActivity().supportFragmentManager.fragments.any { it is CommonDialog })
        signIn(token, type = 2, balance = 100.0)
        table.requireView().findViewById<RecyclerView>(R.id.rvCoins).getChildAt(2).performClick()
        tap(table, app.getString(R.string.game_exceed_the_maximum_amount, "48"))
        assertTrue(stub.games.orders.isEmpty())
    }
}
