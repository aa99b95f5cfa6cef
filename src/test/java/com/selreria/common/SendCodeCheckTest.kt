package com.selreria.common

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.fragment.H5SendCodeCheckDialogFragment
import com.selreria.common.utils.H5ResManager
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
class SendCodeCheckTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    private fun pack(cname: String, text: String): Map<String, String> {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("$cname/index.html")); it.write(text.toByteArray()) }
        }.toByteArray()
        val md5 = app.stub.addFile("/h5-game/$cname.zip", zip)
        return mapOf("cname" to cname, "md5" to md5, "path" to "h5-game/$cname.zip")
    }


    @Test
    fun humanCheckDownloadsItsPackageAndHandsTheTokenToTheCaller() {
        app.stub.packs += listOf(pack("component", "c"), pack("send_code_captcha", "captcha"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var token: String? = null
        val dialog = H5SendCodeCheckDialogFragment.newInstance("13800000000", null)
        dialog.showAndCallback(activity.supportFragmentManager, "check", activity) { token = it }

        val webView = { dialog.view?.findViewById<WebView>(R.id.webView) }
        waitFor { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        assertTrue(shadowOf(webView()).lastLoadedUrl.endsWith("H5cp/send_code_captcha/index.html"))
        assertEquals(app.stub.packs[1]["md5"], H5ResManager.getCacheMd5ByCName("send_code_captcha"))

        val bridge = shadowOf(webView()).getJavascriptInterface("HSApi")
        bridge.javaClass.getMethod("onSuccess", String::class.java).apply { isAccessible = true }.invoke(bridge, "verified-123")
        waitFor { token != null }
        assertEquals("verified-123", token)
    }

    @Test
    fun packagesAreDownloadedAgainOnlyWhenTheirMd5Changes() {
        app.stub.packs += pack("game1", "v1")
        H5ResManager.checkAndLoadRes()
        waitFor { H5ResManager.getCacheMd5ByCName("game1") == app.stub.packs[0]["md5"] }
        H5ResManager.checkAndLoadRes()
        Thread.sleep(300)
        assertEquals(listOf("/h5-game/game1.zip"), app.stub.served)

        app.stub.packs[0] = pack("game1", "v2")
        H5ResManager.checkAndLoadRes()
        waitFor { H5ResManager.getCacheMd5ByCName("game1") == app.stub.packs[0]["md5"] }
        assertEquals(2, app.stub.served.size)
        assertEquals("v2", java.io.File(H5ResManager.getMatchGameResDir("game1"), "index.html").readText())
    }

    @Test
    fun aPackageThatDoesNotMatchItsMd5IsNotInstalled() {
        app.stub.packs += pack("game2", "tampered") + ("md5" to "0123456789abcdef0123456789abcdef")
        app.stub.packs += pack("game3", "v1")
        H5ResManager.checkAndLoadRes()
        waitFor { H5ResManager.getCacheMd5ByCName("game3") == app.stub.packs[1]["md5"] }
        assertEquals("", H5ResManager.getCacheMd5ByCName("game2"))
        assertTrue(!H5ResManager.getMatchGameResDir("game2").exists())
    }
}
