/*
 * Exercises the app's start-up end to end under Robolectric, with an Application created lazily on
 * first access. Tests launch the activity the package manager resolves for MAIN/LAUNCHER and
 * answer permission requests by feeding results back. They poll the main looper with waitFor until
 * a fragment is shown, a request reaches the backend stub or an intent is started. The companion
 * starts a licence server once per JVM and publishes its URL before any Application exists. Each
 * launched controller is kept in started, so newProcess can destroy the ones still alive and reset
 * the static singletons the next test would otherwise inherit.
 */
package com.selreria.live

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alberio.server.ApmServerStandIn
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.google.firebase.messaging.RemoteMessage
import com.selreria.common.app.AppContext
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.user.User
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.livedata.AppInitLiveData
import com.selreria.common.livedata.LocationLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.SPHelper
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.main.MyFirebaseMessagingService
import com.selreria.main.feature.main.MainFragment
import com.selreria.main.feature.main.live.LiveFragment
import com.selreria.main.feature.splash.SplashFragment
import com.selreria.main.feature.splash.SplashMainActivity
import com.selreria.stub.BackendStub
import com.selreria.stub.PublicIpStub
import com.selreria.stub.addRoom
import com.selreria.stub.main
import com.selreria.stub.start
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.update.refactoring.UpdateManager
import com.selreria.update.refactoring.v.UpdateDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The program's start, driven from the launcher as a user would: the Application (created lazily,
 * after the stand-ins are up), the splash, the main screen, the tourist login, the forced update,
 * a push and the Live tab's nearby rooms.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartJobsTest {
    private lateinit var stub: BackendStub
    /**
     * Requests drained from the stub server so far; paths() appends to it, and tests read it after
     * calling paths().
     */
    private val requests = mutableListOf<RecordedRequest>()
    /**
     * Every controller built by launcher(), for newProcess to tear down those still alive.
     */
    private val started = mutableListOf<ActivityController<FragmentActivity>>()

    companion object {
        /** The performance SDK's licence server, asked once by the first Application of this JVM. */
        private val apm = ApmServerStandIn().also {
            // The server is started first, so url() can name its bound port.
            it.start()
            // With @LazyApplication no Application exists yet when the companion initialises, so
            // the SDK finds this property once the first test creates it.
            System.setProperty("alberio.muf.auth_url", it.url(ApmServerStandIn.AUTH_PATH))
        }
    }

    @Before
    fun standIns() {
        // Runs before any test calls app(), so the stub is up when the lazily created Application
        // starts.
        stub = BackendStub.shared()
        PublicIpStub.shared()
    }

    /**
     * What a new process would not keep: the previous test's screens, user, location, image cache, ARouter context and
     * the FileProvider roots (the previous test's data directory).
     * The main screen's version check outlives its screen: its answer is handed over before the next test clears the
     * main looper, else the check's LiveData, its post lost, hands no later answer on (no update dialog then).
     */
    @After
    fun newProcess() {
        // Drives remaining activities through pause, stop and destroy so their observers and
        // fragments go away; ones a test already destroyed are skipped.
        started.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        (UpdateManager::class.java.getDeclaredField("fetchJob").apply { isAccessible = true }.get(null) as Job?)?.let { runBlocking { it.join() } }
        // Runs everything posted so far, including the version check's hand-over.
        shadowOf(Looper.getMainLooper()).idle()
        UserLiveData.getInstance().value = null
        // Nulls LocationLiveData's static instance so the next test gets a new one.
        LocationLiveData::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Glide.tearDown()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Clears the static mContext of both ARouter classes; app() sets it again for the next
        // test.
        listOf(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), LogisticsCenter::class.java).forEach {
            it.getDeclaredField("mContext").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs the main looper (a minute in all) until [done] gives a value; the stand-ins answer in real time (9 s in all). */
    private fun <T : Any> waitFor(done: () -> T?): T {
        // Each round advances fake time first, then checks, then sleeps so the stub server's
        // threads can answer; the first non-null result is returned.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            done()?.let { return it }
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }

    /** Paths the stand-in was asked for so far. */
    private fun paths(): List<String> {
        // takeRequest with a zero timeout returns null at once when nothing is queued, which ends
        // the loop. Each drained request moves into requests, so the list keeps the full history
        // across calls.
        while (true) requests.add(stub.server.takeRequest(0, TimeUnit.SECONDS) ?: break)
        // A request without a path maps to an empty string.
        return requests.map { it.path ?: "" }
    }

    /** The launcher starts the MAIN/LAUNCHER activity on a device with internet access. */
    private fun launch(): FragmentActivity = launcher().get()

    private fun app(): Application = ApplicationProvider.getApplicationContext<Application>().also { app ->
        listOf(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), LogisticsCenter::class.java).forEach {
            it.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        }
    }

    private fun launcher(): ActivityController<FragmentActivity> {
        // Calling app() first makes sure the Application exists and ARouter has its context before
        // any activity starts.
        val app = app()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The active network gets the INTERNET capability, so the start sees an online device.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the launcher activity from the manifest; first() throws if none is declared.
        val name = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<FragmentActivity>
        // setup() takes the activity through create, start, resume and visible; the controller is
        // recorded for newProcess.
        return Robolectric.buildActivity(cls, intent.setClassName(app, name)).setup().also { started.add(it) }
    }

    /** The user answers the system's permission dialog, and the system hands the answer back to the activity. */
    private fun answer(activity: FragmentActivity, request: ShadowActivity.PermissionsRequest, allow: Boolean) {
        val asked = request.requestedPermissions
        // Granting on the shadow application makes later permission checks pass; a denial grants
        // nothing.
        if (allow) asked.forEach { shadowOf(activity.application).grantPermissions(it) }
        // One result per asked permission, all granted or all denied.
        val results = IntArray(asked.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // Hands the answer back as the result of the system's permission-request intent, with the
        // names and results extras the framework reads.
        shadowOf(activity).receiveResult(activity.packageManager.buildRequestPermissionsIntent(asked), Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
    }

    /** The user allows what the system's permission dialog asks for (none is asked once allowed). */
    private fun allow(activity: FragmentActivity) {
        // Idles first, so a request the start posts has been made before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // If no request was recorded, nothing is answered.
        answer(activity, shadowOf(activity).lastRequestedPermission ?: return, allow = true)
    }

    /**
     * Flattens every fragment with its children recursively, parents first.
     */
    private fun fragments(f: List<Fragment>): List<Fragment> = f.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * The first fragment of type T at any depth whose view is attached and visible; hidden or
     * detached ones are skipped.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        fragments(supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.view?.isShown == true }

    private fun startToMain(): FragmentActivity {
        // Launches, allows the start-up permission request and waits until the main screen is
        // visible.
        val activity = launch()
        allow(activity)
        waitFor { activity.shown<MainFragment>() }
        return activity
    }

    @Test
    fun theApplicationStartsAndTheLauncherShowsTheSplashProgress() {
        // Only touching the context creates the Application here; no activity exists yet.
        val app = app()
        assertTrue(app is BaseApplication)
        assertTrue(AppContext.application === app)
        // The database singleton is already built by the Application's start.
        assertTrue(AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) != null)
        // completion fills in the route's destination from ARouter's registry without navigating.
        val route = ARouter.getInstance().build("/main/main_activity").also { LogisticsCenter.completion(it) }
        assertEquals(SplashMainActivity::class.java, route.destination)
        // The performance SDK asked the licence stand-in, was refused, and the start went on.
        waitFor { apm.authRequests.firstOrNull() }
        assertFalse(APMUtils.isStarted())

        val activity = launch()
        assertTrue(activity is SplashMainActivity)
        val splash = waitFor { activity.shown<SplashFragment>() }
        assertEquals("V1.0.0", splash.requireView().findViewById<TextView>(com.selreria.main.R.id.tvAppVer).text.toString())
        val progress = mutableListOf<Int>()
        // observeForever delivers the current value at once and then each later one, so steps
        // posted before this line appear at most as the current value.
        AppInitLiveData.getInstance().observeForever { progress.add(it) }
        allow(activity)
        waitFor { progress.lastOrNull()?.takeIf { it >= 100 } }
        // The steps come in order (LiveData may merge quick ones) and end at 100.
        val steps = progress.filter { it <= 100 }.distinct()
        // Values above 100 were dropped and repeats removed, so 10, 40, 40, 100 becomes 10, 40,
        // 100, which must already be in ascending order.
        assertEquals(steps.sorted(), steps)
        assertEquals(100, steps.last())
    }

    /**
     * The skip view counts only while it is shown with a digit in its text, that is while its
     * countdown runs.
     */
    private fun skip(activity: FragmentActivity) =
        activity.findViewById<TextView>(com.selreria.main.R.id.tvSkip)?.takeIf { it.isShown && it.text.any(Char::isDigit) }

    /** The server's splash advert, cached by a first start, for the next one to show. */
    private fun advertStart(jumpType: Int, content: String): ActivityController<FragmentActivity> {
        // An 8 × 8 PNG that the stub serves as the advert image.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        stub.addFile("/advert.png", png.toByteArray())
        // switch 1 turns the advert on with show_duration 5, the number the Skip label starts
        // from.
        stub.globalConfig["advert"] = mapOf("image_url" to stub.url + "/advert.png", "switch" to 1, "show_duration" to 5,
            "jump_type" to jumpType, "content" to content)
        // The first start caches the advert (it shows it too once the image is in before the end).
        val first = launcher()
        allow(first.get())
        // Either the main screen is reached or the advert's skip is clicked; performClick returns
        // a Boolean, so both branches end the wait.
        waitFor { first.get().shown<MainFragment>() ?: skip(first.get())?.performClick() }
        waitFor { first.get().shown<MainFragment>() }
        // The advert is saved once its image is in; the next start reads it.
        waitFor { SPHelper.getAdvert() }
        // Torn down by hand before the next launch; it stays in started, and newProcess skips it
        // as destroyed.
        first.pause().stop().destroy()
        val next = launcher()
        // The caller gets the second start with its permission already answered.
        allow(next.get())
        return next
    }

    @Test
    fun theSplashAdvertCountsDownAndSkipOpensTheMainScreen() {
        // The next start shows it with its countdown, and Skip opens the main screen.
        val activity = advertStart(1, "").get()
        val skip = waitFor { skip(activity) }
        // The label still shows the full 5 from show_duration.
        assertEquals("Skip 5s", skip.text.toString())
        // The image was fetched from the stub.
        assertTrue(paths().contains("/advert.png"))
        skip.performClick()
        waitFor { activity.shown<MainFragment>() }
    }

    @Test
    fun theTurntableAdvertTappedJustBeforeLeavingShowsItsWheelOnReturn() {
        val user = stub.addUser("u3")
        // Creates the Application before UserLiveData is written.
        app()
        UserLiveData.getInstance().value = User().apply { show_id = "u3"; token_type = "Bearer"; access_token = user.token }
        val start = advertStart(4, "active_turntable")
        waitFor { skip(start.get()) }
        // Taps the advert image, whose jump type is 4 with content active_turntable.
        start.get().findViewById<View>(com.selreria.main.R.id.ivSplash).performClick()
        // The user leaves the app before the wheel's dialog comes up (0.8 s after the tap), and comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Stops the activity 100 ms after the tap, before the dialog's delay has run out.
        start.pause().stop()
        // Lets the delay pass while the activity is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        start.start().resume()
        // After the activity resumes, the dialog must appear under its tag.
        waitFor { start.get().supportFragmentManager.findFragmentByTag("ActivityWrapDialogFragment") }
    }

    @Test
    fun aTouristEntersAndTheTokenIsRefreshedOnTheNextStart() {
        // No user is set, so the start offers the tourist dialog.
        val app = launcher()
        val first = app.get()
        allow(first)
        val dialog = waitFor { first.shown<CommonDialog>() }
        // Accepting the dialog makes the app sign in a new tourist.
        dialog.requireView().findViewById<View>(com.selreria.theme.R.id.tvPositive).performClick()
        val user = waitFor { UserLiveData.getInstance().value }
        val tourist = stub.users.getValue(user.show_id!!)
        // Tourist ids from the stub begin with t.
        assertTrue(user.show_id!!.startsWith("t"))
        // A fresh tourist sign-in asks for no token refresh.
        assertTrue(paths().none { it.startsWith("/App/User_User/RefreshToken") })
        app.pause().stop().destroy()

        // The user outlives the destroyed activity, so the next start refreshes the stored token.
        startToMain()
        paths()
        // single(): over both starts the refresh is asked for exactly once.
        val refresh = requests.single { it.path!!.startsWith("/App/User_User/RefreshToken") }
        // The stored tourist token is sent in one of the refresh request's headers.
        assertTrue(refresh.headers.any { it.second.contains(tourist.token) })
    }

    /** The version check offers 2.0.0 as a forced update of [apk], kept by the stand-in at [storedAt]. */
    private fun offerForcedUpdate(apk: ByteArray, storedAt: String) {
        // The server reports 2.0.0, above the V1.0.0 the splash shows.
        stub.main.versionNo = "2.0.0"
        stub.start.packagePath = "/apk/app-2.0.0.apk"
        // The value addFile returns for the stored bytes becomes the md5 the start config
        // advertises.
        stub.start.packageMd5 = stub.addFile(storedAt, apk)
        stub.start.forced = true
    }

    @Test
    fun aForcedUpdateIsOfferedDownloadedCheckedAndInstalled() {
        val apk = "the new package".toByteArray()
        offerForcedUpdate(apk, storedAt = "/apk/app-2.0.0.apk")
        val activity = startToMain()
        val dialog = waitFor { activity.shown<UpdateDialogFragment>() }
        // A forced update's dialog cannot be cancelled.
        assertFalse(dialog.isCancelable)
        val version = dialog.requireView().findViewById<TextView>(com.selreria.update.R.id.tvUpdateVersion)
        assertTrue(version.text.contains("2.0.0"))
        dialog.requireView().findViewById<View>(com.selreria.update.R.id.tvImmUpdate).performClick()
        // Waits for an install intent with the APK MIME type.
        val install = waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.type == "application/vnd.android.package-archive" } }
        // Reading through the content URI checks that the installed file holds the served bytes.
        val file = activity.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() }
        assertEquals(String(apk), String(file))
    }

    @Test
    fun anUpdateResumedFromAServerSendingTheWholePackageWithNoLengthIsInstalled() {
        val apk = "the new package".toByteArray()
        // Stored under another path only to get its md5; the package path is answered by the route
        // below.
        offerForcedUpdate(apk, storedAt = "/apk/other.apk")
        // An earlier try kept the first bytes; this server ignores the Range and sends the whole package chunked.
        UpdateManager.getTempApkFile(app(), stub.start.packageMd5!!).writeBytes(apk.copyOf(7))
        // Sent in chunks of 4 with no length. The check below needs the final file to be exactly
        // the 15 served bytes, not the 7 kept bytes followed by 15 more.
        stub.route("GET", "/apk/app-2.0.0.apk") { MockResponse().setChunkedBody(Buffer().write(apk), 4) }
        val activity = startToMain()
        waitFor { activity.shown<UpdateDialogFragment>() }.requireView().findViewById<View>(com.selreria.update.R.id.tvImmUpdate).performClick()
        val install = waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.type == "application/vnd.android.package-archive" } }
        assertEquals(String(apk), activity.contentResolver.openInputStream(install.data!!)!!.use { String(it.readBytes()) })
    }

    @Test
    fun aPushShowsANotificationAndItsTapOpensTheLiveRoom() {
        val user = stub.addUser("u1")
        app()
        // Signed in as u1 before the start, so the main screen opens straight away.
        UserLiveData.getInstance().value = User().apply { show_id = "u1"; token_type = "Bearer"; access_token = user.token }
        val activity = startToMain()
        // A RemoteMessage built from raw bundle keys; the data JSON carries the room as
        // msg_body.live_id 42.
        val push = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Ann is live")
            putString("gcm.n.body", "Tonight's show")
            putString("action", "live_begin")
            putString("time", "2026-12-17 08:00:00")
            putString("data", """{"group_id":"","msg_body":{"live_id":"42","nickname":"Ann","title":"Tonight's show"}}""")
        })
        // The service is created through Robolectric and handed the message directly.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(push)
        val nm = activity.getSystemService(NotificationManager::class.java)
        // Exactly one notification is posted.
        val notification = shadowOf(nm).allNotifications.single()
        assertEquals("Ann is live", shadowOf(notification).contentTitle)
        // Fires the notification's PendingIntent, as a tap would.
        notification.contentIntent.send()
        val room = waitFor {
            // Drains started intents from both the activity and the application until the player
            // turns up; generateSequence stops at the first null.
            generateSequence { shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity }
                .firstOrNull { it.component?.className == PlayerActivity::class.java.name }
        }
        assertEquals("42", room.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.single().live_id)
    }

    @Test
    fun aFailedConfigLoadShowsItsErrorAndRetryReachesTheMainScreen() {
        // Every config load fails with 500 until the route is changed.
        stub.route("GET", "/App/Setting/Global") { stub.fail("500", "down") }
        val activity = launch()
        allow(activity)
        val dialog = waitFor { activity.shown<SingleButtonDialog>() }
        assertEquals("Start error load config-0", dialog.dialog!!.findViewById<TextView>(com.selreria.common.R.id.tvContent).text.toString())
        // Switches the route to success before Retry, so the second load passes.
        stub.route("GET", "/App/Setting/Global") { stub.ok(stub.globalConfig) }
        dialog.dialog!!.findViewById<View>(com.selreria.common.R.id.btnConfirm).performClick()
        waitFor { activity.shown<MainFragment>() }
    }

    @Test
    fun aDownloadedPackageWhoseMd5DiffersIsNotInstalled() {
        // The package path serves bytes different from the ones whose md5 is advertised.
        stub.addFile("/apk/app-2.0.0.apk", "a broken download".toByteArray())
        // The good bytes are stored elsewhere only so their md5 is advertised.
        offerForcedUpdate("the new package".toByteArray(), storedAt = "/apk/other.apk")
        val activity = startToMain()
        val update = waitFor { activity.shown<UpdateDialogFragment>() }
        update.requireView().findViewById<View>(com.selreria.update.R.id.tvImmUpdate).performClick()
        // The error shows as a CommonDialog child of the update dialog.
        val error = waitFor { update.childFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull { it.view != null } }
        assertTrue(error.requireView().findViewById<TextView>(com.selreria.theme.R.id.tvMsg).text.contains("10049"))
        // Among all started intents, none is an install intent.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.type == "application/vnd.android.package-archive" })
    }

    /** Signed in, from the start to the Live tab's Nearby page, whose location prompt the user answers. */
    private fun nearby(allow: Boolean): FragmentActivity {
        val user = stub.addUser("u2")
        app()
        UserLiveData.getInstance().value = User().apply { show_id = "u2"; token_type = "Bearer"; access_token = user.token }
        val activity = startToMain()
        // Switches to the Live tab.
        activity.shown<MainFragment>()!!.requireView().findViewById<View>(com.selreria.main.R.id.action_live).performClick()
        val tabs = waitFor { activity.shown<LiveFragment>() }.requireView().findViewById<TabLayout>(com.selreria.main.R.id.tabLayout)
        // Finds the Nearby tab by its custom view's label and taps it.
        waitFor { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { (it.customView as TextView).text == "Nearby" } }.view.performClick()
        // Waits for a request that asks for a location permission, then answers it as given.
        answer(activity, waitFor { shadowOf(activity).lastRequestedPermission?.takeIf { it.requestedPermissions.any { p -> p.endsWith("_LOCATION") } } }, allow)
        return activity
    }

    @Test
    fun theNearbyPageListsTheRoomsNearTheDevicesLocationNearestFirst() {
        // Rooms at the device's longitude slightly north of it, plus one far away that must not be
        // listed.
        stub.addRoom("far", "anchor2").at = 22.35 to 114.17
        stub.addRoom("near", "anchor1").at = 22.31 to 114.17
        stub.addRoom("away", "anchor3").at = 39.90 to 116.40
        val gps = shadowOf(app().getSystemService(LocationManager::class.java))
        gps.setLocationEnabled(true)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The device location is fixed before the start, so the page can read it once permission
        // is given.
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.30; longitude = 114.17; time = System.currentTimeMillis() })
        val activity = nearby(allow = true)
        // Several list pages exist; only the Nearby one is resumed.
        val page = fragments(activity.supportFragmentManager.fragments).filterIsInstance<LiveListFragment>().single { it.isResumed }
        val list = page.requireView().findViewById<RecyclerView>(com.selreria.lib_live.R.id.recyclerView)
        // Two rows are expected, without the distant room; both holders must be bound, otherwise
        // the null keeps waiting.
        val rows = waitFor { list.takeIf { it.adapter?.itemCount == 2 }?.let { (0..1).map { i -> it.findViewHolderForAdapterPosition(i)?.itemView ?: return@waitFor null } } }
        // 0.01° of latitude is about 1.1 km and 0.05° about 5.6 km, listed nearest first.
        assertEquals(listOf("Room near" to "1.1 km", "Room far" to "5.6 km"), rows.map {
            it.findViewById<TextView>(com.selreria.lib_live.R.id.tvName).text.toString() to it.findViewById<TextView>(com.selreria.lib_live.R.id.tvLocation).text.toString()
        })
    }

    @Test
    fun theNearbyPageAsksForTheLocationWhileInUse() {
        val activity = nearby(allow = true)
        // Only the coarse location permission is asked for.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aRefusedLocationPermissionOffersTheAppsPermissionSettings() {
        val activity = nearby(allow = false)
        val rationale = activity.getString(com.selreria.lib_live.R.string.lib_live_rationale_location_perms)
        // The rationale dialog is picked out by its message text.
        val dialog = waitFor { fragments(activity.supportFragmentManager.fragments).filterIsInstance<CommonDialog>()
            .firstOrNull { it.view?.findViewById<TextView>(com.selreria.theme.R.id.tvMsg)?.text?.toString() == rationale } }
        dialog.requireView().findViewById<View>(com.selreria.theme.R.id.tvPositive).performClick()
        val settings = waitFor { generateSequence { shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity }
            .firstOrNull { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS } }
        // The settings intent points at this app's own package.
        assertEquals("package:${activity.packageName}", settings.dataString)
    }
}
