/*
 * Robolectric UI tests run under CommonTestApp, whose app.stub serves the backend data that
 * screens load: global and live config, activity items, home-screen data and user balances. Each
 * test logs in, builds activities or adds fragments, clicks views, then uses waitFor until the UI
 * or the stub's recorded state reaches the expected value. opened() works out which screen, dialog
 * or game a jump produced, so the float and menu tests can map every config type to its target.
 * After each test the cached global and live config are cleared so the next test loads fresh
 * copies.
 */
package com.selreria.activitys

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.webkit.WebView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.selreria.activitys.feature.achieve.MyAchievedActivity
import com.selreria.activitys.feature.achieve.detail.MyAchievedDetailActivity
import com.selreria.activitys.feature.activitys.ActivityWrapDialogFragment
import com.selreria.activitys.feature.activitys.active.ActiveListActivity
import com.selreria.activitys.feature.activitys.wheel.RouletteWheelFragment
import com.selreria.activitys.feature.activitys.wheel.WheelRecordsFragment
import com.selreria.activitys.feature.backpack.v.BackpackMountFragment
import com.selreria.activitys.feature.backpack.v.BackpackPictureFrameFragment
import com.selreria.activitys.feature.backpack.v.BackpackSkinFragment
import com.selreria.activitys.feature.backpack.v.MyBackpackActivity
import com.selreria.common.CommonTestApp
import com.selreria.common.activity.H5Activity
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.fragment.H5Fragment
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.main.home.HomeFragment
import com.selreria.main.feature.main.home.HomeSubFragment
import com.selreria.main.feature.main.home.ImgNewsDialog
import com.selreria.main.feature.main.mine.MineFragment
import com.selreria.main.tap
import com.selreria.stub.ActivitysStandIn
import com.selreria.stub.activitys
import com.selreria.stub.mainscreen
import com.selreria.main.feature.main.MainDataSource
import com.selreria.topup.feature.topup.TopupActivity
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class ActivitysJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * The stub is read through the app each time it is used, not captured when the test instance
     * is built.
     */
    private val stub get() = app.stub

    @After
    fun forget() {
        // AppConfigHolder is static, so config loaded in one test would otherwise still be there
        // in the next.
        AppConfigHolder.globalConfig = null
        AppConfigHolder.liveConfig = null
    }

    /** The customer-service link and the reverse-betting game the jump targets need, loaded as the app loads its config. */
    private fun loadConfig() {
        stub.globalConfig["support_game"] = listOf(4)
        stub.globalConfig["customer"] = mapOf("type" to 2, "customer_url" to "${stub.url}/cs")
        // runBlocking waits for the suspending load, so AppConfigHolder holds the config before
        // the test goes on.
        runBlocking { AppConfigLoader().loadGlobalConfig() }
    }

    /**
     * What a jump opened: the screen started (with its H5 route) or the dialog or game [fm] added last; for a jump
     * [toNothing], "" when nothing opened within two seconds.
     */
    private fun opened(fm: () -> FragmentManager, before: List<Fragment>, toNothing: Boolean): String {
        // With toNothing, 4 rounds of 500 ms looper time give about 2 s. Otherwise up to 300
        // rounds run, each idling the looper 500 ms and sleeping 50 ms real time.
        repeat(if (toNothing) 4 else 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(app).nextStartedActivity?.let {
                // The result is the started activity's simple class name, with ":route" appended
                // when it has an arg_h5_route extra, for example "H5Activity:changlong".
                return it.component!!.className.substringAfterLast('.') + (it.getStringExtra("arg_h5_route")?.let { r -> ":$r" } ?: "")
            }
            // Only fragments added after the before snapshot count, and only if they are dialogs
            // or tagged tag_Game_fragment and come from com.selreria packages. The newest such
            // fragment wins. Its arg_game_type is appended, for example
            // "CPWebGameFragment:jihuadan".
            fm().fragments.lastOrNull { it !in before && (it is DialogFragment || it.tag == "tag_Game_fragment") && it.javaClass.name.startsWith("com.selreria") }?.let { f ->
                return f.javaClass.name.substringAfterLast('.') + (f.arguments?.getString("arg_game_type")?.let { g -> ":$g" } ?: "")
            }
            Thread.sleep(50)
        }
        return ""
    }

    /**
     * A view holder exists only once the RecyclerView has bound that position, so this waits for
     * it before returning the item view.
     */
    private fun RecyclerView.item(position: Int): View = waitFor { findViewHolderForAdapterPosition(position) }.itemView

    @Test
    fun anActivityOpensTheWheelAndASpinPaysOut() {
        app.login()
        val activity = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get()
        // Clicking list item 1 opens the wrap dialog, and the wheel fragment is shown inside it.
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView) }.item(1).performClick()
        waitFor { activity.supportFragmentManager.shown<ActivityWrapDialogFragment>() }
        val wheel = waitFor { activity.supportFragmentManager.shown<RouletteWheelFragment>() }.requireView()
        // The spin count must show 3 before the first spin; after one spin the stub's chances drop
        // to 2.
        waitFor { wheel.findViewById<TextView>(R.id.tvCount).text.takeIf { it.contains("3") } }
        // The needle, the only way to spin, stays once the wheel's picture has loaded.
        waitFor { (wheel.findViewById<ImageView>(R.id.ivRouletteDraw).drawable as? BitmapDrawable)?.bitmap }
        assertEquals(View.VISIBLE, wheel.findViewById<View>(R.id.ivNeedle).visibility)

        wheel.findViewById<View>(R.id.ivNeedle).tap()
        waitFor { wheel.findViewById<View>(R.id.viewWinningInfo).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(2, stub.activitys.chances)
        // The first spin's prize is credited to user u1, whose balance must reach 10.0.
        assertEquals(10.0, stub.users.getValue("u1").balance, 0.001)
        // The next sector gives no prize ("thanks"): no goods prize to collect from customer service.
        val tips = wheel.findViewById<View>(R.id.viewWinningInfo).findViewById<TextView>(R.id.tvTips)
        wheel.findViewById<View>(R.id.ivNeedle).tap()
        // The test waits until the tips text no longer reads the credited message and expects it
        // to be empty.
        assertEquals("", waitFor { tips.text.toString().takeIf { it != activity.getString(R.string.activitys_credited_to_your_account) } })

        wheel.findViewById<View>(R.id.tvWinningRecords).performClick()
        val records = waitFor { activity.supportFragmentManager.shown<WheelRecordsFragment>() }.requireView()
        // The records list must show 2 entries, one for each spin.
        waitFor { records.findViewById<RecyclerView>(R.id.rvWinningRecords).adapter?.itemCount?.takeIf { it == 2 } }
    }

    @Test
    fun backpackUsesAMountAFrameBecomesTheAvatarBorderAndTheGuardsToggle() {
        app.login()
        val activity = Robolectric.buildActivity(MyBackpackActivity::class.java).setup().get()
        val mount = waitFor { activity.supportFragmentManager.shown<BackpackMountFragment>() }.requireView()
        val car = waitFor { mount.findViewById<RecyclerView>(R.id.rvMount).findViewHolderForAdapterPosition(0)?.itemView }
        car.performClick()
        waitFor { car.findViewById<TextView>(R.id.tvStatus).text.takeIf { it == activity.getString(R.string.activitys_cancel_use) } }
        // Using the first mount changes its row text to the cancel-use string and sets stub item
        // 1's status to 2.
        assertEquals(2, stub.activitys.items.first { it.id == 1 }.status)

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val frames = waitFor { activity.supportFragmentManager.shown<BackpackPictureFrameFragment>() }.requireView()
        waitFor { frames.findViewById<RecyclerView>(R.id.rvFrame).findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        // Using the first frame on tab 2 must change the logged-in user's avatar_border to
        // frame6.png.
        waitFor { UserLiveData.getInstance().value?.avatar_border?.takeIf { it == "frame6.png" } }

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val skin = waitFor { activity.supportFragmentManager.shown<BackpackSkinFragment>() }.requireView()
        // The on-mic guard view starts out selected. Clicking it and the speech guard must
        // deselect both and set the stub's priorityGuard and speechGuard to 2.
        val onMic = waitFor { skin.findViewById<View>(R.id.tvEnterAnimFirst).takeIf { it.isSelected } }
        val speech = skin.findViewById<View>(R.id.tvGuardSpeechStyleFirst)
        onMic.performClick()
        speech.performClick()
        waitFor { (stub.activitys.priorityGuard == 2 && stub.activitys.speechGuard == 2 && !onMic.isSelected && !speech.isSelected).takeIf { it } }
    }

    @Test
    fun skinsListedOnlyAmongTheSevenDayItemsStillShow() {
        app.login()
        stub.activitys.items.removeAll { it.listType == 2 }
        stub.activitys.items += ActivitysStandIn.Item(9, "Old bubble", 2, 2, 1, expired = true) // sent in seven_data only
        val activity = Robolectric.buildActivity(MyBackpackActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val skin = waitFor { activity.supportFragmentManager.shown<BackpackSkinFragment>() }.requireView()
        val old = waitFor { skin.findViewById<RecyclerView>(R.id.rvExpire).findViewHolderForAdapterPosition(0)?.itemView }
        // The expired bubble, sent only among the seven-day items, must still appear in the
        // expired list with its expiry date shown.
        assertEquals(true, old.findViewById<TextView>(R.id.tvExpirationDate).text.contains("2020-01-01"))
    }

    @Test
    fun aUseACancelOrAGuardTheServerRefusesLeavesTheLocalStateAsItWas() {
        app.login()
        // Item 3 starts in use (status 2) and guarding is off. This lets the bubble show as
        // cancellable and lets toggling the guard be refused.
        stub.activitys.items.first { it.id == 3 }.status = 2
        stub.activitys.guarded = false
        val activity = Robolectric.buildActivity(MyBackpackActivity::class.java).setup().get()
        val mount = waitFor { activity.supportFragmentManager.shown<BackpackMountFragment>() }.requireView()
        val car = waitFor { mount.findViewById<RecyclerView>(R.id.rvMount).findViewHolderForAdapterPosition(0)?.itemView }
        // The item is removed from the stub only after the list has loaded, so the request to use
        // the car is refused.
        stub.activitys.items.removeAll { it.id == 1 }
        car.performClick()

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val skin = waitFor { activity.supportFragmentManager.shown<BackpackSkinFragment>() }.requireView()
        val bubble = waitFor { skin.findViewById<RecyclerView>(R.id.rvChatWindow).findViewHolderForAdapterPosition(0)?.itemView }
        val onMic = waitFor { skin.findViewById<View>(R.id.tvEnterAnimFirst).takeIf { it.isSelected } }
        // Removing item 3 now makes the request to cancel the bubble fail as well.
        stub.activitys.items.removeAll { it.id == 3 }
        bubble.performClick()
        onMic.performClick()
        // After 3 s of looper time every refused action must have left its view as it was: the car
        // still reads use, the bubble still reads cancel use, and the guard is still selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(activity.getString(R.string.activitys_use), car.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(activity.getString(R.string.activitys_cancel_use), bubble.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(true, onMic.isSelected)
    }

    @Test
    fun anAchievementRewardIsClaimed() {
        app.login()
        val achieved = Robolectric.buildActivity(MyAchievedActivity::class.java).setup().get()
        achieved.findViewById<RecyclerView>(R.id.recyclerView).item(0).performClick()
        // Robolectric only records started activities, so the detail screen is built by hand from
        // the captured intent.
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(MyAchievedDetailActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MyAchievedDetailActivity::class.java, intent).setup().get()
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.achieve_ladder_List) }
        val claim = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.achieve_item_ivReceive)
            ?.takeIf { it.visibility == View.VISIBLE } }
        claim.performClick()
        // The stub must record the pair (1, 1) among received rewards, and the claim button must
        // then be hidden.
        waitFor { stub.activitys.received.takeIf { (1 to 1) in it } }
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.achieve_item_ivReceive)
            ?.takeIf { it.visibility == View.GONE } }
        // Claiming the reward must credit u1 so that the balance reaches 5.0.
        assertEquals(5.0, stub.users.getValue("u1").balance, 0.001)
        // Before a result comes back, the list screen still shows its empty-medal text.
        assertEquals(achieved.getString(R.string.common_achieved_medal_empty), achieved.findViewById<TextView>(R.id.tvReward).text.toString())

        activity.onBackPressed()
        // Robolectric does not deliver activity results by itself, so the detail screen's result
        // code is handed to the list screen here. Its reward text must then show a medal count of
        // 1.
        shadowOf(achieved).receiveResult(intent, shadowOf(activity).resultCode, null)
        waitFor { achieved.findViewById<TextView>(R.id.tvReward).text.toString().takeIf { it == achieved.getString(R.string.common_achieved_medal_number, "1") } }
    }

    @Test
    fun aPictureNoticeFollowsItsAppPathToTheTopUp() {
        app.login()
        val host = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get()
        // The notice carries the app path recharge?from=notice, and clicking its image must start
        // TopupActivity.
        ImgNewsDialog.newInstance(host.supportFragmentManager, LatestImgNews("1", "notice.png", 4, "recharge?from=notice")).showDialog()
        waitFor { host.supportFragmentManager.shown<ImgNewsDialog>()?.dialog?.findViewById<View>(com.selreria.main.R.id.ivImgNews) }.performClick()
        assertEquals(TopupActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }

    @Test
    fun theHomeFloatOpensWhatItsTypeNames() {
        app.login()
        loadConfig()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // For each type from 1 to 8, a new HomeFragment replaces the content so that
        // HomeSubFragment loads the new float config.
        val opened = (1..8).map { type ->
            stub.mainscreen.invite = mapOf("index_window" to 1, "invite_index_type" to type, "index_image" to "float.png")
            val home = HomeFragment()
            host.supportFragmentManager.beginTransaction().replace(android.R.id.content, home).commitNow()
            val sub = waitFor { home.childFragmentManager.shown<HomeSubFragment>() }
            // The current fragments are saved so that opened() reports only what the click adds.
            val before = sub.childFragmentManager.fragments.toList()
            // The float becomes clickable only after its data has loaded, so the test waits for it
            // to be visible and to have a click listener.
            waitFor { sub.view?.findViewById<View>(com.selreria.main.R.id.ivInvite)?.takeIf { it.visibility == View.VISIBLE && it.hasOnClickListeners() } }.performClick()
            opened({ sub.childFragmentManager }, before, type == 3)
        }
        // One entry per type from 1 to 8. Type 3 opens nothing ("") and gets only the 2 s wait.
        assertEquals(listOf("InviteActivity", "ActiveListActivity", "", "ActivityWrapDialogFragment", "MyAchievedActivity",
            "ReverseMainActivity", "H5Activity:changlong", "H5Activity:jihuadan"), opened)
    }

    @Test
    fun theRoomBottomMenuOpensWhatTheLiveConfigNames() {
        app.login()
        loadConfig()
        fun config(type: Int) {
            // config(type) changes the stub's bottom_window show_type and fetches the live config
            // again into AppConfigHolder, so the next menu click reads the new type.
            stub.liveConfig["bottom_window"] = mapOf("switch" to 1, "icon" to "menu.png", "show_type" to type, "jump_type" to 2, "content" to "<p>Rules</p>")
            AppConfigHolder.liveConfig = runBlocking { MainDataSource().fetchLiveConfig() }
        }
        config(1)
        // enterRoom returns a function that leaves the room and the room fragment itself. leave()
        // is called after the loop.
        val (leave, room) = app.enterRoom("r1")
        val menu = room.requireView().findViewById<View>(com.selreria.lib_live.R.id.ivCustomMenu)
        val opened = (1..10).map { type ->
            config(type)
            val before = room.childFragmentManager.fragments.toList()
            Thread.sleep(600) // the click guard counts real time between taps on one button
            menu.performClick()
            // Type 4 is the only type expected to open nothing, so it gets the short wait.
            opened({ room.childFragmentManager }, before, type == 4)
        }
        leave()
        // One entry per type from 1 to 10, in order.
        assertEquals(listOf("BettingRecordDialogFragment", "RichTextBottomSheetDialogFragment", "ActiveListActivity", "",
            "ActivityWrapDialogFragment", "MyAchievedActivity", "BrowserActivity", "ReverseLiveMainFrag",
            "CPWebGameFragment:changlong_1", "CPWebGameFragment:jihuadan"), opened)
    }

    @Test
    fun theMineBagRowAndThePagesBridgeOpenTheBackpackAndAchievements() {
        app.login()
        val mine = MineFragment()
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(com.selreria.main.R.id.navMyBag).performClick()
        assertEquals(MyBackpackActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)

        // An in-memory zip holding app/index.html is served at /h5/app.zip. The value addFile
        // returns is set as h5_app_url_md5 next to the URL.
        val md5 = stub.addFile("/h5/app.zip", ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("app/index.html")); it.write("<html>app</html>".toByteArray()) }
        }.toByteArray())
        stub.globalConfig["h5_app_url"] = stub.url + "/h5/app.zip"
        stub.globalConfig["h5_app_url_md5"] = md5
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        // openGuard starts an activity, which the test then builds as H5Activity from the recorded
        // intent.
        RouteNavigator.openGuard()
        val page = Robolectric.buildActivity(H5Activity::class.java, waitFor { shadowOf(app).nextStartedActivity }).setup().get()
        // The test waits until the web view has loaded some URL, meaning the page is up before the
        // bridge is used.
        val webView = waitFor { page.findViewById<WebView>(com.selreria.common.R.id.webView)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        (shadowOf(webView).getJavascriptInterface("HSApi") as H5Fragment.JsBridge).gotoMyAchieved()
        // Calling the bridge's gotoMyAchieved, as page script would through the HSApi interface,
        // must start MyAchievedActivity.
        assertEquals(MyAchievedActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }
}
