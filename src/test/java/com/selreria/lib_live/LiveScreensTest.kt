/*
 * Drives the live module's screens outside the room under Robolectric against the application's
 * backend stub. Each test builds a host activity, or builds one from an intent the app fires, then
 * pumps the main looper with waitFor until a view or a stub record appears. It acts through views
 * (clicks, typed text, raw touch events) and checks the rendered text or what the stub received.
 * The @Before login signs in a viewer with balance 50 unless a test clears it. Several tests call
 * recreate() on the controller to check that a sheet restores exactly one child form and still
 * works.
 */
package com.selreria.lib_live

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.contrarywind.view.WheelView
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.user.User
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.stub.main
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.feature.live.message.v.SystemMessageActivity
import com.selreria.lib_live.feature.live.message.v.SystemMessageFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.feature.live.redpacket.RedPacketStatusDialogFragment
import com.selreria.lib_live.feature.live.redpacket.RedPacketStatusFragment
import com.selreria.lib_live.feature.live.redpacket.SendRedPacketDialogFragment
import com.selreria.lib_live.feature.live.redpacket.SendRedPacketFragment
import com.selreria.lib_live.feature.live.redpacket.ValidTimeDialogFragment
import com.selreria.lib_live.feature.live.report.ReportDialogFragment
import com.selreria.lib_live.feature.live.report.ReportFragment
import com.selreria.stub.addRoom
import com.selreria.stub.reports
import com.selreria.stub.rooms
import com.selreria.stub.sendSystemMessage
import com.selreria.stub.systemMessages
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The live part's screens outside the room view: the lists, the system message list and sending a red packet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class LiveScreensTest {
    /**
     * Robolectric's application object; the stub getter below reads app.stub again on every access
     * instead of caching it.
     */
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub get() = app.stub

    @Before
    fun login() {
        // Registers viewer in the stub with balance 50; the red packet test expects 50 − 10 = 40
        // after sending.
        val user = stub.addUser("viewer", 50.0)
        // Signs the app in as that stub user: the token the stub issued becomes the bearer access
        // token, so calls made by the screens act as viewer.
        UserLiveData.getInstance().value = User().apply {
            show_id = "viewer"; token_type = "Bearer"; access_token = user.token; balance = 50.0
        }
    }

    /**
     * Polls up to 300 times. Each round advances the paused main looper by 500 ms of fake time so
     * posted and delayed work runs, then evaluates done and returns its first non-null result. The
     * 10 ms real sleep lets background threads, such as network replies, progress between rounds.
     * That is 150 s of looper time and 3 s of real time before the AssertionError.
     */
    private fun <T : Any> waitFor(done: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * A child of type T counts only once its view exists, so callers keep waiting while the child
     * is added but not yet created.
     */
    private inline fun <reified T : Fragment> Fragment.child(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /**
     * Depth-first flattening of the view tree, parent before its children; a view that is not a
     * ViewGroup yields only itself.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The view as laid out on a phone screen (a sheet's list is not measured under the host). */
    private fun <T : View> T.laidOut(): T = apply {
        // An exact 1080 × 1920 measure and layout makes a RecyclerView create its view holders
        // even where no host pass has laid it out.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Asks for the bound holder first; if there is none it lays the list out and asks again, then
     * clicks that row's item view.
     */
    private fun RecyclerView.clickItem(position: Int) =
        waitFor { findViewHolderForAdapterPosition(position) ?: laidOut().findViewHolderForAdapterPosition(position) }.itemView.performClick()

    /** The Live tab's list of [category], as a phone lays it out. */
    private fun liveList(category: String): RecyclerView {
        // A bare AppCompatActivity hosts the list in android.R.id.content, and commitNow adds the
        // fragment synchronously before polling starts.
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The same string is passed as the category's first two values, with nulls for the last
        // two.
        val list = LiveListFragment.newInstance(LiveCategory(category, category, null, null))
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // Waits until the fragment's view is inflated and holds its recycler view.
        return waitFor { list.view?.findViewById<RecyclerView>(R.id.recyclerView) }
    }

    @Test
    fun aBannerTappedWhileLoggedOutAsksToLogIn() {
        // Clears the user set in @Before, so the banner tap runs while logged out.
        UserLiveData.getInstance().value = null
        stub.addRoom("r1", "anchor1")
        // One banner and one room; the wait below needs an item count of 2 and takes position 0 as
        // the banner header.
        stub.main.banners += mapOf("image_url" to "${stub.url}/b1.png", "jump_type" to 0, "content" to "", "id" to "b1")
        val list = liveList("recommend")
        val header = waitFor { list.takeIf { it.adapter?.itemCount == 2 }?.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }?.findViewHolderForAdapterPosition(0) }
        // The banner is found by type and listener rather than by id: the first ImageView in the
        // header that has a click listener.
        waitFor { views(header.itemView).firstOrNull { it is ImageView && it.hasOnClickListeners() } }.performClick()
        // The next activity started from the application must be the login screen.
        assertEquals(LoginActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }

    @Test
    fun anEmptyFollowListLinksToTheRecommendedRooms() {
        // Two rooms exist, but viewer follows nobody, so the follow list shows its empty text.
        stub.addRoom("r1", "anchor1")
        stub.addRoom("r2", "anchor2")
        val list = liveList("follow")
        // The empty state is recognised as the first TextView in the window whose text is Spanned
        // and carries at least one ClickableSpan.
        val empty = waitFor { views(list.rootView).filterIsInstance<TextView>().firstOrNull { (it.text as? Spanned)?.getSpans(0, it.text.length, ClickableSpan::class.java)?.isNotEmpty() == true } }
        val text = empty.text as Spanned
        // The link text must be the text's last line, after its final newline.
        assertEquals(app.getString(R.string.lib_live_find_lady), text.toString().substringAfterLast("\n"))
        // single() also checks there is exactly one link; its onClick is invoked directly instead
        // of sending a touch.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(empty)
        val player = waitFor { shadowOf(app).nextStartedActivity }
        // The started player gets every recommended room in order, r1 then r2, under
        // arg_live_list.
        assertEquals(listOf("r1", "r2"), player.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })
    }

    @Test
    fun theSystemMessageListShowsTheUsersMessagesWithTheOrderLinked() {
        // One message for viewer linked to order A77 and one for another user; only the first
        // should be listed.
        stub.sendSystemMessage("viewer", "Order A77 was paid", order = "A77")
        stub.sendSystemMessage("someone", "Not for you")
        // RouteNavigator only fires an intent; the test builds SystemMessageActivity from that
        // intent itself so it can reach the activity's views.
        RouteNavigator.openSystemMessage()
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        val activity = Robolectric.buildActivity(SystemMessageActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val row = waitFor { list.findViewHolderForAdapterPosition(0) }
        // One row only: the other user's message is not shown.
        assertEquals(1, list.adapter!!.itemCount)
        val text = row.itemView.findViewById<TextView>(R.id.tvContent).text as Spanned
        assertEquals("Order A77 was paid", text.toString())
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The link span covers just the order number inside the message text.
        assertEquals("A77", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
    }

    @Test
    fun aSystemMessageWithoutTextShowsAsAnEmptyRow() {
        // Seeds viewer's message list in the stub directly, with a message whose content is null.
        stub.systemMessages["viewer"] = mutableListOf(mapOf("id" to "1", "type" to 1, "content" to null, "created_at" to "2026-12-17 06:00"))
        RouteNavigator.openSystemMessage()
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        val activity = Robolectric.buildActivity(SystemMessageActivity::class.java, intent).setup().get()
        val row = waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }
        // A null content renders as empty text, while the time is still shown as given.
        assertEquals("", row.itemView.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("2026-12-17 06:00", row.itemView.findViewById<TextView>(R.id.tvTime).text.toString())
    }

    @Test
    fun theSystemMessageScreenShowsOneListAfterItIsRecreated() {
        stub.sendSystemMessage("viewer", "Order A77 was paid", order = "A77")
        RouteNavigator.openSystemMessage()
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        val controller = Robolectric.buildActivity(SystemMessageActivity::class.java, intent).setup()
        // Waits for the first row before recreating, so the fragment has been added and loaded
        // once.
        waitFor { controller.get().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }
        controller.recreate()
        val activity = controller.get()
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0) }
        // After recreate the restored fragment must be the only SystemMessageFragment; a second
        // one added by the new onCreate would make this 2.
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<SystemMessageFragment>().size)
    }

    @Test
    fun aRedPacketIsSentWithTheValidTimePickedOnTheWheel() {
        stub.addRoom("r1", "anchor1")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The tag is empty, so the dialog is found by type instead of by tag.
        SendRedPacketDialogFragment("r1").show(activity.supportFragmentManager, "")
        val sheet = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<SendRedPacketDialogFragment>().firstOrNull()?.child<SendRedPacketFragment>() }
        val form = sheet.requireView()
        form.findViewById<EditText>(R.id.edtAmount).setText("2")
        form.findViewById<EditText>(R.id.edtCount).setText("5")
        form.findViewById<EditText>(R.id.edtCommand).setText("lucky day")
        // Amount, count and command are filled but no valid time has been picked yet, so send
        // stays disabled.
        assertEquals(false, form.findViewById<View>(R.id.btnSend).isEnabled)

        form.findViewById<View>(R.id.tvValidTime).performClick()
        val picker = waitFor { sheet.child<ValidTimeDialogFragment>()?.view }
        // Waits until the wheel has been measured, because the tap position below is computed from
        // its height and row height.
        val wheel = waitFor { picker.findViewById<WheelView>(R.id.wheelView).takeIf { it.height > 0 && it.itemHeight > 0 } }
        // A tap one row below the centre line turns the wheel onto that row (10 minutes).
        val y = wheel.height / 2f + wheel.itemHeight
        // Both events share the same downTime; UP follows 20 ms later at the same point, so the
        // wheel sees a short tap, not a drag.
        val now = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 20f, y, 0))
        // Waits for the wheel to settle on index 1, the row below the centred index 0.
        waitFor { wheel.currentItem.takeIf { it == 1 } }
        picker.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming writes the picked 10 into tvValidTime through the minute format string.
        assertEquals(app.getString(R.string.lib_live_num_minute, "10"), form.findViewById<TextView>(R.id.tvValidTime).text.toString())

        form.findViewById<View>(R.id.btnSend).performClick()
        // commandPacket stays null until the stub receives the send, so this waits for the
        // request.
        val packet = waitFor { stub.rooms["r1"]!!.commandPacket }
        assertEquals(10, packet.validMinutes)
        // The packet's total is the amount per packet times the count, 2 × 5 = 10, which is also
        // what leaves 40 of the balance of 50.
        assertEquals(10.0, packet.amount, 0.001)
        assertEquals(40.0, stub.users["viewer"]!!.balance, 0.001)
    }

    @Test
    fun theRedPacketStatusSheetShowsItsRoomsDetailsAfterItsScreenIsRecreated() {
        // Answers only for room r1 (any other id gets error 100): 5 packets, 10 issued,
        // amount_type 1, which the title below shows as fixed, and one receiver.
        stub.route("GET", "/App/RedPacket/ReceiveDetail") { c ->
            if (c.params["live_room_id"] != "r1") stub.fail("100", "no red packet")
            else stub.ok(mapOf("status" to 2, "total_number" to 5, "total_people_num" to 1, "total_receive_amount" to 2.0,
                "total_issue_amount" to 10.0, "amount_type" to 1, "list" to listOf(mapOf("show_id" to "viewer", "nickname" to "viewer", "amount" to "2"))))
        }
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        RedPacketStatusDialogFragment("r1").show(screen.get().supportFragmentManager, "status")
        // Waits for the dialog's view before recreating, so it is restored from saved state.
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("status")?.view }
        screen.recreate()
        // Looked up again by tag in the new activity's manager, because the old instance belonged
        // to the destroyed activity.
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("status")!!
        // Waits for the restored child whose list holds the single receiver row, which means r1's
        // details were fetched again after recreation.
        val status = waitFor { sheet.child<RedPacketStatusFragment>()?.view?.takeIf { it.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 } }
        // The title is built from the issued 10 through MoneyFormat, the count 5 and the fixed
        // label.
        assertEquals(app.getString(R.string.lib_live_out_the_details, MoneyFormat.format(10.0), "5", app.getString(R.string.lib_live_fixed)),
            status.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Recreation must leave exactly one status child inside the sheet.
        assertEquals(1, sheet.childFragmentManager.fragments.count { it is RedPacketStatusFragment })
    }

    @Test
    fun aRedPacketIsStillSentFromItsSheetAfterItsScreenIsRecreated() {
        stub.addRoom("r1", "anchor1")
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        SendRedPacketDialogFragment("r1").show(screen.get().supportFragmentManager, "send")
        // Opens the valid-time picker before recreating, so there is a picker to restore.
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("send")?.child<SendRedPacketFragment>() }
            .requireView().findViewById<View>(R.id.tvValidTime).performClick()
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("send")?.child<SendRedPacketFragment>()?.child<ValidTimeDialogFragment>() }
        screen.recreate()
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("send")!!
        val sender = waitFor { sheet.child<SendRedPacketFragment>() }
        // The picker shown before has lost its callback, so it is closed, and the sheet holds one form.
        waitFor { sender.childFragmentManager.fragments.none { it is ValidTimeDialogFragment }.takeIf { it } }
        assertEquals(1, sheet.childFragmentManager.fragments.count { it is SendRedPacketFragment })

        val form = sender.requireView()
        form.findViewById<EditText>(R.id.edtAmount).setText("2")
        form.findViewById<EditText>(R.id.edtCount).setText("5")
        form.findViewById<EditText>(R.id.edtCommand).setText("lucky day")
        form.findViewById<View>(R.id.tvValidTime).performClick()
        // Confirms without turning the wheel, so the picker's initial row is used.
        waitFor { sender.child<ValidTimeDialogFragment>()?.view }.findViewById<View>(R.id.tvConfirm).performClick()
        form.findViewById<View>(R.id.btnSend).performClick()
        val packet = waitFor { stub.rooms["r1"]!!.commandPacket }
        // The initial row gives 5 minutes.
        assertEquals(5, packet.validMinutes)
        assertEquals(10.0, packet.amount, 0.001)
        // After the send the sheet must leave the fragment manager.
        waitFor { (screen.get().supportFragmentManager.findFragmentByTag("send") == null).takeIf { it } }
    }

    @Test
    fun aReportSheetStillSendsTheReportAfterItsScreenIsRecreated() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The first argument is the name shown in the title; the second is the show id the report
        // is filed against.
        ReportDialogFragment("Anchor One", "anchor1").show(screen.get().supportFragmentManager, "report")
        waitFor { screen.get().supportFragmentManager.findFragmentByTag("report")?.child<ReportFragment>() }
        screen.recreate()
        val sheet = screen.get().supportFragmentManager.findFragmentByTag("report")!!
        val report = waitFor { sheet.child<ReportFragment>()?.view }
        // Exactly one report form inside the restored sheet.
        assertEquals(1, sheet.childFragmentManager.fragments.count { it is ReportFragment })
        assertEquals(app.getString(R.string.lib_live_your_report_x, "Anchor One"), report.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Waits for both reasons to load, then taps the second one (position 1).
        waitFor { report.findViewById<RecyclerView>(R.id.rvReason).takeIf { it.adapter?.itemCount == 2 } }.clickItem(1)
        report.findViewById<EditText>(R.id.edtDesc).setText("rude words")
        report.findViewById<View>(R.id.btnCommit).performClick()
        // The stub records the report with the anchor's id, the second reason's category 2 and the
        // typed description.
        assertEquals(mapOf("show_id" to "anchor1", "category_id" to "2", "desc" to "rude words"), waitFor { stub.reports.firstOrNull() })
        // A sent report dismisses the sheet.
        waitFor { (screen.get().supportFragmentManager.findFragmentByTag("report") == null).takeIf { it } }
    }
}
