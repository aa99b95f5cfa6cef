package com.selreria.common

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class RichTextTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    @Test
    fun privacyPolicyOpensAsARichTextPage() {
        app.stub.contents["privacy"] = "<p>We keep your data safe.</p>"
        val content = runBlocking { ApiService.getApi().getPrivacyPolicy().apiData().content }
        RouteNavigator.openRichText("Privacy policy", content)
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(RichTextActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<WebView>(R.id.webView) != null }

        assertEquals("Privacy policy", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val page = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data, page.data.contains("We keep your data safe."))
    }
}
