package com.selreria.common

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.activity.H5Activity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class H5PageTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    private fun zipOf(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip -> entries.forEach { (n, t) -> zip.putNextEntry(ZipEntry(n)); zip.write(t.toByteArray()) } }
    }.toByteArray()

    @Test
    fun guardPageLoadsTheAppPackageAndAnswersThePagesGetThroughTheApi() {
        val stub = app.stub
        val user = stub.addUser("u1", balance = 88.5)
        val md5 = stub.addFile("/h5/app.zip", zipOf("app/index.html" to "<html>app</html>"))
        stub.globalConfig["h5_app_url"] = stub.url + "/h5/app.zip"
        stub.globalConfig["h5_app_url_md5"] = md5
        UserLiveData.getInstance().value = User().apply { show_id = "u1"; token_type = "Bearer"; access_token = user.token }
        runBlocking { AppConfigLoader().loadGlobalConfig() }

        RouteNavigator.openGuard()
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        assertEquals(H5Activity::class.java.name, intent!!.component!!.className)
        val activity = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("H5cp/app/index.html#/personCenter/guard"))

        val bridge = shadowOf(webView).getJavascriptInterface("HSApi") as com.selreria.common.fragment.H5Fragment.JsBridge
        bridge.get("/App/User_User/Balance")
        waitFor { shadowOf(webView).lastEvaluatedJavascript?.contains("getNetReq") == true }
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.contains("\"balance\":88.5") && js.contains("\"interface\""))
    }
}
