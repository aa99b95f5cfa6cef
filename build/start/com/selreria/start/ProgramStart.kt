package com.selreria.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.alberio.server.ApmServerStandIn
import com.selreria.stub.BackendStub
import com.selreria.stub.MainState
import com.selreria.stub.PublicIpStub
import com.selreria.stub.addRoom
import com.selreria.stub.betting
import com.selreria.stub.games
import com.selreria.stub.main
import com.selreria.stub.mainscreen
import com.selreria.stub.start
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/**
 * The README's start command: with the backend stand-in, the public-IP lookup's stand-in (the
 * JVM's plain-HTTP proxy) and the performance SDK's licence stand-in on loopback ports,
 * Robolectric creates the manifest's Application, then this starts
 * the MAIN/LAUNCHER activity as the launcher would on a device with internet access, allows the
 * permission the splash asks for as a user would, follows the activities it starts while the main
 * looper runs, and shows the screen it reaches: its class, its fragments, its visible texts and a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProgramStart {

    @Test
    fun start() {
        val stub = BackendStub.shared()
        println("Backend stand-in: ${stub.server.url("/")}")
        seed(stub)
        PublicIpStub.shared()
        val licence = ApmServerStandIn().also { it.start() }
        System.setProperty("alberio.muf.auth_url", licence.url(ApmServerStandIn.AUTH_PATH))
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("Application: ${app.javaClass.name}")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(app.packageName, launcher.name)
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher.name) as Class<Activity>, launch)
            .setup().get()
        println("Launcher: ${activity.javaClass.name}")
        val seconds = System.getProperty("start.seconds", "15").toLong()
        var answered: Any? = null
        repeat((seconds * 5).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
            shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered }?.let { request ->
                answered = request
                // The user allows what the system's permission dialog asks for; the system hands the
                // answer back to the activity, which may then ask again.
                val asked = request.requestedPermissions
                asked.forEach { shadowOf(app).grantPermissions(it) }
                shadowOf(activity).receiveResult(app.packageManager.buildRequestPermissionsIntent(asked), Activity.RESULT_OK,
                    Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED }))
            }
            val next = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (next?.component != null && next.component!!.className != activity.javaClass.name) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(cls, next).setup().get()
            }
        }
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.let { a ->
            println("Fragments: " + shown(a.supportFragmentManager.fragments).joinToString { it.javaClass.simpleName })
        }
        visibleTexts(root).forEach { println("  $it") }
        val png = File(System.getProperty("start.png", "target/start-screen.png"))
        png.parentFile?.mkdirs()
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved ${png.absolutePath}")
        }
        licence.stop()
    }

    /**
     * What the stand-in holds when the program starts: the live config, the game config, the games
     * the room's sheet offers, the game center's lottery entry, the home page's wheel entry, the
     * currency icon, the gift art and effect, one live room with a wish, a drawn round of Fast 3, and
     * a phone account with a balance that has not recharged yet.
     */
    private fun seed(stub: BackendStub) {
        stub.liveConfig += mapOf("sensitive_words" to listOf("damn"), "barrage_price" to "1",
            "message" to mapOf("enter_room_msg" to "Welcome, be kind in the chat."),
            "first_recharge" to mapOf("switch" to 1, "trigger" to 1, "img" to "art/first-recharge.png"),
            "bottom_window" to mapOf("switch" to 1, "icon" to "art/menu.png", "show_type" to 2, "content" to "<p>Room rules</p>"),
            "wish_return" to listOf(mapOf("type" to "1", "content" to "A song")))
        stub.start.game += mapOf("support" to listOf("kuaisan_1", "sedie_1"),
            "lang" to mapOf("kuaisan_1" to "Fast 3", "sedie_1" to "Color Dice"),
            "icon" to mapOf("kuaisan_1" to "art/kuaisan.png", "sedie_1" to "art/sedie.png"),
            "bet" to mapOf("coins" to listOf(2, 10, 50, 100), "multiple" to listOf("1", "2", "5"),
                "min_single_chip" to 2, "max_single_chip" to 1000, "max_bet_amount" to 5000))
        stub.globalConfig += mapOf("support_game" to listOf(2), "live_game_replace" to listOf(mapOf("type" to 2, "name" to "Lottery")),
            "currency" to mapOf("icon" to "art/coin.png"), "withdraw_priority_mode" to listOf(1), "area_code" to "84", "area_name" to "Vietnam")
        stub.betting.gameMenus["0"] = listOf(mapOf("category_name" to "Lottery", "data" to listOf(
            mapOf("name" to "Fast 3", "platform" to "cp", "jump_type" to 2, "jump_target" to "kuaisan_1", "icon_uri" to "art/kuaisan.png"))))
        stub.mainscreen.invite = mapOf("index_window" to 1, "invite_index_type" to 4, "index_image" to "art/wheel-entry.png")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        listOf("art/first-recharge.png", "art/menu.png", "art/kuaisan.png", "art/sedie.png", "art/coin.png", "art/wheel-entry.png", "gift/rose.png", "gift/car.png")
            .forEach { stub.addFile("/$it", png) }
        stub.addFile("/gift/car.svga", "SVGA".toByteArray())
        stub.addRoom("r1", "anchor1").wishes += mapOf("wish_id" to "w1", "type" to 1, "relation_id" to "1", "number" to "5", "schedule" to "0", "return_type" to "1")
        stub.games.draw("kuaisan_1", listOf("1", "3", "5"))
        val phone = MainState.Account(stub.main.nextId(), phone = "+84912345678", password = "abc123").also { stub.main.accounts += it }
        stub.addUser(phone.showId, 500.0, "nickname" to "Ann", "first_recharge" to 2)
        stub.main.lives += mapOf("live_id" to "r1", "nickname" to "anchor1", "title" to "Room r1", "category_id" to "hot")
    }

    private fun shown(fragments: List<Fragment>): List<Fragment> = fragments.filter { it.isVisible }
        .flatMap { listOf(it) + shown(it.childFragmentManager.fragments) }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
