/*
 * Drives the live room end to end under Robolectric. Each test seeds app.stub with rooms, users
 * and configs, and signs a viewer in through UserLiveData. It opens a room with enter: the Live
 * list is tapped, the PlayerActivity intent the tap records is launched, and WebSocketService is
 * started and bound first so the chat can join. The test then acts on views or sends real-time
 * frames with push, and checks both the screen and the stub's recorded state, such as balances,
 * served paths, kicks and reports. waitFor is the clock: every turn moves the paused main looper
 * on half a second and polls again. Shared singletons (UserLiveData, AppConfigHolder configs,
 * RedpacketListCache) are reset by the tests that change them, and leave tears down the player and
 * service after each test.
 */
package com.selreria.lib_live

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.betting.dialog.SwitchLineDialog
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.main.AnchorPersonalityBean
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.SPHelper
import com.selreria.lib_live.feature.live.card.AmountSelectDialog
import com.selreria.lib_live.feature.live.card.CardAnchorDialog
import com.selreria.lib_live.feature.live.card.CardUserDialog
import com.selreria.lib_live.feature.live.card.ContactSelectDialog
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.lib_live.feature.live.message.v.DialogueMessageFragment
import com.selreria.lib_live.feature.live.message.v.DialogueMessageSideDialogFragment
import com.selreria.lib_live.feature.live.message.v.MessageFragment
import com.selreria.lib_live.feature.live.message.v.MessageSideDialogFragment
import com.selreria.lib_live.feature.live.message.v.SystemMessageSideDialogFragment
import com.selreria.lib_live.feature.live.player.FloatingService
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.feature.live.room.LiveRoomInfoFragment
import com.selreria.lib_live.feature.live.recommend.RecommendDialogFragment
import com.selreria.lib_live.feature.live.recommend.RecommendListFragment
import com.selreria.lib_live.feature.live.report.ReportDialogFragment
import com.selreria.lib_live.feature.live.report.ReportFragment
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AchievementSubFragment
import com.selreria.lib_live.feature.live.room.v.SendMsgDialogFragment
import com.selreria.lib_live.feature.live.share.ShareLiveDialogFragment
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.user.LiveSeatNum
import com.selreria.lib_live.feature.live.guard.GuardSideDialogFragment
import com.selreria.lib_live.feature.live.vipseat.LiveRoomVipSeatDialog
import com.selreria.lib_live.feature.live.vipseat.LiveRoomVipSeatFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.redpacket.RedpacketListCache
import com.selreria.redpacket.feature.CommandRedPacketDialog
import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.redpacket.feature.RedpacketDialog
import com.selreria.stub.CommandPacket
import com.selreria.stub.addRoom
import com.selreria.stub.banned
import com.selreria.stub.betting
import com.selreria.stub.main
import com.selreria.stub.mainscreen
import com.selreria.stub.reports
import com.selreria.stub.rooms
import com.selreria.stub.sendSystemMessage
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.dialog.NormalEditDialogFragment
import android.widget.CheckBox
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.dialog.AchievedReachDialogFragment
import com.selreria.common.dialog.LiveImgDialog
import com.selreria.lib_live.feature.live.bean.PrivilegeBean
import com.selreria.lib_live.feature.live.gift.GiftListDialogFragment
import com.selreria.lib_live.feature.live.guard.GuardPriceSideDialogFragment
import com.selreria.lib_live.feature.live.rank.LiveRoomRankFragment
import com.selreria.lib_live.feature.live.rank.LiveRoomRankListSideDialogFragment
import com.selreria.stub.backpacks
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.lib_live.ui.dialog.anchorwish.AnchorWishDialog
import com.selreria.lib_live.ui.dialog.anchorwish.AnchorWishFrag
import com.selreria.topup.feature.topup.TopupActivity
import com.selreria.main.feature.user.message.MessageActivity
import com.selreria.main.feature.main.MainDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import java.time.Duration

/** The live room as a viewer meets it: opened by its route, fed by the stand-in's rooms and real-time channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveRoomJobsTest {
    /**
     * The Robolectric application; its stub property holds the server-side state every test seeds
     * and checks.
     */
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter rather than a stored value, so each use reads app.stub as it stands at that moment.
     */
    private val stub get() = app.stub
    /**
     * Set only by enter; tests that never enter a room leave it null and leave skips it.
     */
    private var ws: ServiceController<WebSocketService>? = null
    /**
     * The player screen launched from the list's intent; current() and most assertions read
     * through it.
     */
    private var player: ActivityController<PlayerActivity>? = null

    companion object {
        init {
            // Delays in coroutines paused with the page (launchWhenResumed) follow the test's clock, not the wall clock.
            System.setProperty("kotlinx.coroutines.main.delay", "true")
        }
    }

    /**
     * Runs before every test: each test starts as "viewer" with 50.0 on both sides, and the
     * expected balances below are counted from that figure.
     */
    @Before
    fun login() {
        // The stub issues the token; copying it into the client user makes the app's requests
        // authenticate as this viewer.
        val user = stub.addUser("viewer", 50.0)
        // Replaces the process-wide user; tests that act as the anchor overwrite it again after
        // this runs.
        UserLiveData.getInstance().value = User().apply {
            show_id = "viewer"; token_type = "Bearer"; access_token = user.token; balance = 50.0
        }
    }

    @After
    fun leave() {
        // The cached red packet list is process-wide, so it is cleared here so the next test
        // fetches a fresh one.
        RedpacketListCache.cachedList = null
        // Drives pause, stop and destroy only for a screen not already destroyed, so a lifecycle
        // is never walked twice.
        player?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // The service goes down after the player that was bound to it.
        ws?.destroy()
    }

    /** Runs the main looper (half a second a turn, past the click guard) until [done] gives a value. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        // At most 300 turns of 500 ms, so a wait gives up after 150 seconds of looper time.
        repeat(300) {
            // Each turn runs all main-thread work due within the next half second; this also moves
            // past any click guard between two taps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // A non-local return out of waitFor, possible because repeat is inline; done may
            // itself act, as the rain sweep does.
            done()?.let { return it }
            // Ten real milliseconds per turn let work on other threads, such as HTTP replies from
            // the stub and socket frames, arrive before the next poll.
            Thread.sleep(10)
        }
        // Reached only after all 300 turns have returned null.
        throw AssertionError("timed out")
    }

    /**
     * Depth-first text of every TextView under view, in child order; EditTexts count, since they
     * are TextViews, and views that are neither contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Null until a child of type T exists with its view created, so waitFor keeps polling until
     * the child is shown.
     */
    private inline fun <reified T : Fragment> Fragment.child(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /**
     * Several PlayerFragments can be attached at once; the resumed one is taken as the page on
     * screen, and null means none is resumed yet.
     */
    private fun current(): PlayerFragment? = player?.get()?.supportFragmentManager?.fragments
        ?.filterIsInstance<PlayerFragment>()?.firstOrNull { it.isResumed }

    /** The view as laid out on a phone screen (the room's overlay pages are not measured under the host). */
    private fun <T : View> T.laidOut(): T = apply {
        // Exact 1080 by 1920 specs, so a RecyclerView that was never measured lays out and binds
        // its rows.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Returns the same view, so a call can be chained, as in chat() and clickItem.
        layout(0, 0, 1080, 1920)
    }

    /**
     * Looks for the holder first without a layout pass, then with one, and polls until the row at
     * position is bound before clicking it.
     */
    private fun RecyclerView.clickItem(position: Int) =
        waitFor { findViewHolderForAdapterPosition(position) ?: laidOut().findViewHolderForAdapterPosition(position) }.itemView.performClick()

    /**
     * Only rows bound after the forced layout contribute text, which is enough for the recent
     * lines the tests look for.
     */
    private fun LiveRoomInfoFragment.chat(): List<String> = texts(requireView().findViewById<RecyclerView>(R.id.rvChatRoom).laidOut())

    /**
     * Builds the frame the real-time channel carries: an action plus data holding group_id and
     * msg_body. An empty roomId is used for site-wide frames such as new_message and big_win.
     */
    private fun push(roomId: String, action: String, body: Map<String, Any?>) =
        stub.push(mapOf("action" to action, "data" to mapOf("group_id" to roomId, "msg_body" to body)))

    /**
     * Opens the Live tab's list of the rooms' category, taps the first room, and waits until the
     * player has it on screen and its chat has joined (the real-time channel running).
     */
    private fun enter(vararg ids: String): LiveRoomInfoFragment {
        // Under Robolectric this only records the start intent; the next line builds the service
        // from it.
        WebSocketService.start(app, "test")
        // Creates the service from the recorded intent and calls onStartCommand with start id 1,
        // as the system would.
        ws = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Routes the app's bindService for WebSocketService to this instance's binder; without it,
        // binding would reach nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, WebSocketService::class.java), ws!!.get().onBind(Intent(app, WebSocketService::class.java)))
        // The category's list is the home index the main part's stand-in serves.
        stub.main.lives.addAll(ids.map { mapOf("live_id" to it, "nickname" to stub.rooms[it]!!.anchor, "title" to "Room $it", "category_id" to "hot") })
        // A bare host screen for the list fragment, apart from the player.
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = LiveListFragment.newInstance(LiveCategory("hot", "Hot", null, null))
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // Waits until the list holds exactly one row per id, so the tap lands on a fully loaded
        // list, then taps the first row.
        waitFor { list.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == ids.size } }.clickItem(0)
        // The tap starts PlayerActivity; its intent is recorded rather than launched.
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        // The intent carries every room of the list, in list order, not only the one tapped.
        assertEquals(ids.toList(), intent.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })
        // setup() walks the player through create, start and resume.
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val room = waitFor { current()?.child<LiveRoomInfoFragment>() }
        // A client on the stub's room shows the chat has joined, so frames sent with push will now
        // reach the page.
        waitFor { stub.rooms[ids[0]]!!.clients.takeIf { it.isNotEmpty() } }
        return room
    }

    /**
     * The default for dialog waits for the send box that tvSendMsg opens; callers that already
     * hold the box pass its view.
     */
    private fun LiveRoomInfoFragment.say(text: String, dialog: View = waitFor { child<SendMsgDialogFragment>()?.view }) {
        // Fires IME_ACTION_SEND on the box, as the keyboard's send key does, after setting the
        // text.
        dialog.findViewById<EditText>(R.id.edtSendMsg).apply { setText(text) }.onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    @Test
    fun aViewerSendsAChatMessageAndSeesItComeBackWithTheSensitiveWordsMasked() {
        // "damn" has four letters, so the expected line masks it with four asterisks: "hello ****
        // room".
        stub.liveConfig["sensitive_words"] = listOf("damn")
        // The client reads the word list from AppConfigHolder, so the config is fetched from the
        // stub before entering.
        AppConfigHolder.liveConfig = runBlocking { MainDataSource().fetchLiveConfig() }
        try {
            stub.addRoom("r1", "anchor1")
            val room = enter("r1")
            assertEquals("anchor1", room.requireView().findViewById<TextView>(R.id.tvAnchorName).text.toString())

            // tvSendMsg opens the send box that say() waits for.
            room.requireView().findViewById<View>(R.id.tvSendMsg).performClick()
            room.say("hello damn room")
            waitFor { room.chat().firstOrNull { it.contains("hello **** room") } }
        } finally {
            // Restored even on failure, so later tests do not mask words.
            AppConfigHolder.liveConfig = null
        }
    }

    @Test
    fun roomMessagesShowEntriesTheSystemNoticeAndTheRoomClosing() {
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        // A single enter frame both sets the audience count to "2" and adds fan7's entry line to
        // the chat.
        push("r1", "enter", mapOf("show_id" to "fan", "nickname" to "fan7", "audience_num" to "2"))
        waitFor { room.requireView().findViewById<TextView>(R.id.tvAudienceNum).text.takeIf { it == "2" } }
        waitFor { room.chat().firstOrNull { it.contains("fan7") } }

        // new_message has no room id and an empty body; it only lights the unread dot on the
        // message menu.
        push("", "new_message", mapOf())
        waitFor { room.requireView().findViewById<View>(R.id.ivUnreadDotOnMM).takeIf { it.visibility == View.VISIBLE } }

        push("r1", "close", mapOf("live_id" to "r1"))
        // The close frame replaces the room with the empty state, whose close button then shows.
        waitFor { player!!.get().findViewById<View>(R.id.ivEmptyClose)?.takeIf { it.isShown } }
    }

    @Test
    fun aKickClosesTheRoomOnlyForTheViewerKicked() {
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        // Another viewer's kick only adds a chat line naming them; the assertFalse below shows the
        // player stays open.
        push("r1", "kick", mapOf("show_id" to "other", "nickname" to "other9"))
        waitFor { room.chat().firstOrNull { it.contains("other9") } }
        assertFalse(player!!.get().isFinishing)

        // The same action naming the signed-in viewer's show_id finishes the player.
        push("r1", "kick", mapOf("show_id" to "viewer", "nickname" to "viewer"))
        // takeIf { it } turns false into null, so the wait lasts until isFinishing is true.
        waitFor { player!!.get().isFinishing.takeIf { it } }
    }

    @Test
    fun aCommandRedPacketOpensForWhoeverSaidTheCommand() {
        // The room carries a command packet whose command is "lucky day"; the balance later
        // expected is 55.0, five above the 50.0 set at login.
        stub.addRoom("r1", "anchor1").commandPacket = CommandPacket("lucky day", 10.0, 2)
        val room = enter("r1")
        // The menu entry shows only once the room has loaded its packet.
        val menu = waitFor { room.requireView().findViewById<View>(R.id.menuCommandRedPacket).takeIf { it.visibility == View.VISIBLE } }
        menu.performClick()
        // The first tap opens a dialog that only shows the command; qualifying takes saying it in
        // the chat.
        val first = waitFor { room.child<CommandRedPacketDialog>() }
        val packet = first.requireView()
        // The command is shown inside quotation marks.
        assertEquals("\"lucky day\"", packet.findViewById<TextView>(R.id.tvRpCommand).text.toString())
        // tvRpInput opens the send box, so say() below finds it.
        packet.findViewById<View>(R.id.tvRpInput).performClick()
        room.say("lucky day")
        // The stub marks the viewer as qualified once it has the chat message with the exact
        // command.
        waitFor { stub.rooms["r1"]!!.commandPacket!!.qualified.takeIf { "viewer" in it } }

        Thread.sleep(600) // the click guard counts wall-clock time
        // The second tap builds a new dialog instance, not first, which now offers the open
        // button.
        menu.performClick()
        // Compared by identity with first, so the wait does not pick up the dialog from the
        // earlier tap.
        val open = waitFor { room.childFragmentManager.fragments.filterIsInstance<CommandRedPacketDialog>()
            .firstOrNull { it !== first }?.view?.findViewById<View>(R.id.ivButton)?.takeIf { it.isShown } }
        open.performClick()
        // The client's balance updates first; the assertion below checks that the stub's account
        // agrees at 55.0.
        waitFor { UserLiveData.getInstance().value!!.balance.takeIf { it == 55.0 } }
        assertEquals(55.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun aCommandRedPacketOpenWhenItsScreenIsRecreatedClosesSinceItsCallbackIsLost() {
        // A bare screen that can be recreated, with no room behind it.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // A packet counting down with its command, built directly instead of coming from a room.
        val packet = CommandRedPacketInfo(status = RedPacketStatusEnum.COUNT_DOWN.value(), command = "lucky day", availability = "0")
        // The callback is a lambda given at creation; recreation can't restore it, so the dialog
        // is expected to close itself.
        CommandRedPacketDialog.newInstance(packet, "r1") { _, _ -> }.show(screen.get().supportFragmentManager, "packet")
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("packet")?.view?.findViewById<View>(R.id.tvRpInput)?.takeIf { it.isShown } }
        screen.recreate()
        // Unit.takeIf turns a condition into a non-null value, so waitFor waits until the fragment
        // is gone.
        waitFor { Unit.takeIf { screen.get().supportFragmentManager.findFragmentByTag("packet") == null } }
        // Only the dialog goes away; the screen around it stays open.
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun theAnchorsCardFollowsTheAnchorAndThenOffersToGuardIt() {
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        // The anchor's avatar opens the anchor's card.
        room.requireView().findViewById<View>(R.id.ivAnchorAvatar).performClick()
        val card = waitFor { room.child<AnchorInfoDialogFragment>()?.view }
        val button = card.findViewById<TextView>(R.id.tvPositive)
        // While the viewer doesn't follow the anchor, the card's main button offers to follow.
        assertEquals(app.getString(R.string.lib_live_follow), button.text.toString())
        button.performClick()
        // The stub records the follow under the viewer's show_id.
        waitFor { stub.main.follows["viewer"]?.takeIf { "anchor1" in it } }
        // After following, the same button turns into the offer to guard the anchor.
        waitFor { button.text.takeIf { it == app.getString(R.string.common_guard_anchor) } }
    }

    @Test
    fun theAnchorIsReportedFromItsCardMenu() {
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.ivAnchorAvatar).performClick()
        val card = waitFor { room.child<AnchorInfoDialogFragment>() }
        // The card's menu icon shows only once the card has loaded.
        waitFor { card.view?.findViewById<View>(R.id.ivMenu)?.takeIf { it.isShown } }!!.performClick()
        // The action sheet is a child of the card, and the wait lasts until it has rows.
        val actions = waitFor { card.child<ActionSideDialogFragment>()?.view?.findViewById<ViewGroup>(R.id.llActions)?.takeIf { it.childCount > 0 } }
        // The first action is the report entry.
        actions.getChildAt(0).performClick()

        // The report screen opens on the player activity, not inside the card, so it is found in
        // the activity's fragment manager.
        val report = waitFor { player!!.get().supportFragmentManager.fragments.filterIsInstance<ReportDialogFragment>().firstOrNull()?.child<ReportFragment>()?.view }
        // The reason list has two rows; tapping the second is sent as category_id "2", as the
        // assertion below shows.
        waitFor { report.findViewById<RecyclerView>(R.id.rvReason).takeIf { it.adapter?.itemCount == 2 } }.clickItem(1)
        report.findViewById<EditText>(R.id.edtDesc).setText("rude words")
        report.findViewById<View>(R.id.btnCommit).performClick()
        // The stub keeps reports in arrival order; the first is this one.
        waitFor { stub.reports.firstOrNull() }.let {
            // The report names the anchor by show_id and carries the typed description unchanged.
            assertEquals(mapOf("show_id" to "anchor1", "category_id" to "2", "desc" to "rude words"), it)
        }
    }

    @Test
    fun sharingTheRoomCopiesItsInviteLink() {
        // Title and category name are both set, since the share text combines them.
        stub.addRoom("r1", "anchor1").apply { title = "Night talk"; categoryName = "Chat" }
        val room = enter("r1")
        // The share entry sits in the more menu, which has to be opened first.
        room.requireView().findViewById<View>(R.id.ivMoreMenu).performClick()
        room.requireView().findViewById<View>(R.id.tvShare).performClick()
        val share = waitFor { room.child<ShareLiveDialogFragment>()?.view }
        assertEquals("anchor1", share.findViewById<TextView>(R.id.tvAnchorName).text.toString())
        // The category name appears in 【】 brackets before the title.
        assertEquals("【Chat】Night talk", share.findViewById<TextView>(R.id.tvShareCode).text.toString())
        // Tapping the link copies it to the system clipboard rather than opening anything.
        share.findViewById<View>(R.id.tvShareUrl).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The link is the stub's base url plus /share/ and the room id, with the sharer's show_id
        // as from.
        assertEquals("${stub.url}/share/r1?from=viewer", clip.getItemAt(0).text.toString())
    }

    @Test
    fun eachMinuteWatchedIsReportedForTheWatchRedPacketWhichThenOpens() {
        RedpacketListCache.cachedList = null // the process-wide list a fresh start fetches, not the one an earlier test left
        // A watch target of 60 seconds: the stub counts reported watch time for each viewer.
        stub.addRoom("r1", "anchor1").watchTarget = 60
        val room = enter("r1")
        // The wait ends once 60 or more seconds are reported, which takes at least 120 half-second
        // turns, well within waitFor's 300.
        waitFor { stub.rooms["r1"]!!.watched["viewer"]?.takeIf { it >= 60 } }

        // With the target met, the red packet menu opens the packet.
        room.requireView().findViewById<View>(R.id.flRedPacketMenu).performClick()
        // The packet dialog is a child of another child fragment of the room, so each child is
        // searched.
        val packet = waitFor { room.childFragmentManager.fragments.firstNotNullOfOrNull { it.child<RedpacketDialog>() }?.view?.findViewById<View>(R.id.ivButton)?.takeIf { it.isShown } }
        packet.performClick()
        // 52.0 is two above the 50.0 set at login; the line after checks that the stub's account
        // agrees.
        waitFor { UserLiveData.getInstance().value!!.balance.takeIf { it == 52.0 } }
        assertEquals(52.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun aRedPacketRainPaysWhoeverCatchesAPacket() {
        // The rain pays 3.0, so the viewer is expected to end at 53.0.
        stub.addRoom("r1", "anchor1").rain = 3.0
        val room = enter("r1")
        // The start frame opens the falling-packet view over the room.
        push("r1", "ticker_red_packet_start", mapOf("type" to "1", "show_page" to "3"))
        // Waits until the view also has a height, since the grid below is built from its size.
        val rain = waitFor { room.requireView().findViewById<View>(R.id.fsvFallingRedpack).takeIf { it.isShown && it.height > 0 } }
        // The packets fall at random places and times: the finger sweeps the screen until it catches one.
        val grid = (1..19).flatMap { x -> (1..19).map { y -> x * rain.width / 20f to y * rain.height / 20f } }
        // Each turn taps the 361 grid points in order, stopping at the first tap that hides the
        // view; a view already hidden also ends the wait.
        waitFor { rain.takeIf { !it.isShown || grid.any { (x, y) ->
            val t = SystemClock.uptimeMillis()
            rain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            rain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
            !rain.isShown
        } } }
        // Catching a packet opens the same nested packet dialog the watch packet uses.
        val packet = waitFor { room.childFragmentManager.fragments.firstNotNullOfOrNull { it.child<RedpacketDialog>() }?.view?.findViewById<View>(R.id.ivButton)?.takeIf { it.isShown } }
        packet.performClick()
        // Only the stub's account is checked here: 53.0, three above the starting 50.0.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 53.0 } }
    }

    @Test
    fun theSeatStripRanksTheVipSeats() {
        // Two seat holders: "rich" with 30.0 and "mid" with 5.0.
        stub.addRoom("r1", "anchor1").seats.apply { put("mid", 5.0); put("rich", 30.0) }
        val room = enter("r1")
        // Three items: the two holders plus one seat-count item.
        val strip = waitFor { room.requireView().findViewById<RecyclerView>(R.id.rvSeat).takeIf { it.adapter?.itemCount == 3 } }
        // The larger amount, "rich" at 30.0, comes first.
        assertEquals("rich", ((strip.adapter as MultiTypeAdapter).items[0] as LiveSeatUser).show_id)

        // The seat count opens the seat ranking, whose rows open their holders' cards.
        strip.clickItem((strip.adapter as MultiTypeAdapter).items.indexOfFirst { it is LiveSeatNum })
        // The ranking page is a child of its dialog, which is a child of the room.
        val ranking = waitFor { room.child<LiveRoomVipSeatDialog>()?.child<LiveRoomVipSeatFragment>() }
        // Two rows, one per holder; the second row is "mid", whose card the next line expects.
        waitFor { ranking.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }.clickItem(1)
        waitFor { ranking.child<AudienceInfoDialogFragment>()?.view?.findViewById<TextView>(R.id.tvName)?.takeIf { it.text == "mid" } }
    }

    @Test
    fun aTicketRoomPlaysOnceTheTicketIsPaid() {
        // Type 2 with price 3.0: the room asks for a ticket before it plays.
        stub.addRoom("r2", "anchor2", type = 2, price = 3.0)
        enter("r2")
        // The ticket prompt is a CommonDialog with tag "ticket_dialog" on the resumed page.
        val ask = waitFor { (current()?.childFragmentManager?.findFragmentByTag("ticket_dialog") as? CommonDialog)?.view }
        // Cleared just before paying, so the served path checked below must be requested after
        // payment.
        stub.served.clear()
        ask.findViewById<View>(R.id.tvPositive).performClick()
        // 50.0 less the 3.0 ticket.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 47.0 } }
        // The player then asks the stub for the "//exception" path, which was recorded only after
        // the list was cleared.
        waitFor { stub.served.takeIf { "//exception" in it } }
    }

    @Test
    fun aTicketRoomPlaysItsFreeSecondsBeforeAskingForTheTicket() {
        // 30 free seconds on the same paid room.
        stub.addRoom("r2", "anchor2", type = 2, price = 3.0).freeWatch = 30
        val room = enter("r2")
        // The stream is requested at once, with no payment.
        waitFor { stub.served.takeIf { "//exception" in it } }
        val label = room.requireView().findViewById<TextView>(R.id.tvFreeWatchTime)
        assertEquals(View.VISIBLE, label.visibility)
        // No prompt has been shown during the free time.
        assertEquals(null, current()!!.childFragmentManager.findFragmentByTag("ticket_dialog"))
        // Thirty seconds of looper time use up the free seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor { current()!!.childFragmentManager.findFragmentByTag("ticket_dialog") }
        // The countdown label hides once the prompt shows.
        assertEquals(View.GONE, label.visibility)
    }

    @Test
    fun whileTheAnchorIsAwayTheRoomSaysSoUntilTheStreamComesBack() {
        stub.addRoom("r1", "anchor1")
        enter("r1")
        // The away layout belongs to the player page, not to the room info fragment.
        val away = current()!!.requireView().findViewById<View>(R.id.layoutAnchorLeave)
        assertEquals(View.GONE, away.visibility)
        // The anchor-left frame shows the away layout.
        push("r1", "display_anchor_left", mapOf())
        waitFor { away.takeIf { it.visibility == View.VISIBLE } }
        // Cleared so the check below sees only the request made after the stream comes back.
        stub.served.clear()
        // The pull-again frame hides the layout and asks for the stream again.
        push("r1", "pull_live_again", mapOf())
        waitFor { away.takeIf { it.visibility == View.GONE } }
        waitFor { stub.served.takeIf { "//exception" in it } }
    }

    @Test
    fun decliningARoomsTicketMovesOnToTheNextRoom() {
        // The paid room comes first in the list and the free room r1 second.
        stub.addRoom("r2", "anchor2", type = 2, price = 3.0)
        stub.addRoom("r1", "anchor1")
        enter("r2", "r1")
        val ask = waitFor { (current()?.childFragmentManager?.findFragmentByTag("ticket_dialog") as? CommonDialog)?.view }
        // Declining the ticket moves on instead of closing the player.
        ask.findViewById<View>(R.id.tvNegative).performClick()
        // The free room's anchor is now on screen.
        anchorOnScreen("anchor1")
        // Nothing was charged for declining.
        assertEquals(50.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun aTimingRoomChargesEachMinuteUntilTheBalanceRunsOut() {
        // 5.0 covers two minutes at 2.0 each.
        stub.users["viewer"]!!.balance = 5.0
        // Type 3 with price 2.0: the room charges by the minute.
        stub.addRoom("r3", "anchor3", type = 3, price = 2.0)
        enter("r3")
        // The timed room's prompt carries the tag "timing_dialog".
        val ask = waitFor { (current()?.childFragmentManager?.findFragmentByTag("timing_dialog") as? CommonDialog)?.view }
        ask.findViewById<View>(R.id.tvPositive).performClick()
        // The first minute is charged when the prompt is accepted: 5.0 less 2.0 is 3.0.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 3.0 } }
        // The next minute takes 1.0, which is less than the 2.0 price.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 1.0 } }
        // The message comes from the game module's strings.
        val broke = app.getString(com.selreria.game.R.string.game_balance_insufficient_to_recharge)
        // The prompt is found by its message text, since it carries no tag the test uses.
        waitFor { current()?.childFragmentManager?.fragments?.filterIsInstance<CommonDialog>()
            ?.firstOrNull { it.view?.findViewById<TextView>(R.id.tvMsg)?.text == broke } }
        // Nothing is taken once the balance is below the price.
        assertEquals(1.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun switchingThePlayLinePlaysTheChosenStream() {
        // The two stream files exist on the stub, so requests for them show up in served.
        stub.addFile("/stream/one.flv", "FLV".toByteArray())
        stub.addFile("/stream/two.flv", "FLV".toByteArray())
        // Each line is a match page url that carries its stream url in the url parameter.
        val page = { s: String -> "${stub.url}/match/page?url=${stub.url}/stream/$s.flv" }
        // Type 3, with a relation to "match9" from source 1, and the first line as the room's url.
        stub.addRoom("m1", "anchor4").apply { liveType = 3; url = page("one"); relation = mapOf("id" to "match9", "source" to 1) }
        // The betting part lists two video channels for match9, in the order the switch dialog
        // shows them.
        stub.betting.videoChannels["match9"] = listOf(mapOf("name" to "One", "url" to page("one")), mapOf("name" to "Two", "url" to page("two")))
        val room = enter("m1")
        // Playback starts on the first stream.
        waitFor { stub.served.takeIf { "/stream/one.flv" in it } }
        // The lines are asked for the match the room's window info relates it to.
        waitFor { room.mViewModel.liveRoomRelation.value }

        // The switch entry sits in the more menu.
        room.requireView().findViewById<View>(R.id.ivMoreMenu).performClick()
        room.requireView().findViewById<View>(R.id.tvSwitchPlayLine).performClick()
        // The dialog's list sits in its Dialog window, so it is looked up through dialog rather
        // than view.
        val lines = waitFor { current()?.childFragmentManager?.fragments?.filterIsInstance<SwitchLineDialog>()?.firstOrNull()
            ?.dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.takeIf { it.adapter?.itemCount == 2 } }
        // Choosing the second line, "Two", requests two.flv.
        lines.clickItem(1)
        waitFor { stub.served.takeIf { "/stream/two.flv" in it } }
    }

    @Test
    fun leavingKeepsTheRoomInAFloatingWindow() {
        stub.addRoom("r1", "anchor1")
        enter("r1")
        // Both the overlay permission and the app's own setting are needed before back shows the
        // small player.
        ShadowSettings.setCanDrawOverlays(true)
        SPHelper.setIsPipEnable(true)
        // The back key shows the floating window and leaves the room.
        player!!.get().onBackPressedDispatcher.onBackPressed()

        // Each call of nextStartedService removes one recorded start and returns null once none
        // are left, which ends the sequence; other services started on the way are skipped.
        val show = waitFor { generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == FloatingService::class.java.name } }
        // The service is told which room to play.
        assertEquals("r1", show.getStringExtra("live_id"))
        waitFor { player!!.get().isFinishing.takeIf { it } }
        // The service gets the same room list the player was opened with, under a "bundle" extra.
        assertEquals(player!!.get().intent.extras!!.getParcelableArrayList<LiveItem>("arg_live_list")!!.map { it.live_id },
            show.getBundleExtra("bundle")!!.getParcelableArrayList<LiveItem>("arg_live_list")!!.map { it.live_id })

        // The service puts the small player over other apps; a tap on it returns to the room, its cross closes it.
        val service = Robolectric.buildService(FloatingService::class.java, show).create().startCommand(0, 1)
        // Robolectric's shadow of the window manager records the views added to it.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        // The floating view is found as the window that holds a close button.
        val pip = waitFor { windows.views.firstOrNull { it.findViewById<View>(R.id.ivClose) != null } }
        val t = SystemClock.uptimeMillis()
        // A press and release 50 ms apart at the same point count as a tap.
        pip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        // The tap reopens the player.
        val back = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(PlayerActivity::class.java.name, back.component?.className)
        // The reopened player carries only r1, not the whole list it started with.
        assertEquals(listOf("r1"), back.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })
        pip.findViewById<View>(R.id.ivClose).performClick()
        // The close button removes the window from the window manager.
        waitFor { windows.views.takeIf { pip !in it } }
        // The service is destroyed here because leave only tears down the player and ws.
        service.destroy()
    }

    /**
     * Drags the player's pages 60% of a screen up (next room) or down (previous room) and lets go,
     * on the right-hand side: a drag that starts on the chat list scrolls the chat instead.
     */
    private fun swipe(up: Boolean) {
        // The pages list holds one PlayerFragment per room.
        val pages = player!!.get().findViewById<RecyclerView>(R.id.recyclerView)
        // x at 90% of the width, as the comment above says, away from the chat.
        val x = pages.width * 0.9f
        // Up goes from 80% to 20% of the height, down the other way; on a page 1920 high that is
        // 1536 to 384, a 1152-pixel drag, 60%.
        val (from, to) = if (up) pages.height * 0.8f to pages.height * 0.2f else pages.height * 0.2f to pages.height * 0.8f
        // The gesture's timestamps all count from this moment.
        val t = SystemClock.uptimeMillis()
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0))
        (1..10).forEach { pages.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 16L, MotionEvent.ACTION_MOVE, x, from + (to - from) * it / 10, 0)) }
        // Release 176 ms after the press, 16 ms after the tenth move.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, to, 0))
    }

    /**
     * Waits for the resumed page's anchor name, so it also covers page loading after a swipe.
     */
    private fun anchorOnScreen(name: String) =
        waitFor { current()?.child<LiveRoomInfoFragment>()?.view?.findViewById<TextView>(R.id.tvAnchorName)?.takeIf { it.text == name } }

    @Test
    fun swipingMovesToTheNextAndPreviousRoomAndLoadsTheNextPageAtTheEnd() {
        // Sixteen rooms, r1 to r16, with anchors anchor1 to anchor16.
        val ids = (1..16).map { "r$it" }
        ids.forEach { stub.addRoom(it, "anchor${it.drop(1)}") }
        // All sixteen rooms go into the player's list.
        enter(*ids.toTypedArray())
        (17..22).forEach { stub.addRoom("r$it", "anchor$it") }
        // They are added to the home index too, so only a later page request can bring them in.
        stub.main.lives.addAll((17..22).map { mapOf("live_id" to "r$it", "nickname" to "anchor$it", "title" to "Room r$it", "category_id" to "hot") })

        // Up moves to the next room, r2.
        swipe(up = true)
        anchorOnScreen("anchor2")
        // Down returns to r1.
        swipe(up = false)
        anchorOnScreen("anchor1")
        // Before the first room comes the list's last, the sixteenth: the next page is asked for there.
        swipe(up = false)
        anchorOnScreen("anchor16")
        // The list in the player's intent grows to 18 entries, and the next line checks that the
        // two added are r21 and r22.
        waitFor { player!!.get().intent.getParcelableArrayListExtra<LiveItem>("arg_live_list")?.takeIf { it.size == 18 } }
            .let { assertEquals(listOf("r21", "r22"), it.drop(16).map { i -> i.live_id }) }
    }

    @Test
    fun theBackKeyActsForThePageOnScreenOnly() {
        // Two rooms, so a swipe has a second page to go to.
        stub.addRoom("r1", "anchor1")
        stub.addRoom("r2", "anchor2")
        // Both rooms are in the player's list.
        enter("r1", "r2")
        stub.rooms.remove("r2") // closed while the viewer watches the first room
        ShadowSettings.setCanDrawOverlays(true)
        SPHelper.setIsPipEnable(true)
        // The swipe reaches the removed room, which shows the empty state.
        swipe(up = true)
        waitFor { player!!.get().findViewById<View>(R.id.ivEmptyClose)?.takeIf { it.isShown } }

        // The first room's page is gone, and its back handler with it: back leaves, with no floating window for it.
        player!!.get().onBackPressedDispatcher.onBackPressed()
        waitFor { player!!.get().isFinishing.takeIf { it } }
        // Draining all recorded starts finds no FloatingService, so the back key did not open a
        // floating window.
        assertEquals(null, generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == FloatingService::class.java.name })
    }

    /** Taps [who]'s line in the chat and waits for the card that comes up. */
    private fun LiveRoomInfoFragment.cardOf(who: String): AudienceInfoDialogFragment {
        // The chat list the lines are read from.
        val chat = requireView().findViewById<RecyclerView>(R.id.rvChatRoom)
        // Picks the first adapter position whose row, once laid out, holds who's text; while the
        // row is not bound yet, the texts of the whole chat list are used instead.
        val line = waitFor { (0 until (chat.adapter?.itemCount ?: 0)).firstOrNull { texts(chat.laidOut().findViewHolderForAdapterPosition(it)?.itemView ?: chat).any { t -> who in t } } }
        // Each call reads the card list as it stands.
        val cards = { childFragmentManager.fragments.filterIsInstance<AudienceInfoDialogFragment>() }
        // Cards already open before the tap, so the new one is the one at this index.
        val before = cards().size
        chat.clickItem(line)
        // The card counts as ready once its menu icon shows.
        return waitFor { cards().getOrNull(before)?.takeIf { it.view?.findViewById<View>(R.id.ivMenu)?.visibility == View.VISIBLE } }
    }

    /** Opens the menu of [who]'s card. */
    private fun LiveRoomInfoFragment.cardMenuOf(who: String): ViewGroup {
        // Opens who's card through cardOf.
        val card = cardOf(who)
        // The menu icon opens the action sheet.
        card.requireView().findViewById<View>(R.id.ivMenu).performClick()
        // Returns the rows of the sheet, once it has at least one.
        return waitFor { card.child<ActionSideDialogFragment>()?.view?.findViewById<ViewGroup>(R.id.llActions)?.takeIf { it.childCount > 0 } }
    }

    @Test
    fun aRoomAdminKicksAndMutesFromAnAudienceCardAndASuperManagerBans() {
        stub.addRoom("r1", "anchor1")
        // Listing the viewer among anchor1's admins makes them a room admin.
        stub.main.admins["anchor1"] = mutableListOf("viewer")
        val room = enter("r1")
        // A chat line from fan7 gives cardOf a row to tap.
        push("r1", "send_msg", mapOf("show_id" to "fan", "nickname" to "fan7", "content" to "hi"))
        var menu = room.cardMenuOf("fan7")
        // A room admin's menu has exactly these three entries, in this order.
        assertEquals(listOf(R.string.lib_live_kick, R.string.lib_live_current_shut_up, R.string.lib_live_permanent_shut_up).map { app.getString(it) },
            texts(menu))
        // Child 2, the permanent mute, is recorded by the stub as "2".
        menu.getChildAt(2).performClick()
        waitFor { stub.rooms["r1"]!!.muted["fan"]?.takeIf { it == "2" } }
        // The click guard counts wall-clock time, so a second tap has to wait out real time.
        Thread.sleep(600) // the click guard counts wall-clock time
        // Child 0 is the kick.
        room.cardMenuOf("fan7").getChildAt(0).performClick()
        waitFor { stub.rooms["r1"]!!.kicked.takeIf { "fan" in it } }

        // A super manager's menu adds the account ban, which asks for a reason.
        stub.users["viewer"]!!.fields["type"] = 1
        // The click guard counts wall-clock time here too.
        Thread.sleep(600)
        menu = room.cardMenuOf("fan7")
        // A fourth entry, index 3, is added for a super manager: the account ban.
        menu.getChildAt(3).performClick()
        // The reason prompt opens on the player activity.
        val ask = waitFor { player!!.get().supportFragmentManager.fragments.filterIsInstance<NormalEditDialogFragment>().firstOrNull()?.view }
        ask.findViewById<EditText>(R.id.editText).setText("spam links")
        ask.findViewById<View>(R.id.btnPositive).performClick()
        // The stub stores the ban with the reason typed.
        waitFor { stub.banned["fan"]?.takeIf { it == "spam links" } }
    }

    @Test
    fun theAnchorMakesAViewerARoomAdminFromTheirCardAndThenRemovesThem() {
        stub.addRoom("r1", "anchor1")
        // The anchor of the room gets an account of its own.
        val me = stub.addUser("anchor1")
        // Signs in as the anchor in place of the viewer set at login.
        UserLiveData.getInstance().value = User().apply { show_id = "anchor1"; token_type = "Bearer"; access_token = me.token }
        val room = enter("r1")
        push("r1", "send_msg", mapOf("show_id" to "fan", "nickname" to "fan7", "content" to "hi"))
        // On the anchor's side, the fourth menu entry is a single text offering to make the viewer
        // an admin.
        room.cardMenuOf("fan7").getChildAt(3).apply { assertEquals(listOf(app.getString(R.string.lib_live_set_admin)), texts(this)) }.performClick()
        // The stub adds fan to anchor1's admins.
        waitFor { stub.main.admins["anchor1"]?.takeIf { "fan" in it } }
        // The click guard counts wall-clock time.
        Thread.sleep(600) // the click guard counts wall-clock time
        // The same entry now offers to remove the admin.
        room.cardMenuOf("fan7").getChildAt(3).apply { assertEquals(listOf(app.getString(R.string.lib_live_delete_admin)), texts(this)) }.performClick()
        waitFor { stub.main.admins["anchor1"]?.takeIf { "fan" !in it } }
    }

    @Test
    fun aSuperManagerClosesTheLiveFromTheAnchorsCard() {
        stub.addRoom("r1", "anchor1")
        // The helper signs in as a super manager and opens the menu of the anchor's card.
        val actions = superManagerMenuOfTheAnchorsCard("r1")
        // The second of the three entries closes the live.
        assertEquals(listOf(app.getString(R.string.lib_live_close_live)), texts(actions.getChildAt(1)))
        actions.getChildAt(1).performClick()
        // The room gives way to the empty state.
        waitFor { player!!.get().findViewById<View>(R.id.ivEmptyClose)?.takeIf { it.isShown } }
        // The stub has removed the room.
        assertEquals(null, stub.rooms["r1"])
    }

    @Test
    fun aMedalOnAViewersCardOpensItsAchievementPage() {
        stub.addRoom("r1", "anchor1")
        // fan has one basic medal of type 2 and level 3.
        stub.addUser("fan", 0.0, "achievement" to mapOf("count" to 1, "basic" to listOf(mapOf("type" to 2, "level" to 3, "icon_uri" to ""))))
        val room = enter("r1")
        push("r1", "send_msg", mapOf("show_id" to "fan", "nickname" to "fan7", "content" to "hi"))
        // Opens fan's card by tapping their chat line.
        val card = room.cardOf("fan7")
        val medals = waitFor {
            (card.requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView).laidOut()
            card.child<AchievementSubFragment>()?.view?.findViewById<RecyclerView>(R.id.rvMedalList)?.takeIf { it.adapter?.itemCount == 1 }
        }
        // Tapping the medal opens its detail screen.
        medals.clickItem(0)
        val detail = waitFor { shadowOf(app).nextStartedActivity }
        // The medal's type goes in as arg_type and its level as arg_date: 2 and 3.
        assertEquals(listOf(2, 3), listOf(detail.getIntExtra("arg_type", 0), detail.getIntExtra("arg_date", 0)))
    }

    @Test
    fun aSuperManagerBansTheLiveWithAReasonFromTheAnchorsCard() {
        val r1 = stub.addRoom("r1", "anchor1")
        // The first of the three entries bans the live.
        superManagerMenuOfTheAnchorsCard("r1").getChildAt(0).performClick()
        val ask = waitFor { player!!.get().supportFragmentManager.fragments.filterIsInstance<NormalEditDialogFragment>().firstOrNull()?.view }
        ask.findViewById<EditText>(R.id.editText).setText("nudity")
        // The ban is sent with the reason typed.
        ask.findViewById<View>(R.id.btnPositive).performClick()
        waitFor { player!!.get().findViewById<View>(R.id.ivEmptyClose)?.takeIf { it.isShown } }
        // The stub keeps the reason on the room.
        assertEquals("nudity", r1.banReason)
    }

    /** A super manager (user type 1) enters [roomId] and opens the menu of the anchor's card. */
    private fun superManagerMenuOfTheAnchorsCard(roomId: String): ViewGroup {
        // Set on both the stub and the client before entering, so the room opens with the super
        // manager's rights.
        stub.users["viewer"]!!.fields["type"] = 1
        UserLiveData.getInstance().value!!.type = 1
        val room = enter(roomId)
        room.requireView().findViewById<View>(R.id.ivAnchorAvatar).performClick()
        val card = waitFor { room.child<AnchorInfoDialogFragment>() }
        // The card's menu icon shows only once the card has loaded.
        waitFor { card.view?.findViewById<View>(R.id.ivMenu)?.takeIf { it.isShown } }.performClick()
        // A super manager's menu has exactly three entries; the two tests above use the first two.
        return waitFor { card.child<ActionSideDialogFragment>()?.view?.findViewById<ViewGroup>(R.id.llActions)?.takeIf { it.childCount == 3 } }
    }

    @Test
    fun theAnchorsCardListsItsGuardsWithTheViewersOwnAndOpensAGuardsCard() {
        // Two guards, fan with "3" and viewer with "1".
        stub.addRoom("r1", "anchor1").guards.apply { put("fan", "3"); put("viewer", "1") }
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.ivAnchorAvatar).performClick()
        val card = waitFor { room.child<AnchorInfoDialogFragment>() }
        // The guard row on the anchor's card opens the list.
        waitFor { card.view?.findViewById<View>(R.id.layoutGuard)?.takeIf { it.isShown } }.performClick()
        val guards = waitFor { card.child<GuardSideDialogFragment>() }
        // One row per guard.
        val list = waitFor { guards.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
        // The viewer already holds a guard, so the button offers renewal.
        assertEquals(app.getString(R.string.lib_live_renewal), guards.requireView().findViewById<TextView>(R.id.btnOpen).text.toString())
        // The first row is fan, as the next line's check shows.
        list.clickItem(0)
        // The guard's card opens as a child of the guard list.
        waitFor { guards.child<AudienceInfoDialogFragment>()?.view?.findViewById<TextView>(R.id.tvName)?.takeIf { it.text == "fan" } }
    }

    @Test
    fun aBarrageBelowTheRoomsLevelOffersTopUpAndCostsNothing() {
        // Sending a barrage needs level 2 in this room.
        stub.addRoom("r1", "anchor1").barrageLevel = 2
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.tvSendMsg).performClick()
        val box = waitFor { room.child<SendMsgDialogFragment>() }
        // The checkbox turns the message into a barrage.
        box.requireView().findViewById<CheckBox>(R.id.cbBarrage).performClick()
        // The box is passed in because it is already open.
        room.say("hi all", box.requireView())
        val ask = waitFor { box.childFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull()?.view }
        // The prompt joins the barrage-level message and the level-short message with a newline.
        assertEquals(app.getString(R.string.lib_live_sending_barrage_level) + "\n" + app.getString(R.string.lib_live_level_insufficient),
            ask.findViewById<TextView>(R.id.tvMsg).text.toString())
        // The positive button leads to top-up.
        ask.findViewById<View>(R.id.tvPositive).performClick()
        assertEquals(TopupActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component!!.className)
        // Nothing was charged for the refused barrage.
        assertEquals(50.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun aRecommendedRoomOpensInPlaceOfTheRoomWatched() {
        listOf("r1", "r2", "r3").forEach { stub.addRoom(it, "anchor${it.drop(1)}") }
        val room = enter("r1")
        // The recommend button opens the sheet.
        room.requireView().findViewById<View>(R.id.tvRecommend).performClick()
        // The current room is left out, so two rows remain out of three rooms.
        val list = waitFor { room.child<RecommendDialogFragment>()?.child<RecommendListFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.takeIf { it.adapter?.itemCount == 2 } }
        // The second row is r3.
        list.clickItem(1)
        val next = waitFor { shadowOf(app).nextStartedActivity }
        // The new player gets the recommended rooms in order, not the list it was opened from.
        assertEquals(listOf("r2", "r3"), next.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })
        // It starts at the row tapped, position 1.
        assertEquals(1, next.getIntExtra("arg_live_position", -1))
        // The player watched is replaced rather than kept under the new one.
        assertEquals(true, player!!.get().isFinishing)
    }

    @Test
    fun theRoomsMessageMenuListsPrivateAndSystemMessages() {
        // One system message for the viewer.
        stub.sendSystemMessage("viewer", "Order A77 was paid", order = "A77")
        // anchor1 has sent the viewer a card, so a private dialogue with anchor1 exists.
        stub.mainscreen.cards["viewer"] = mutableMapOf("anchor1" to mutableListOf(listOf("WhatsApp" to "555-0101")))
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.ivMoreMenu).performClick()
        // tvLatter in the more menu opens the message sheet.
        room.requireView().findViewById<View>(R.id.tvLatter).performClick()
        val sheet = waitFor { room.child<MessageSideDialogFragment>() }
        // Two rows: the system messages and the dialogue with anchor1.
        val list = waitFor { sheet.child<MessageFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
        // The second row is the dialogue.
        list.clickItem(1)
        val dialogue = waitFor { sheet.child<DialogueMessageSideDialogFragment>()?.view }
        // The dialogue shows the card's contact.
        waitFor { texts(dialogue).takeIf { t -> t.any { "555-0101" in it } } }
        // The click guard counts wall-clock time.
        Thread.sleep(600) // the click guard counts wall-clock time
        // The first row is the system messages.
        list.clickItem(0)
        val system = waitFor { sheet.child<SystemMessageSideDialogFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 1 } }
        // The one system message shows its text.
        waitFor { texts(system.laidOut()).takeIf { "Order A77 was paid" in it } }
    }

    @Test
    fun aLandscapeStreamTurnsTheScreenAndBackReturnsToPortraitFirst() {
        // Live type 2 gives a landscape stream, which shows the turn button.
        stub.addRoom("pc1", "anchor5").liveType = 2
        enter("pc1")
        val turn = waitFor { player!!.get().findViewById<View>(R.id.ivOrientation)?.takeIf { it.isShown } }
        // Tapping turns the screen to landscape.
        turn.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player!!.get().requestedOrientation)
        // Back from landscape only turns the screen back; the player does not finish.
        player!!.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player!!.get().requestedOrientation)
        assertFalse(player!!.get().isFinishing)
    }

    @Test
    fun aBanRemovesTheViewerFromTheRoom() {
        stub.addRoom("r1", "anchor1")
        enter("r1")
        // A ban naming the viewer finishes the player.
        push("r1", "user_ban", mapOf("show_id" to "viewer"))
        waitFor { player!!.get().isFinishing.takeIf { it } }
    }

    @Test
    fun aGiftFromThePanelAndOneFromTheBackpackShowInTheRoom() {
        stub.addRoom("r1", "anchor1")
        // One Rose in the viewer's backpack.
        stub.backpacks["viewer"] = mutableListOf(mapOf("id" to "1", "backpack_id" to "b7", "name" to "Rose", "type" to "1", "icon_uri" to "gift/rose.png"))
        // The gift icon is served, so the test can wait for the panel to load it.
        stub.addFile("/gift/rose.png", "PNG".toByteArray())
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.ivGiftMenu).performClick()
        val panel = waitFor { room.child<GiftListDialogFragment>()?.view }
        // Two items on the panel's first tab.
        val grid = waitFor { panel.findViewById<RecyclerView>(R.id.recyclerView).takeIf { it.adapter?.itemCount == 2 } }
        // Waits until the icon has been requested.
        waitFor { stub.served.takeIf { "/gift/rose.png" in it } }
        // Selects the first item, then gives it.
        grid.clickItem(0)
        panel.findViewById<View>(R.id.btnGiving).performClick()
        // The gift costs 1.0: 50.0 less 1.0.
        waitFor { UserLiveData.getInstance().value!!.balance.takeIf { it == 49.0 } }
        assertEquals(49.0, stub.users["viewer"]!!.balance, 0.001)
        // The gift row in the room shows the viewer's name.
        waitFor { texts(room.requireView().findViewById(R.id.normalGiftView)).firstOrNull { it == "viewer" } }

        // Tab 1 is the backpack.
        panel.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        // One item, the Rose.
        waitFor { grid.takeIf { it.adapter?.itemCount == 1 } }
        // The click guard counts wall-clock time.
        Thread.sleep(600) // the click guard counts wall-clock time
        grid.clickItem(0)
        panel.findViewById<View>(R.id.btnGiving).performClick()
        // Once the only item has been given, the backpack shows its empty text.
        waitFor { panel.findViewById<TextView>(R.id.tvEmpty).takeIf { it.text == app.getString(R.string.lib_live_backpack_empty) } }
        // The stub has removed the item.
        assertEquals(emptyList<Any>(), stub.backpacks["viewer"])
        // A gift from the backpack costs nothing: the balance stays at 49.0.
        assertEquals(49.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun aThirdGiftShowsOnceTheFirstTwoRowsTimeOut() {
        stub.addRoom("r1", "anchor1")
        // The normal gift view holds the gift rows.
        val rows = enter("r1").requireView().findViewById<View>(R.id.normalGiftView)
        for (name in listOf("Lily", "Rose", "Tulip"))
            // Three gifts from the same sender, each with its own id and name.
            push("r1", "gift", mapOf("show_id" to "fan", "nickname" to "fan7", "live_id" to "r1", "gift" to mapOf("id" to name, "type" to "1", "name" to name)))
        // Tulip shows only after the earlier rows time out, which the waiting turns bring about.
        waitFor { texts(rows).firstOrNull { "Tulip" in it } }
    }

    @Test
    fun aFollowOrderWithNoLegListedShowsInTheChat() {
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        // An order with an empty leg list still makes a chat line.
        push("r1", "follow_order", mapOf("nickname" to "punter5", "stake" to 20, "detail" to emptyList<Any>()))
        waitFor { room.chat().firstOrNull { it.contains("punter5") } }
    }

    @Test
    fun entriesMountsBigWinsAndBarragesPlayAndAFailedImageHidesNoLaterEffect() {
        // The car's effect file is served; the jet's file is never added, so its load fails.
        stub.addFile("/fx/car.svga", "SVGA".toByteArray())
        // The currency icon is set so that big_win text gains an icon before the amount.
        stub.globalConfig["currency"] = mapOf("icon" to "fx/coin.png")
        // Kept so the global config can be put back at the end.
        val saved = AppConfigHolder.globalConfig
        // Loads the global config from the stub into AppConfigHolder.
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        stub.addRoom("r1", "anchor1")
        val room = enter("r1")
        // Laid out as a phone screen, so the overlay views get sizes.
        val view = room.requireView().laidOut()
        // Animation type 2 with a file that doesn't exist.
        val jet = mapOf("name" to "Jet", "animation_type" to "2", "animation_url" to "fx/missing.gif")
        // Animation type 3 with the svga file served.
        val car = mapOf("name" to "Car", "animation_type" to "3", "animation_url" to "fx/car.svga")
        // An entry with a welcome and a mount that fails.
        push("r1", "enter", mapOf("show_id" to "fan", "nickname" to "fan7", "welcome_show" to 1, "mount_display_switch" to 1, "mount" to jet))
        // The special entry line still names fan7.
        waitFor { texts(view.findViewById(R.id.biasSpecialEnterView)).firstOrNull { it.contains("fan7") } }
        val mount = view.findViewById<View>(R.id.mountView)
        // The failed mount leaves the mount view hidden.
        waitFor { mount.takeIf { it.visibility == View.GONE } }
        // A later entry with the car.
        push("r1", "enter", mapOf("show_id" to "fan2", "nickname" to "fan8", "mount_display_switch" to 1, "mount" to car))
        // The failed image before it does not keep the car from showing.
        waitFor { mount.takeIf { it.visibility == View.VISIBLE } }
        // The car's effect file is requested.
        waitFor { stub.served.takeIf { "/fx/car.svga" in it } }

        // Builds a type 2 gift frame whose effect is fx.
        val luxury = { id: String, fx: Map<String, String> -> mapOf("show_id" to "fan", "nickname" to "fan7", "live_id" to "r1",
            "gift" to fx + mapOf("id" to id, "type" to "2", "name" to "Lux$id", "icon_uri" to "gift/car.png")) }
        val surprise = view.findViewById<View>(R.id.surpriseGiftView)
        push("r1", "gift", luxury("8", jet))
        // The jet gift's failed effect leaves the surprise view hidden.
        waitFor { surprise.takeIf { it.visibility == View.GONE } }
        push("r1", "gift", luxury("9", car))
        // The car gift after it shows.
        waitFor { surprise.takeIf { it.visibility == View.VISIBLE } }

        // A site-wide win in room r9.
        push("", "big_win", mapOf("nickname" to "lucky", "amount" to "88", "content" to "lucky won 88", "live_id" to "r9"))
        // The amount follows the configured currency icon.
        waitFor { texts(view.findViewById(R.id.bigWinMessageView)).firstOrNull { it == "lucky won \uFFFC88" } }
        // A tap on the message (text and watch icon) opens the winner's room.
        view.findViewById<View>(R.id.llMsg).performClick()
        // The new player opens with only the winner's room.
        assertEquals(listOf("r9"), waitFor { shadowOf(app).nextStartedActivity }.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })
        // A gift sent in another room runs across every room; its watch icon opens that room.
        push("", "site_gift", mapOf("nickname" to "rich", "anchor_nickname" to "anchor8", "live_id" to "r8", "gift" to mapOf("name" to "Rocket", "price" to 500)))
        val site = view.findViewById<View>(R.id.globalMessageView)
        // The site gift line names the gift.
        waitFor { texts(site).firstOrNull { "Rocket" in it } }
        site.findViewById<View>(R.id.ivWatch).performClick()
        // The watch icon opens r8, the room the gift was sent in.
        assertEquals(listOf("r8"), waitFor { shadowOf(app).nextStartedActivity }.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })

        // A system broadcast runs across the room for its duration, then hides.
        push("", "system_broadcast_message", mapOf("content" to "Maintenance at 3am", "duration" to 1))
        val broadcast = view.findViewById<TextView>(R.id.tvSysBroadcast)
        // Shown with its text.
        waitFor { broadcast.takeIf { it.isShown && it.text == "Maintenance at 3am" } }
        // Then hidden.
        waitFor { broadcast.takeIf { it.visibility == View.GONE } }

        // The viewer's own win slides in over the room for a few seconds: the view records what came in.
        val wins = mutableListOf<String>()
        // The listener records the text of each row as it is added.
        view.findViewById<ViewGroup>(R.id.winningView).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { wins += texts(child) }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        // The viewer's own win, for the game Dice.
        push("r1", "win_order", mapOf("show_id" to "viewer", "nickname" to "viewer", "amount" to "77", "game_name" to "Dice"))
        waitFor { wins.firstOrNull { "Dice" in it } }

        // A barrage crosses its lane and leaves it within a couple of seconds: the lane records what entered it.
        val lanes = mutableListOf<String>()
        // The listener records the text of each barrage as it enters a lane.
        view.findViewById<ViewGroup>(R.id.flBarrage).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { lanes += texts(child) }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        view.findViewById<View>(R.id.tvSendMsg).performClick()
        val box = waitFor { room.child<SendMsgDialogFragment>()?.view }
        // The checkbox makes the message a barrage.
        box.findViewById<CheckBox>(R.id.cbBarrage).performClick()
        room.say("hi all", box)
        // The barrage's text entered a lane.
        waitFor { lanes.firstOrNull { it == "hi all" } }
        // The barrage cost 1.0: 50.0 less 1.0.
        assertEquals(49.0, stub.users["viewer"]!!.balance, 0.001)
        // Put back only after the last assertion passes; a failure above leaves the loaded config
        // in place.
        AppConfigHolder.globalConfig = saved
    }

    @Test
    fun theGuardPriceScreenStartsOnTheGuardHeldAndBuysAnother() {
        // The viewer already holds guard "2".
        stub.addRoom("r1", "anchor1").guards["viewer"] = "2"
        // The viewer follows the anchor, so the card offers to guard at once.
        stub.main.follows["viewer"] = mutableSetOf("anchor1")
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.ivAnchorAvatar).performClick()
        val card = waitFor { room.child<AnchorInfoDialogFragment>() }
        // The guard button opens the price sheet.
        waitFor { card.view?.findViewById<TextView>(R.id.tvPositive)?.takeIf { it.text == app.getString(R.string.common_guard_anchor) } }.performClick()
        val price = waitFor { card.child<GuardPriceSideDialogFragment>()?.view }
        // Two tabs, one per guard kind.
        val tabs = waitFor { price.findViewById<TabLayout>(R.id.tabLayout).takeIf { it.tabCount == 2 } }
        val open = price.findViewById<TextView>(R.id.btnOpen)
        // The sheet starts on tab 1, the guard held.
        assertEquals(1, tabs.selectedTabPosition)
        // Renewal is offered for the guard held.
        assertEquals(app.getString(R.string.lib_live_renewal), open.text.toString())

        tabs.getTabAt(0)!!.view.performClick()
        // Tab 0 is a guard not held, so it offers to open one.
        assertEquals(app.getString(R.string.lib_live_immediately_open), open.text.toString())
        // Counts the privileges shown as lit for the tab.
        val lit = (price.findViewById<RecyclerView>(R.id.rvGuardPrivilege).adapter as MultiTypeAdapter).items.count { (it as PrivilegeBean).isLight }
        // Two are lit for this guard.
        assertEquals(2, lit)

        // The balance opens top-up.
        price.findViewById<View>(R.id.tvBalance).performClick()
        assertEquals(TopupActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component!!.className)
        // Top-up opens over the player without closing it.
        assertFalse(player!!.get().isFinishing)
        open.performClick()
        // The stub records the new guard, "1".
        waitFor { stub.rooms["r1"]!!.guards["viewer"].takeIf { it == "1" } }
        // The guard cost 7.0: 50.0 less 7.0.
        assertEquals(43.0, stub.users["viewer"]!!.balance, 0.001)
        // The price sheet closes after buying.
        waitFor { Unit.takeIf { card.child<GuardPriceSideDialogFragment>() == null } }
    }

    @Test
    fun theAnchorsCardOpensTheRoomsContributionRanking() {
        // Two givers: rich with 30.0 and viewer with 5.0.
        stub.addRoom("r1", "anchor1").given.apply { put("viewer", 5.0); put("rich", 30.0) }
        val room = enter("r1")
        room.requireView().findViewById<View>(R.id.ivAnchorAvatar).performClick()
        val card = waitFor { room.child<AnchorInfoDialogFragment>() }
        // The gift row on the anchor's card opens the ranking.
        waitFor { card.view?.findViewById<View>(R.id.layoutGift)?.takeIf { it.isShown } }.performClick()
        val ranks = waitFor { card.child<LiveRoomRankListSideDialogFragment>() }
        val list = waitFor {
            (ranks.requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView).laidOut()
            ranks.child<LiveRoomRankFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 }
        }
        // Sorted by the amount given, largest first.
        assertEquals(listOf("rich", "viewer"), (list.adapter as MultiTypeAdapter).items.map { (it as RankItem).show_id })
        // The own row sits beside the list in the same parent.
        val mine = (list.parent as View).findViewById<View>(R.id.mineRankView)
        assertEquals(View.VISIBLE, mine.visibility)
        // The own row shows the viewer.
        assertEquals("viewer", mine.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun theAnchorsRankTabStillHidesTheOwnRowAfterItsScreenIsRecreated() {
        stub.addRoom("r1", "anchor1").given.apply { put("viewer", 5.0); put("rich", 30.0) }
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Third argument true; after recreation the own row has to stay hidden.
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, LiveRoomRankFragment.newInstance("r1", 1, true), "rank").commitNow()
        // The fragment is rebuilt from its saved arguments.
        screen.recreate()
        val rank = screen.get().supportFragmentManager.findFragmentByTag("rank")!!
        // The list loads the room's two givers.
        val list = waitFor { rank.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
        // Hidden even though the viewer is among them.
        assertEquals(View.GONE, (list.parent as View).findViewById<View>(R.id.mineRankView).visibility)
    }

    @Test
    fun aPrivateDialogueSheetComesBackWithItsUserWhenItsScreenIsRecreated() {
        // anchor1's card to the viewer gives the dialogue a contact to show.
        stub.mainscreen.cards["viewer"] = mutableMapOf("anchor1" to mutableListOf(listOf("WhatsApp" to "555-0101")))
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The sheet is created for a user given directly, with no room.
        DialogueMessageSideDialogFragment.newInstance(User().apply { show_id = "anchor1"; nickname = "Anchor One" })
            .show(screen.get().supportFragmentManager, "dialogue")
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("dialogue")?.view }
        // The sheet has to come back from its saved state.
        screen.recreate()
        val dialogue = waitFor { screen.get().supportFragmentManager.findFragmentByTag("dialogue")?.view }
        // The title still names the user.
        assertEquals("Anchor One", dialogue.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The contact loads again.
        waitFor { texts(dialogue).takeIf { t -> t.any { "555-0101" in it } } }
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("dialogue") as DialogueMessageSideDialogFragment
        // Exactly one DialogueMessageFragment, so recreation did not add a second.
        assertEquals(1, sheet.childFragmentManager.fragments.count { it is DialogueMessageFragment })
    }

    @Test
    fun theBettingButtonOpensTheGamesPanelOfThisRoom() {
        // Game 1 enables the betting button.
        stub.globalConfig["support_game"] = listOf(1)
        val saved = AppConfigHolder.globalConfig
        // Loads the global config from the stub.
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        try {
            stub.addRoom("r1", "anchor1")
            val room = enter("r1")
            // The button is visible because a game is supported.
            room.requireView().findViewById<View>(R.id.ivBetting).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
            val panel = waitFor { room.child<ChooseBettingGameDialogFragment>() }
            // The panel is given the room's info; its live id is r1.
            assertEquals("r1", panel.requireArguments().getParcelable<com.selreria.common.data.entitys.live.LiveEnterBaseInfo>("arg_live_room_init_info")!!.live!!.id)
        } finally {
            // Restored even on failure.
            AppConfigHolder.globalConfig = saved
        }
    }

    @Test
    fun theWishBannerOpensTheAnchorsWishesAndAGiftWishPreselectsItsGift() {
        // A gift wish for gift "1", with return type "3".
        stub.addRoom("r1", "anchor1").wishes.add(mapOf("wish_id" to "w1", "type" to 1, "relation_id" to "1", "number" to "5", "schedule" to "2",
            "return_type" to "3"))
        val room = enter("r1")
        // The wish menu shows once the room has wishes.
        waitFor { room.requireView().findViewById<View>(R.id.menuWish).takeIf { it.visibility == View.VISIBLE } }
            .findViewById<View>(R.id.layoutMenuRoot).performClick()
        val wishes = waitFor { room.child<AnchorWishDialog>()?.child<AnchorWishFrag>()?.view
            ?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 1 } }
        // The same bind-or-lay-out lookup clickItem uses, kept here because a child view of the
        // row is needed.
        val wish = waitFor { wishes.findViewHolderForAdapterPosition(0) ?: wishes.laidOut().findViewHolderForAdapterPosition(0) }.itemView
        // The return type fills the common_return_type string.
        assertEquals(app.getString(R.string.common_return_type, "3"), wish.findViewById<TextView>(R.id.tvReturnType).text.toString())
        // The row's wish button opens the gift panel.
        wish.findViewById<View>(R.id.tvWishButton).performClick()
        // The panel opens on the player activity.
        val panel = waitFor { player!!.get().supportFragmentManager.fragments.filterIsInstance<GiftListDialogFragment>().firstOrNull()?.view }
        val grid = panel.findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one gift is selected, and it is gift "1".
        waitFor { (grid.adapter as MultiTypeAdapter).items.filterIsInstance<Gift>().singleOrNull { it.isSelected }?.takeIf { it.id == "1" } }
        panel.findViewById<View>(R.id.btnGiving).performClick()
        // The gift costs 1.0: 50.0 less 1.0.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 49.0 } }
    }

    @Test
    fun threeMinutesInTheRoomBringTheAchievementAndFirstRechargePrompts() {
        // Switch 0 turns the first-recharge prompt off.
        stub.liveConfig["first_recharge"] = mapOf("switch" to 0, "trigger" to 1, "img" to "promo.png")
        // The config is fetched into AppConfigHolder before entering.
        AppConfigHolder.liveConfig = runBlocking { MainDataSource().fetchLiveConfig() }
        try {
            // The viewer's first_recharge field is set to 2.
            stub.users["viewer"]!!.fields["first_recharge"] = 2
            stub.addRoom("r1", "anchor1")
            stub.addRoom("r2", "anchor2")
            enter("r1", "r2")
            // A notice for the achievement, added after entering.
            stub.notices["viewer"] = mutableListOf(mapOf("number" to 3, "name" to "Night owl", "icon_uri" to ""))
            // Three minutes of looper time in the first room.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
            // The achievement dialog is found by its tag on the player.
            waitFor { player!!.get().supportFragmentManager.findFragmentByTag("AchievedReachDialogFragment") as? AchievedReachDialogFragment }
            // The live config's switch is off: the three minutes brought no first-recharge prompt.
            assertEquals(null, current()?.childFragmentManager?.fragments?.filterIsInstance<LiveImgDialog>()?.firstOrNull())
            // Switch 1 turns the prompt on.
            stub.liveConfig["first_recharge"] = mapOf("switch" to 1, "trigger" to 1, "img" to "promo.png")
            // Fetched again, so the client sees the switch on.
            AppConfigHolder.liveConfig = runBlocking { MainDataSource().fetchLiveConfig() }
            // Moves to r2, which starts a new three minutes.
            swipe(up = true)
            anchorOnScreen("anchor2")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
            // With the switch on, the prompt shows on the resumed page.
            waitFor { current()?.childFragmentManager?.fragments?.filterIsInstance<LiveImgDialog>()?.firstOrNull() }
        } finally {
            // Restored even on failure.
            AppConfigHolder.liveConfig = null
        }
    }

    @Test
    fun aViewerBuysAVibrationFromTheRoomsToyMenu() {
        // remote 1 gives the room a toy menu.
        stub.addRoom("r1", "anchor1").remote = 1
        val room = enter("r1")
        // The menu is the first child of flToyMenu, once visible.
        val menu = waitFor { room.requireView().findViewById<ViewGroup>(R.id.flToyMenu).getChildAt(0)?.takeIf { it.visibility == View.VISIBLE } }
        menu.findViewById<View>(R.id.ivLiveMenu).performClick()
        // The vibration costs 5.0: 50.0 less 5.0.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 45.0 } }
        // The chat line ends with the remote-gift text for 10 seconds.
        waitFor { room.chat().firstOrNull { it.endsWith(app.getString(R.string.common_chat_msg_remote_gift, "10")) } }
        // The menu shows 10 seconds left.
        waitFor { menu.findViewById<TextView>(R.id.tvLiveEcg).text.toString().takeIf { it == app.getString(R.string.common_remaining_time, 10L) } }
    }

    @Test
    fun anotherViewersVibrationShowsTheToysNewTimeInTheMenuAndTheChat() {
        stub.addRoom("r1", "anchor1").remote = 1
        val room = enter("r1")
        val menu = waitFor { room.requireView().findViewById<ViewGroup>(R.id.flToyMenu).getChildAt(0)?.takeIf { it.visibility == View.VISIBLE } }
        // Another viewer's vibration of 30 seconds.
        push("r1", "remote_gift", mapOf("show_id" to "fan", "nickname" to "fan", "seconds" to "30", "income" to "15.0"))
        // The menu shows the 30 seconds.
        waitFor { menu.findViewById<TextView>(R.id.tvLiveEcg).text.toString().takeIf { it == app.getString(R.string.common_remaining_time, 30L) } }
        // The chat line ends with the remote-gift text for 30 seconds.
        waitFor { room.chat().firstOrNull { it.endsWith(app.getString(R.string.common_chat_msg_remote_gift, "30")) } }
    }

    @Test
    fun severalRedPacketsListInTheMenusDrawerAndTheOneTappedOpens() {
        // Both a watch packet with a long target and a rain that pays 4.0.
        stub.addRoom("r1", "anchor1").apply { watchTarget = 600; rain = 4.0 }
        val room = enter("r1")
        val menu = waitFor { room.requireView().findViewById<View>(R.id.flRedPacketMenu).takeIf { it.isShown } }
        // The add frame adds one more packet to the drawer.
        push("r1", "system_red_packet_add", mapOf("type" to "1", "show_page" to "2", "is_receive" to "2"))
        // Two entries in the drawer.
        val drawer = waitFor { room.requireView().findViewById<ViewGroup>(R.id.ivSysDrawer).takeIf { it.childCount == 2 } }
        // The menu opens the drawer.
        menu.performClick()
        // The second entry is tapped once the drawer shows.
        waitFor { drawer.takeIf { it.isShown } }.getChildAt(1).performClick()
        val packet = waitFor { room.childFragmentManager.fragments.firstNotNullOfOrNull { it.child<RedpacketDialog>() }?.view?.findViewById<View>(R.id.ivButton)?.takeIf { it.isShown } }
        packet.performClick()
        // 54.0 is four above 50.0, the amount of the rain.
        waitFor { stub.users["viewer"]!!.balance.takeIf { it == 54.0 } }
    }

    @Test
    fun aViewerWhoGaveEnoughClaimsTheAnchorsBusinessCardWhichHidesWhenClosed() {
        // The card is on with state 1, costs "10", and the viewer has given 10.0.
        stub.addRoom("r1", "anchor1").apply { cardSwitch = 1; cardState = 1; card = Triple("10", "WhatsApp", "555-0101"); given["viewer"] = 10.0 }
        val room = enter("r1")
        // The menu shows when the card is on.
        val menu = waitFor { room.requireView().findViewById<View>(R.id.menuBusinessCard).takeIf { it.visibility == View.VISIBLE } }
        menu.performClick()
        val card = waitFor { room.child<CardUserDialog>()?.view }
        // Given against the amount needed: 10 of 10.
        assertEquals("10/10", card.findViewById<TextView>(R.id.tvProgress).text.toString())
        card.findViewById<View>(R.id.btnGet).performClick()
        // Claiming reveals the contact.
        waitFor { card.findViewById<TextView>(R.id.tvAnchorInfos).text.toString().takeIf { it == "555-0101" } }
        // The stub records the viewer as having claimed.
        assertEquals(setOf("viewer"), stub.rooms["r1"]!!.cardClaimed)
        // The delete frame names the anchor.
        push("r1", "business_card_delete", mapOf("show_id" to "anchor1"))
        // The menu hides.
        waitFor { menu.takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun theRoomsAnchorOpensItsBusinessCardWithAContactAndAnAmountThenClosesIt() {
        // The card is on but not yet opened.
        val r = stub.addRoom("r1", "anchor1").apply { cardSwitch = 1 }
        // The anchor has one contact to choose.
        val me = stub.addUser("anchor1", 0.0, "contacts" to listOf(mapOf("id" to "c1", "name" to "WhatsApp", "value" to "555-0101")))
        // Signs in as the anchor.
        UserLiveData.getInstance().value = User().apply { show_id = "anchor1"; token_type = "Bearer"; access_token = me.token }
        val room = enter("r1")
        val menu = waitFor { room.requireView().findViewById<View>(R.id.menuBusinessCard).takeIf { it.visibility == View.VISIBLE } }
        menu.performClick()
        // The anchor's form opens.
        val dialog = waitFor { room.child<CardAnchorDialog>() }
        val form = dialog.requireView()
        form.findViewById<View>(R.id.layoutContactInfos).performClick()
        // The first contact.
        waitFor { dialog.child<ContactSelectDialog>()?.view }.findViewById<RecyclerView>(R.id.rvSelectList).clickItem(0)
        form.findViewById<View>(R.id.layoutCost).performClick()
        // The second amount, which the stub stores as "50".
        waitFor { dialog.child<AmountSelectDialog>()?.view }.findViewById<RecyclerView>(R.id.rvSelectList).clickItem(1)
        form.findViewById<View>(R.id.btnOpenCard).performClick()
        // The form closes once the card is opened.
        waitFor { Unit.takeIf { room.child<CardAnchorDialog>() == null } }
        // The stub keeps the amount, contact name and value.
        assertEquals(Triple("50", "WhatsApp", "555-0101"), r.card)

        // The click guard counts wall-clock time.
        Thread.sleep(600) // the click guard counts wall-clock time
        menu.performClick()
        val opened = waitFor { room.child<CardAnchorDialog>() }
        // Closing asks for confirmation.
        opened.requireView().findViewById<View>(R.id.btnCloseCard).performClick()
        waitFor { opened.child<CommonDialog>()?.view }.findViewById<View>(R.id.tvPositive).performClick()
        waitFor { Unit.takeIf { room.child<CardAnchorDialog>() == null } }
        // The stub records the closed state as 2.
        assertEquals(2, r.cardState)
    }

    @Test
    fun theRoomsAnchorSendsItsBusinessCardToAViewerFromTheViewersCard() {
        stub.addRoom("r1", "anchor1")
        // The anchor has a contact to send.
        val me = stub.addUser("anchor1", 0.0, "contacts" to listOf(mapOf("id" to "c1", "name" to "WhatsApp", "value" to "555-0101")))
        // Signs in as the anchor.
        UserLiveData.getInstance().value = User().apply { show_id = "anchor1"; token_type = "Bearer"; access_token = me.token }
        val room = enter("r1")
        // The viewer's chat line gives cardOf a row to tap.
        push("r1", "send_msg", mapOf("show_id" to "viewer", "nickname" to "viewer", "content" to "hi"))
        val card = room.cardOf("viewer").requireView().findViewById<TextView>(R.id.tvPositive)
        // On the anchor's side, a viewer's card offers to send the business card.
        assertEquals(app.getString(R.string.lib_live_send_card), card.text.toString())
        card.performClick()
        // The chat says the card went to the viewer.
        waitFor { room.chat().firstOrNull { it == app.getString(R.string.lib_live_anchor_send_business_card_to, "viewer") } }
        // The stub stores the card under the viewer, from anchor1.
        assertEquals(listOf(listOf("WhatsApp" to "555-0101")), stub.mainscreen.cards["viewer"]?.get("anchor1"))

        // The viewer finds it among their messages (the Mine tab's list).
        UserLiveData.getInstance().value = User().apply { show_id = "viewer"; token_type = "Bearer"; access_token = stub.users["viewer"]!!.token }
        // The messages screen is built on its own, outside the player.
        val messages = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        // The list shows anchor1.
        waitFor { texts(messages.findViewById<RecyclerView>(R.id.recyclerView).laidOut()).takeIf { "anchor1" in it } }
    }

    @Test
    fun theRecommendSheetStillListsTheOtherRoomsAndClosesAfterItsScreenIsRecreated() {
        listOf("r1", "r2", "r3").forEach { stub.addRoom(it, "anchor${it.drop(1)}") }
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Created for r1, so the other two rooms are listed.
        RecommendDialogFragment("r1", 1).show(screen.get().supportFragmentManager, "recommend")
        waitFor { (screen.get().supportFragmentManager.findFragmentByTag("recommend") as? RecommendDialogFragment)?.child<RecommendListFragment>() }
        // The sheet and its list are rebuilt.
        screen.recreate()
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("recommend") as RecommendDialogFragment
        val list = waitFor { sheet.child<RecommendListFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
        // Only r2 and r3.
        assertEquals(listOf("r2", "r3"), (list.adapter as MultiTypeAdapter).items.map { (it as LiveItem).live_id })
        // Recreation restored one list, not two.
        assertEquals(1, sheet.childFragmentManager.fragments.count { it is RecommendListFragment })
        // The empty space above the sheet closes it.
        sheet.requireView().findViewById<View>(R.id.viewCloseSpace).performClick()
        waitFor { Unit.takeIf { screen.get().supportFragmentManager.findFragmentByTag("recommend") == null } }
    }

    @Test
    fun aViewersCardWithoutItsRoomClosesWhenItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // A relationship built for fan, with no room.
        val fan = LiveRoomUserRelationship(to = LiveRoomUser().apply { show_id = "fan"; nickname = "fan7" },
            to_anchor_label_info = null, gift = null, guard = null, today_gift = null)
        // A viewer's card opened outside any room.
        AudienceInfoDialogFragment.create(relationShip = fan).show(screen.get().supportFragmentManager, "card")
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("card")?.view?.findViewById<TextView>(R.id.tvName)?.takeIf { it.text == "fan7" } }
        // After recreation the card closes.
        screen.recreate()
        waitFor { Unit.takeIf { screen.get().supportFragmentManager.findFragmentByTag("card") == null } }
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun theVipSeatRankingWithoutItsRoomClosesWhenItsScreenIsRecreated() {
        stub.addRoom("r1", "anchor1").seats.apply { put("mid", 5.0); put("rich", 30.0) }
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // A fresh view model, not tied to any room screen.
        LiveRoomVipSeatDialog.create(LiveRoomInfoViewModel(), "r1").show(screen.get().supportFragmentManager, "seats")
        // The ranking loads the two seats.
        waitFor { (screen.get().supportFragmentManager.findFragmentByTag("seats") as? LiveRoomVipSeatDialog)?.child<LiveRoomVipSeatFragment>()
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 } }
        screen.recreate()
        // After recreation the dialog closes.
        waitFor { Unit.takeIf { screen.get().supportFragmentManager.findFragmentByTag("seats") == null } }
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun theAnchorsCardWithoutItsRoomClosesWhenItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // An anchor label built directly, with the name anchor7.
        val anchor = LiveRoomUserRelationship(to_anchor_label_info = AnchorPersonalityBean("anchor7", "anchor1", null, null, null, null, null, null, null, 1),
            gift = null, guard = null, today_gift = null)
        // An anchor's card opened outside any room.
        AnchorInfoDialogFragment.newInstance(LiveRoomInfoViewModel(), anchor, true).show(screen.get().supportFragmentManager, "card")
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("card")?.view?.findViewById<TextView>(R.id.tvName)?.takeIf { it.text == "anchor7" } }
        // After recreation the card closes.
        screen.recreate()
        waitFor { Unit.takeIf { screen.get().supportFragmentManager.findFragmentByTag("card") == null } }
        assertFalse(screen.get().isFinishing)
    }
}
