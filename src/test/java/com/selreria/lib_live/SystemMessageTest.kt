package com.selreria.lib_live

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.feature.live.message.v.SystemMessageActivity
import com.selreria.stub.sendSystemMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The system message list: the user's messages, with the order number inside one made a link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class SystemMessageTest {
    private val stub = ApplicationProvider.getApplicationContext<CommonTestApp>().stub

    @Test
    fun theListShowsTheUsersMessagesWithTheOrderLinked() {
        val user = stub.addUser("reader")
        UserLiveData.getInstance().value = User().apply { show_id = "reader"; token_type = "Bearer"; access_token = user.token }
        stub.sendSystemMessage("reader", "Order A77 was paid", order = "A77")
        stub.sendSystemMessage("someone", "Not for you")

        val activity = Robolectric.buildActivity(SystemMessageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if ((list.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(10)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.adapter!!.itemCount)
        val text = list.getChildAt(0).findViewById<TextView>(R.id.tvContent).text as Spanned
        assertEquals("Order A77 was paid", text.toString())
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("A77", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
    }
}
