/*
 * Robolectric tests run common's jobs end to end against the backend object that `app.stub`
 * exposes. Each test seeds that object and `UserLiveData`, then triggers a route through
 * `RouteNavigator` or ARouter. Robolectric only records activity starts, so each test takes the
 * recorded intent and builds that activity itself. `backFromLiveRoom` is the shared trigger for
 * several tests. After a screen gets its result back from the live player, the tests expect what
 * the achievement notice request (`GetNoticeInfo`) leads to: a popup, the account notice, the
 * maintenance screen or a network toast.
 */
package com.selreria.common

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.activity.CropImageActivity
import com.selreria.common.activity.DeviceInfoActivity
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ApiService
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.user.User
import com.selreria.common.dialog.AchievedReachDialogFragment
import com.selreria.common.fragment.RichTextFragment
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.main.feature.browser.BrowserActivity
import com.selreria.main.feature.maintenance.SysMaintenanceActivity
import com.selreria.main.feature.user.edit.EditInfoActivity
import com.selreria.main.ui.dialog.AccountExceptionActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Common's jobs: route guard, global error handling, achievements, upload, customer service, device info, rich text, balance. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class CommonJobsTest {
    /**
     * Typed as `CommonTestApp` so tests can reach `stub`, which that application sets up in
     * `onCreate`.
     */
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()

    /** The next screen of [screen] the app starts, passing over others (a live room opened before). */
    private fun started(screen: Class<*>): Intent {
        // Each poll pops one recorded start, so starts of other classes are consumed and dropped
        // until one for `screen` turns up.
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == screen.name }?.also { intent = it } != null }
        return intent!!
    }

    /**
     * The user is registered with the stub and put in `UserLiveData` with a Bearer token. Passing
     * `token` replaces the stub's own token with one it did not issue, as the expired-token test
     * does.
     */
    private fun login(showId: String, token: String? = null) {
        val user = app.stub.addUser(showId)
        UserLiveData.getInstance().value = User().apply { show_id = showId; token_type = "Bearer"; access_token = token ?: user.token }
    }

    /**
     * Depth-first list of every `TextView` text under `v`. Leaves that are not text views add
     * nothing, so a view with no text gives an empty list.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** The user is on a screen and comes back to it from a live room (the player's request code 99). */
    private fun backFromLiveRoom(): AppCompatActivity {
        // Any screen can host the result; `EditInfoActivity` only has to be started for result by
        // the player route below.
        val screen = Robolectric.buildActivity(EditInfoActivity::class.java).setup().get()
        // An empty room list at index 0 is enough for the player to be started for result from the
        // current screen.
        RouteNavigator.openLivePlayer(arrayOf(), 0, LiveListCategoryParams())
        var room: Intent? = null
        // The room intent is kept so the result can be delivered against the same request.
        waitFor { shadowOf(screen).nextStartedActivityForResult?.also { room = it.intent } != null }
        // Hands `RESULT_OK` back as if the room closed, which is what sets off the notice request
        // the tests check.
        shadowOf(screen).receiveResult(room, Activity.RESULT_OK, null)
        return screen
    }

    @Test
    fun guestIsSentToLoginAndTheGuardedRouteEndsInterrupted() {
        // No user, so both routes below must be stopped by the login guard.
        UserLiveData.getInstance().value = null
        RouteNavigator.openAnnouncementList()
        var interrupted = false
        // `onInterrupt` is the only callback that sets the flag, so a route that arrives leaves it
        // false.
        ARouter.getInstance().build("/main/rank_activity").navigation(app, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {}
            override fun onInterrupt(postcard: Postcard?) {
                interrupted = true
            }
        })
        val screens = mutableListOf<String>()
        waitFor {
            // Every recorded start is collected. Both the announcement route and the rank route
            // should each give one `LoginActivity` start.
            shadowOf(app).nextStartedActivity?.let { screens += it.component!!.className }
            interrupted && screens.size == 2
        }
        assertEquals(listOf(LoginActivity::class.java.name, LoginActivity::class.java.name), screens)
    }

    @Test
    fun achievementReachedInTheRoomPopsUpOnReturn() {
        login("a1")
        app.stub.notices["a1"] = mutableListOf(mapOf("number" to 3, "name" to "Night owl", "icon_uri" to ""))
        val screen = backFromLiveRoom()
        var popup: DialogFragment? = null
        // The popup is looked up by tag and counts as shown only once its view exists.
        waitFor { (screen.supportFragmentManager.findFragmentByTag("AchievedReachDialogFragment") as? DialogFragment)?.also { popup = it }?.view != null }
        assertTrue(popup is AchievedReachDialogFragment)
        assertTrue(texts(popup!!.requireView()).containsAll(listOf("Night owl", app.getString(R.string.common_achieved_reward_number, "3"))))
        // The close icon must dismiss the dialog, so the fragment manager then drops the tag.
        popup!!.requireView().findViewById<View>(R.id.achieve_dialog_ivchose).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("AchievedReachDialogFragment") == null }
    }

    @Test
    fun expiredTokenForcesLogoutThroughTheAccountNotice() {
        // The stub did not issue `expired-token`, and the test expects the account notice with the
        // token-expired text.
        login("a2", token = "expired-token")
        backFromLiveRoom()
        val notice = started(AccountExceptionActivity::class.java)
        assertEquals(app.getString(R.string.common_tips_token_expires), notice.getStringExtra("arg_content"))

        // Building from the captured intent passes `arg_content` and the other extras to the
        // activity.
        val activity = Robolectric.buildActivity(AccountExceptionActivity::class.java, notice).setup().get()
        var confirm: TextView? = null
        // The confirm button sits in a fragment's view, so each attached fragment is searched
        // until one has `tvPositive`.
        waitFor { activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<TextView>(R.id.tvPositive) }?.also { confirm = it } != null }
        confirm!!.performClick()
        started(LoginActivity::class.java)
        // Confirming both opens login and clears the signed-in user.
        waitFor { UserLiveData.getInstance().value == null }
    }

    @Test
    fun serverFailureShowsTheNetworkToast() {
        login("a3")
        app.stub.route("GET", "/App/Achievement_AchievementApi/GetNoticeInfo") { MockResponse().setResponseCode(503) }
        backFromLiveRoom()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.common_network_request_failed) }
    }

    @Test
    fun maintenanceAnswerOpensTheMaintenanceNoticeWithoutAnErrorToast() {
        login("a6")
        // The maintenance answer carries this message, which must reach `tvMsg` unchanged.
        app.stub.maintenance = "Back at ten"
        backFromLiveRoom()
        val notice = started(SysMaintenanceActivity::class.java)
        val screen = Robolectric.buildActivity(SysMaintenanceActivity::class.java, notice).setup().get()
        assertEquals("Back at ten", screen.findViewById<TextView>(R.id.tvMsg).text.toString())
        // No toast at all may be shown alongside the maintenance screen.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun avatarIsPickedCroppedUploadedAndSetOnTheProfile() {
        login("a4")
        // `oss_src` is set to 2, and `loadGlobalConfig` reads it in before the screen opens.
        app.stub.globalConfig["oss_src"] = 2
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        val photo = File(app.cacheDir, "photo.png")
        // A real 64×64 PNG, so the crop screen has an image it can decode.
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A made-up gallery activity that takes `ACTION_PICK` on `content` data, so the album pick
        // intent can be resolved.
        val gallery = ComponentName("gallery", "gallery.Pick")
        shadowOf(app.packageManager).addActivityIfNotPresent(gallery)
        shadowOf(app.packageManager).addIntentFilterForActivity(gallery,
            IntentFilter(Intent.ACTION_PICK).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("content") })
        val screen = Robolectric.buildActivity(EditInfoActivity::class.java).setup().get()

        // The avatar row opens a chooser fragment. Its album entry is found by its text among
        // every view of every attached fragment.
        screen.findViewById<View>(com.selreria.main.R.id.navAvatar).performClick()
        var album: TextView? = null
        waitFor { screen.supportFragmentManager.fragments.mapNotNull { it.view }.flatMap { allViews(it) }
            .filterIsInstance<TextView>().firstOrNull { it.text == app.getString(R.string.common_photo_album) }?.also { album = it } != null }
        album!!.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        // The picked photo comes back as a `file:` Uri pointing at the PNG written above.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        var crop: Intent? = null
        waitFor { shadowOf(screen).nextStartedActivityForResult?.also { crop = it.intent } != null }
        assertEquals(CropImageActivity::class.java.name, crop!!.component!!.className)
        // The crop screen is built from the captured intent and run for real. Its result code and
        // data are then handed back to the profile screen.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop).setup().get()
        cropper.findViewById<View>(R.id.crop_btn).performClick()
        waitFor { cropper.isFinishing }
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        // Key `avatar/a4/1.jpg` must show up in three places: on the live user, in the stub's user
        // fields, and as a non-empty upload.
        waitFor { UserLiveData.getInstance().value?.avatar == "avatar/a4/1.jpg" }
        assertEquals("avatar/a4/1.jpg", app.stub.users["a4"]!!.fields["avatar"])
        assertTrue(app.stub.uploads["avatar/a4/1.jpg"]!!.isNotEmpty())
    }

    /**
     * Unlike `texts`, each `ViewGroup` is listed itself before its children.
     */
    private fun allViews(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else listOf(v)

    @Test
    fun customerServiceOpensTheConfiguredPageWithTheUsersDetails() {
        login("a5")
        UserLiveData.getInstance().value!!.nickname = "Ann"
        // Each `upload_args` entry maps a query parameter (`field`) to a user property
        // (`content`). Here `uid` comes from `show_id` and `name` from `nickname`.
        app.stub.globalConfig["customer"] = mapOf("type" to 2, "customer_url" to app.stub.url + "/cs?site=7",
            "upload_args" to listOf(mapOf("field" to "uid", "content" to "show_id"), mapOf("field" to "name", "content" to "nickname")))
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        RouteNavigator.openCustomerService()
        val page = started(BrowserActivity::class.java)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, page).setup().get()
        // The URL already has `?site=7`, so the parameters are appended with `&`. That gives
        // `/cs?site=7&uid=a5&name=Ann`.
        assertEquals(app.stub.url + "/cs?site=7&uid=a5&name=Ann", shadowOf(browser.findViewById<WebView>(com.selreria.main.R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun deviceInfoShowsTheDeviceAndSavesItsScreenshot() {
        // Saving the screenshot needs storage write access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        RouteNavigator.openDeviceInfo()
        val activity = Robolectric.buildActivity(DeviceInfoActivity::class.java, started(DeviceInfoActivity::class.java)).setup().get()
        assertTrue(texts(activity.findViewById(R.id.diivModel)).any { it == Build.MODEL })

        // `tvRight` saves the screenshot. Success is shown by the toast and by exactly one image
        // row in `MediaStore`.
        activity.findViewById<TextView>(R.id.tvRight).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.common_save_success), ShadowToast.getTextOfLatestToast())
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use {
            assertEquals(1, it!!.count)
        }
    }

    @Test
    fun privacyPolicyOpensAsARichTextPage() {
        app.stub.contents["privacy"] = "<p>We keep your data safe.</p>"
        // The content is fetched through the real API client from `contents["privacy"]`, then
        // handed to the route.
        val content = runBlocking { ApiService.getApi().getPrivacyPolicy().apiData().content }
        RouteNavigator.openRichText("Privacy policy", content)
        val activity = Robolectric.buildActivity(RichTextActivity::class.java, started(RichTextActivity::class.java)).setup().get()
        waitFor { activity.findViewById<WebView>(R.id.webView) != null }

        assertEquals("Privacy policy", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        val page = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        // On failure the page data is printed, so a mismatch shows what was loaded.
        assertTrue(page.data, page.data.contains("We keep your data safe."))
    }

    @Test
    fun aRichTextPageShowsItsContentOnceAfterARotation() {
        RouteNavigator.openRichText("Rules", "<p>Rules</p>")
        val controller = Robolectric.buildActivity(RichTextActivity::class.java, started(RichTextActivity::class.java)).setup()
        // `recreate` stands in for a rotation. The restored activity must not add a second
        // `RichTextFragment` alongside the restored one.
        controller.recreate()
        val activity = controller.get()
        // Pending transactions are run first, so a duplicate add would be counted.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<RichTextFragment>().size)
    }

    @Test
    fun balanceRefreshReachesTheUserAndIsKeptInTheDatabase() {
        login("u3")
        app.stub.users["u3"]!!.balance = 42.75
        // `updateBalance` must set the balance on the live user before it returns. The database
        // write is waited for separately.
        runBlocking { AppConfigLoader().updateBalance() }
        assertEquals(42.75, UserLiveData.getInstance().value!!.balance, 0.0)
        waitFor { runBlocking { AppDatabase.getInstance().userDao().getUser("u3") }?.balance == 42.75 }
        // 42.75 is formatted with two decimals, giving `"42.75"`.
        assertEquals("42.75", UserLiveData.getInstance().value!!.formatBalance())
    }

    @Test
    fun askingWhetherImagesAreCachedKeepsNoFileOpenPerQuestion() {
        // The first call opens any one-time resources before the baseline is counted.
        ImageLoader.isCached("https://img.test/a.png")
        // Counts this process's open file descriptors; `/proc/self/fd` is Linux only.
        val open = File("/proc/self/fd").list()!!.size
        repeat(30) { ImageLoader.isCached("https://img.test/$it.png") }
        // Thirty questions may raise the count by at most 9.
        assertTrue(File("/proc/self/fd").list()!!.size < open + 10)
    }
}
