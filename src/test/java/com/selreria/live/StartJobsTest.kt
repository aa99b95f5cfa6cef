package com.selreria.live

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.alberio.server.ApmServerStandIn
import com.selreria.common.app.AppContext
import com.selreria.common.utils.APMUtils
import com.selreria.stub.BackendStub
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** The program's start: the Application, the launcher, the splash and the main screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartJobsTest {
    private val apm = ApmServerStandIn()
    private lateinit var stub: BackendStub

    @Before
    fun standIns() {
        stub = BackendStub.shared()
        apm.start()
        System.setProperty("alberio.muf.auth_url", apm.url(ApmServerStandIn.AUTH_PATH))
    }

    @After
    fun stop() {
        System.clearProperty("alberio.muf.auth_url")
        apm.stop()
    }

    private fun <T : Any> waitFor(done: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun launch(app: Application): FragmentActivity {
        online(app)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<FragmentActivity>, intent.setClassName(app, name)).setup().get()
    }

    /** The device is on a network with internet access. */
    private fun online(app: Application) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** The user answers the system's permission dialog: allow. */
    private fun allow(activity: FragmentActivity) {
        val request = waitFor { shadowOf(activity).lastRequestedPermission }
        request.requestedPermissions.forEach { shadowOf(activity.application).grantPermissions(it) }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
    }

    private fun texts(v: android.view.View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theApplicationStartsAndTheLauncherShowsTheSplash() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is BaseApplication)
        assertTrue(AppContext.application === app)
        waitFor { apm.authRequests.firstOrNull() }
        assertFalse(APMUtils.isStarted())
        val activity = launch(app)
        val state = waitFor { activity.findViewById<TextView>(com.selreria.main.R.id.tvProcessState) }
        println("STATE " + state.text)
        allow(activity)
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(50) }
        fun names(f: List<Fragment>): List<String> = f.flatMap { listOf(it.javaClass.name) + names(it.childFragmentManager.fragments) }
        println("FRAGS " + names(activity.supportFragmentManager.fragments))
        println("REQ " + stub.server.requestCount)
        repeat(stub.server.requestCount) { println("  " + stub.server.takeRequest().path) }
        println("TEXTS " + texts(activity.window.decorView))
    }
}
