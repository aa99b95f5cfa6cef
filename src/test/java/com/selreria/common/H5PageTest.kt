/*
 * Robolectric tests for the H5 pages. These are zip packages served by the backend object, checked
 * by md5, unpacked under an `H5cp` directory and loaded into a `WebView`. Pages call back into the
 * app through the `JsBridge` registered as `HSApi`. The tests call that bridge directly and
 * inspect the URLs and script the WebView shadow recorded. `H5ResManager.checkAndLoadRes` is
 * tested on its own: it downloads each listed package whose md5 changed and installs only those
 * whose bytes match the md5.
 */
package com.selreria.common

import android.content.Intent
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.activity.H5Activity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.user.User
import com.selreria.common.fragment.H5SendCodeCheckDialogFragment
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.H5ResManager
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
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
class H5PageTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    /**
     * Builds a zip in memory, each pair being entry name and text. `use` closes the stream and
     * writes the zip's central directory before the bytes are taken.
     */
    private fun zipOf(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip -> entries.forEach { (n, t) -> zip.putNextEntry(ZipEntry(n)); zip.write(t.toByteArray()) } }
    }.toByteArray()

    @Test
    fun guardPageLoadsTheAppPackageAndAnswersThePagesGetThroughTheApi() {
        val stub = app.stub
        val user = stub.addUser("u1", balance = 88.5)
        val md5 = stub.addFile("/h5/app.zip", zipOf("app/index.html" to "<html>app</html>"))
        // The package URL and its md5 come from the global config, so `loadGlobalConfig` has to
        // run before the route opens.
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
        // The package is unpacked under `H5cp/app`. The guard screen loads its `index.html` with
        // the `#/personCenter/guard` route.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("H5cp/app/index.html#/personCenter/guard"))

        val bridge = shadowOf(webView).getJavascriptInterface("HSApi") as com.selreria.common.fragment.H5Fragment.JsBridge
        // The answer comes back asynchronously as script calling `getNetReq`. The test waits for
        // that script before checking it for the balance and an `interface` key.
        bridge.get("/App/User_User/Balance")
        waitFor { shadowOf(webView).lastEvaluatedJavascript?.contains("getNetReq") == true }
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(js, js.contains("\"balance\":88.5") && js.contains("\"interface\""))
    }

    @Test
    fun aGuestPageAskingForTheBalanceGetsZero() {
        val md5 = app.stub.addFile("/h5/app.zip", zipOf("app/index.html" to "<html>app</html>"))
        app.stub.globalConfig["h5_app_url"] = app.stub.url + "/h5/app.zip"
        app.stub.globalConfig["h5_app_url_md5"] = md5
        UserLiveData.getInstance().value = null
        runBlocking { AppConfigLoader().loadGlobalConfig() }

        RouteNavigator.openGuard()
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val activity = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        val bridge = shadowOf(webView).getJavascriptInterface("HSApi") as com.selreria.common.fragment.H5Fragment.JsBridge
        // With no signed-in user, `getBalance` answers the string `"0"`.
        assertEquals("0", bridge.getBalance())
    }

    @Test
    fun thePageLoadsItsOwnRoutesButNoOtherHostThroughTheBridge() {
        val md5 = app.stub.addFile("/h5/app.zip", zipOf("app/index.html" to "<html>app</html>"))
        app.stub.globalConfig["h5_app_url"] = app.stub.url + "/h5/app.zip"
        app.stub.globalConfig["h5_app_url_md5"] = md5
        runBlocking { AppConfigLoader().loadGlobalConfig() }

        RouteNavigator.openGuard()
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val webView = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get().findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(webView).lastLoadedUrl != null }
        val bridge = shadowOf(webView).getJavascriptInterface("HSApi") as com.selreria.common.fragment.H5Fragment.JsBridge
        // Same package file as the loaded page, with only the hash route swapped to the wallet, so
        // the bridge must load it.
        val route = shadowOf(webView).lastLoadedUrl.substringBefore('#') + "#/personCenter/wallet"
        bridge.loadUrl(route)
        waitFor { shadowOf(webView).lastLoadedUrl == route }
        bridge.loadUrl("https://elsewhere.example/page.html")
        // Runs any load posted to the main thread, so the check below sees the foreign URL was
        // refused and the wallet route is still the last one.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(route, shadowOf(webView).lastLoadedUrl)
    }

    /**
     * Adds `<cname>/index.html` to a zip served at `/h5-game/<cname>.zip`. Returns the entry the
     * package list uses: the name, the real md5 and the path without a leading slash.
     */
    private fun pack(cname: String, text: String): Map<String, String> {
        val md5 = app.stub.addFile("/h5-game/$cname.zip", zipOf("$cname/index.html" to text))
        return mapOf("cname" to cname, "md5" to md5, "path" to "h5-game/$cname.zip")
    }

    @Test
    fun humanCheckDownloadsItsPackageAndHandsTheTokenToTheCaller() {
        // The captcha package is second in the list, so its md5 is `packs[1]`.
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
        // Called by reflection the way the page's script would call it. The token must reach the
        // callback given to `showAndCallback`.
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
        // Gives the second check time to download if it wrongly would. `served` must still list
        // one request.
        Thread.sleep(300)
        assertEquals(listOf("/h5-game/game1.zip"), app.stub.served)

        // New content means a new md5, so the next check must download again and overwrite
        // `index.html`.
        app.stub.packs[0] = pack("game1", "v2")
        H5ResManager.checkAndLoadRes()
        waitFor { H5ResManager.getCacheMd5ByCName("game1") == app.stub.packs[0]["md5"] }
        assertEquals(2, app.stub.served.size)
        assertEquals("v2", java.io.File(H5ResManager.getMatchGameResDir("game1"), "index.html").readText())
    }

    @Test
    fun aPackageThatDoesNotMatchItsMd5IsNotInstalled() {
        // `+` replaces the `md5` key, so the advertised md5 no longer matches the served bytes.
        app.stub.packs += pack("game2", "tampered") + ("md5" to "0123456789abcdef0123456789abcdef")
        app.stub.packs += pack("game3", "v1")
        H5ResManager.checkAndLoadRes()
        // `game3` is installed after `game2`'s mismatch, so one bad package does not stop the
        // others.
        waitFor { H5ResManager.getCacheMd5ByCName("game3") == app.stub.packs[1]["md5"] }
        // No md5 is recorded for `game2` and no directory is created for it.
        assertEquals("", H5ResManager.getCacheMd5ByCName("game2"))
        assertTrue(!H5ResManager.getMatchGameResDir("game2").exists())
    }
}
