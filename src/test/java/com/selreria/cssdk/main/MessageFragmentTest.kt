/*
 * Drives the customer-service chat end to end under Robolectric against app.stub.chat. setUp adds
 * merchant m1 with b1 and agent a1, then loads a global config that routes openCustomerService
 * into CsdActivity. Each test signs a visitor in through openChat and acts on the real views:
 * typing, send, picture, emoji and pull to refresh. waitUntil idles the main looper until the
 * stub's records and the shown rows agree. The row helpers read only the RecyclerView's laid-out
 * children, so the tall w400dp-h2400dp screen keeps more rows visible. Every opened controller is
 * torn down after each test.
 */
package com.selreria.cssdk.main

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.CommonTestApp
import com.selreria.common.activity.CsdActivity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import kotlinx.coroutines.runBlocking
import androidx.recyclerview.widget.RecyclerView
import com.selreria.cssdk.R
import com.selreria.cssdk.ui.CenteredImageSpan
import com.selreria.stub.ChatService
import com.selreria.stub.chat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class, qualifiers = "w400dp-h2400dp")
class MessageFragmentTest {
    /**
     * Set in setUp to the chat part of app.stub, which every test reads and changes.
     */
    private lateinit var stub: ChatService
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * Each controller that openChat builds; tearDown pauses, stops and destroys them in turn so a
     * test's screens do not keep running into the next.
     */
    private val opened = mutableListOf<ActivityController<CsdActivity>>()

    @Before
    fun setUp() {
        stub = app.stub.chat
        // The third value, b1, is the key the tests also pass to addHistory, faq and
        // bannedBusinesses.
        stub.merchants.add(ChatService.Merchant("m1", "s1", "b1"))
        // The last value is the welcome text that the send test waits for after the first message.
        stub.agents.add(ChatService.Agent("a1", "Amy", "", "Welcome, how can I help?"))
        // The ids and secret match the merchant above; loadGlobalConfig must run after this line
        // so the customer route reads these values.
        app.stub.globalConfig["customer"] = mapOf("type" to 1, "belive_type" to 2, "merchants_id" to "m1", "merchants_secret" to "s1")
        runBlocking { AppConfigLoader().loadGlobalConfig() }
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun openChatShowsServerHistoryThenLocalHistoryAndFaqAnswers() {
        // Two server messages for u1, one in each direction, with the reply 100 seconds after the
        // question.
        stub.addHistory("u1", "b1", "to_service", "Where is my order?", 1700000000)
        stub.addHistory("u1", "b1", "to_visiter", "It ships today", 1700000100)
        stub.faq["b1"] = mutableListOf("How do I top up?" to "Open the wallet and pick a channel")
        val activity = openChat("u1")
        // The FAQ shows as one text row whose questions are numbered as "1.question;".
        waitUntil("history and FAQ") { "It ships today" in texts(activity) && texts(activity).any { it.contains("1.How do I top up?;") } }

        val faq = rows(activity).first { it.text.contains("1.How do I top up?;") }
        (faq.text as Spanned).getSpans(0, faq.text.length, ClickableSpan::class.java).single().onClick(faq)
        waitUntil("FAQ bubbles") { texts(activity).containsAll(listOf("How do I top up?", "Open the wallet and pick a channel")) }

        // The second visit reads the page the first one stored, without asking the server again.
        val again = openChat("u1")
        waitUntil("local history") { "Where is my order?" in texts(again) && "It ships today" in texts(again) }
        // historyRequests gets one entry per server history fetch, so a single u1 proves that the
        // second visit read the stored page.
        assertEquals(listOf("u1"), stub.historyRequests)
    }

    @Test
    fun sendTextOpensSessionIsReadAnsweredAndResentAfterError() {
        val activity = openChat("u2")
        // Sending waits for both the channel subscription and the first history page, so the new
        // message cannot land inside that page and pushed replies are not missed.
        waitUntil("channel") { stub.isSubscribed("u2") && ready(activity, "u2") }
        type(activity, "Hello")
        activity.findViewById<View>(R.id.btnSend).performClick()
        // state reads the shown tvState label of the row whose text is exactly Hello.
        waitUntil("sent and welcomed") { state(activity, "Hello") == "Sent" && "Welcome, how can I help?" in texts(activity) }
        assertTrue(stub.messages.any { it.visitorId == "u2" && it.content == "Hello" && it.serviceId == "a1" })

        type(activity, "Still there")
        // Setting the text alone, without a send, is enough for the stub to receive it as a typing
        // notice.
        waitUntil("typing notice") { "Still there" in stub.typingReceived }
        stub.agentTyping("u2", "Amy is typing")
        waitUntil("typing tip") { activity.findViewById<TextView>(R.id.tvTips).run { isShown && text == "Amy is typing" } }
        stub.agentSays("u2", "Yes, how can I help?")
        // The agent's reply also turns the earlier Hello from Sent to Read, and after it the
        // typing tip is hidden.
        waitUntil("answer and read mark") { "Yes, how can I help?" in texts(activity) && state(activity, "Hello") == "Read" }
        assertFalse(activity.findViewById<View>(R.id.tvTips).isShown)

        // The send after this flag is expected to fail, leaving the error icon; tapping that icon
        // resends the message, and this time it must reach Sent.
        stub.failNextChat = true
        type(activity, "Again")
        activity.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("error mark") { row(activity, "Again")?.findViewById<View>(R.id.ivError)?.isShown == true }
        row(activity, "Again")!!.findViewById<View>(R.id.ivError).performClick()
        waitUntil("resent") { state(activity, "Again") == "Sent" }
        assertTrue(stub.messages.any { it.visitorId == "u2" && it.content == "Again" })

        // The read mark is stored, so the next visit shows it from the local history.
        val again = openChat("u2")
        waitUntil("stored read mark") { state(again, "Hello") == "Read" }
    }

    @Test
    fun sessionResultCodesQueueNoAgentAndBan() {
        // With no agent online, the tip shows and the input is disabled before anything is typed.
        stub.agentsOnline = false
        val noAgent = openChat("u3")
        waitUntil("no agent tip") { tips(noAgent) == "No agent is online" }
        assertFalse(noAgent.findViewById<EditText>(R.id.etContent).isEnabled)

        stub.agentsOnline = true
        // A queue of 2 still lets the message reach the stub, but the tip shows the visitor's
        // place in the queue.
        stub.queueLength = 2
        val queued = openChat("u4")
        waitUntil("content") { ready(queued, "u4") }
        type(queued, "Hi")
        queued.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("queue tip and message") { tips(queued) == "You are number 2 in the queue" && stub.messages.any { it.visitorId == "u4" } }

        stub.queueLength = 0
        // A banned b1 stops the send itself: the tip shows, the input is disabled and no u5
        // message reaches the stub.
        stub.bannedBusinesses.add("b1")
        val banned = openChat("u5")
        waitUntil("content") { ready(banned, "u5") }
        type(banned, "Hi")
        banned.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("ban tip") { tips(banned) == "This service has been suspended" }
        assertFalse(banned.findViewById<EditText>(R.id.etContent).isEnabled)
        assertTrue(stub.messages.none { it.visitorId == "u5" })
    }

    @Test
    fun sendPictureThenViewItAndPlayAnAgentVideo() {
        // Registers MediaProvider under the same authority as the Uri returned from the picker
        // below.
        Robolectric.setupContentProvider(MediaProvider::class.java, "cssdk.test.media")
        val activity = openChat("u6")
        // The file that the provider resolves photo.png to; its bytes are later matched against
        // the stub's uploads.
        File(activity.cacheDir, "photo.png").writeBytes(byteArrayOf(1, 2, 3, 4))
        waitUntil("content") { ready(activity, "u6") }
        activity.findViewById<View>(R.id.btnPicture).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", pick.intent.type)
        // Answers the recorded pick as a gallery would, with a content Uri whose last segment
        // names the cache file.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://cssdk.test.media/photo.png")))

        // The picture message is found by type 1, and the agent's video below is sent with type 2.
        waitUntil("picture sent") { stub.messages.any { it.visitorId == "u6" && it.type == 1 } }
        val sent = stub.messages.first { it.visitorId == "u6" && it.type == 1 }
        assertTrue(stub.uploads.values.any { it.contentEquals(byteArrayOf(1, 2, 3, 4)) })
        assertTrue(sent.content.startsWith(stub.baseUrl() + "/oss/chat/u6/"))
        waitUntil("sent mark") { mediaRows(activity).any { it.findViewById<TextView>(R.id.tvState)?.text == "Sent" } }
        // A single media row so far; tapping its image opens the preview with the uploaded URL.
        mediaRows(activity).single().findViewById<View>(R.id.ivContent).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(PrePictureActivity::class.java.name, preview.component?.className)
        assertEquals(sent.content, preview.getStringExtra("params_image_url"))
        // The preview screen is built from its intent to check that it starts with that extra.
        Robolectric.buildActivity(PrePictureActivity::class.java, preview).setup()

        stub.agentSays("u6", stub.baseUrl() + "/oss/chat/clip.mp4", type = 2)
        // The agent's video adds a second media row, which comes after the picture.
        waitUntil("agent video") { mediaRows(activity).size == 2 }
        mediaRows(activity).last().findViewById<View>(R.id.ivContent).performClick()
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        assertEquals(stub.baseUrl() + "/oss/chat/clip.mp4", player.getStringExtra("param_url"))
        Robolectric.buildActivity(PlayerActivity::class.java, player).setup()
    }

    @Test
    fun emojiPanelAndPullForOlderMessages() {
        for (i in 1..12) stub.addHistory("u7", "b1", "to_visiter", "m$i", 1700000000L + i)
        val activity = openChat("u7")
        // Twelve messages one second apart: the first page shows m3 to m12 but not m2, so a page
        // holds ten.
        waitUntil("latest page") { texts(activity).containsAll(listOf("m3", "m12")) }
        assertFalse("m2" in texts(activity))

        val list = activity.findViewById<View>(R.id.refreshLayout)
        val time = SystemClock.uptimeMillis()
        // A drag of 20 moves, each 40 px and 16 ms apart, pulls the list down from y 200 to y
        // 1000, which starts the refresh for older messages.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 200f, 0))
        for (step in 1..20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, MotionEvent.ACTION_MOVE, 200f, 200f + step * 40, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 200f, 1000f, 0))
        // The older page adds m1 and m2 before the rows already shown, and m12 stays visible.
        waitUntil("older page") { texts(activity).containsAll(listOf("m1", "m2", "m12")) }

        activity.findViewById<View>(R.id.btnEmoji).performClick()
        val panel = activity.findViewById<RecyclerView>(R.id.rvEmoji)
        waitUntil("emoji panel") { panel.isShown && panel.childCount > 0 }
        // The second item of the emoji panel puts its bracketed code into the input, checked on
        // the next line.
        panel.getChildAt(1).performClick()
        assertEquals("[微笑]", activity.findViewById<EditText>(R.id.etContent).text.toString())
        activity.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("emoji message") { stub.messages.any { it.visitorId == "u7" && it.content == "[微笑]" } }
        val bubble = rows(activity).first { it.text.toString() == "[微笑]" }
        // Once sent, the code shows in its bubble as exactly one CenteredImageSpan.
        assertEquals(1, (bubble.text as Spanned).getSpans(0, bubble.text.length, CenteredImageSpan::class.java).size)
    }

    /** The user opens customer service, which the config sends to the in-app chat. */
    private fun openChat(visitor: String): FragmentActivity {
        // Only show_id and nickname are set before the route runs.
        UserLiveData.getInstance().value = User().apply { show_id = visitor; nickname = "Visitor $visitor" }
        RouteNavigator.openCustomerService()
        var intent: Intent? = null
        // The route starts the screen from the application, whose shadow records the intent, so
        // the test builds CsdActivity from that intent.
        waitUntil("chat screen") { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val controller = Robolectric.buildActivity(CsdActivity::class.java, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Gives up after 15 seconds of wall time. Each turn advances the looper's clock by 50 ms,
        // then sleeps 20 ms so background network calls can finish.
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("Timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    private fun type(activity: FragmentActivity, text: String) = activity.findViewById<EditText>(R.id.etContent).setText(text)

    /** The chat shows and its first history page has been asked for, so later messages are not in it. */
    private fun ready(activity: FragmentActivity, visitor: String) =
        !activity.findViewById<View>(R.id.pageStateView).isShown && visitor in stub.historyRequests

    /**
     * Null when the tip view is hidden, so comparing against a string also checks that it shows.
     */
    private fun tips(activity: FragmentActivity) =
        activity.findViewById<TextView>(R.id.tvTips).let { if (it.isShown) it.text.toString() else null }

    /**
     * Only the children the RecyclerView has laid out, not every item in its adapter.
     */
    private fun items(activity: FragmentActivity): List<View> =
        activity.findViewById<RecyclerView>(R.id.rvMessage).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * Drops rows without a tvContent, such as media rows, and any text view that is hidden.
     */
    private fun rows(activity: FragmentActivity): List<TextView> =
        items(activity).mapNotNull { it.findViewById<TextView>(R.id.tvContent) }.filter { it.isShown }

    private fun texts(activity: FragmentActivity): List<String> = rows(activity).map { it.text.toString() }

    /**
     * The first laid-out row whose shown text equals text exactly, or null if there is none.
     */
    private fun row(activity: FragmentActivity, text: String): View? =
        items(activity).firstOrNull { it.findViewById<TextView>(R.id.tvContent)?.let { tv -> tv.isShown && tv.text.toString() == text } == true }

    /**
     * Null when the row is missing or its state label is hidden.
     */
    private fun state(activity: FragmentActivity, text: String): String? =
        row(activity, text)?.findViewById<TextView>(R.id.tvState)?.takeIf { it.isShown }?.text?.toString()

    /**
     * Rows with a shown ivContent, which are the picture and video messages.
     */
    private fun mediaRows(activity: FragmentActivity): List<View> =
        items(activity).filter { it.findViewById<ImageView>(R.id.ivContent)?.isShown == true }

    /** The gallery: a picked content Uri resolves to a file of that name in the cache folder. */
    class MediaProvider : ContentProvider() {
        /**
         * Returns true so that setupContentProvider can register the provider.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(File(context!!.cacheDir, uri.lastPathSegment!!).path)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
