package com.selreria.activitys

import android.os.Looper
import android.view.View
import android.widget.TextView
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
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.main.home.ImgNewsDialog
import com.selreria.stub.activitys
import com.selreria.topup.feature.topup.TopupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class ActivitysJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    private val stub get() = app.stub

    private fun login() {
        val user = stub.addUser("u1", 0.0)
        UserLiveData.getInstance().value = User().apply { show_id = "u1"; token_type = "Bearer"; access_token = user.token }
    }

    /** Runs the main looper (half a second a turn, past the click guard) until [done] holds. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            done()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T : Fragment> FragmentManager.find(type: Class<T>): T? =
        fragments.filterIsInstance(type).firstOrNull { it.view != null }
            ?: fragments.firstNotNullOfOrNull { it.childFragmentManager.find(type) }

    private inline fun <reified T : Fragment> FragmentManager.shown(): T? = find(T::class.java)

    private fun RecyclerView.item(position: Int): View = waitFor { findViewHolderForAdapterPosition(position) }.itemView

    @Test
    fun anActivityOpensTheWheelAndASpinPaysOut() {
        login()
        val activity = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get()
        waitFor { activity.findViewById<RecyclerView>(R.id.recyclerView) }.item(1).performClick()
        waitFor { activity.supportFragmentManager.shown<ActivityWrapDialogFragment>() }
        val wheel = waitFor { activity.supportFragmentManager.shown<RouletteWheelFragment>() }.requireView()
        waitFor { wheel.findViewById<TextView>(R.id.tvCount).text.takeIf { it.contains("3") } }

        wheel.findViewById<View>(R.id.ivNeedle).performClick()
        waitFor { wheel.findViewById<View>(R.id.viewWinningInfo).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(2, stub.activitys.chances)
        assertEquals(10.0, stub.users.getValue("u1").balance, 0.001)

        wheel.findViewById<View>(R.id.tvWinningRecords).performClick()
        val records = waitFor { activity.supportFragmentManager.shown<WheelRecordsFragment>() }.requireView()
        waitFor { records.findViewById<RecyclerView>(R.id.rvWinningRecords).adapter?.itemCount?.takeIf { it == 1 } }
    }

    @Test
    fun backpackUsesAMountAFrameBecomesTheAvatarBorderAndTheGuardsToggle() {
        login()
        val activity = Robolectric.buildActivity(MyBackpackActivity::class.java).setup().get()
        val mount = waitFor { activity.supportFragmentManager.shown<BackpackMountFragment>() }.requireView()
        val car = waitFor { mount.findViewById<RecyclerView>(R.id.rvMount).findViewHolderForAdapterPosition(0)?.itemView }
        car.performClick()
        waitFor { car.findViewById<TextView>(R.id.tvStatus).text.takeIf { it == activity.getString(R.string.activitys_cancel_use) } }
        assertEquals(2, stub.activitys.items.first { it.id == 1 }.status)

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val frames = waitFor { activity.supportFragmentManager.shown<BackpackPictureFrameFragment>() }.requireView()
        waitFor { frames.findViewById<RecyclerView>(R.id.rvFrame).findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        waitFor { UserLiveData.getInstance().value?.avatar_border?.takeIf { it == "frame6.png" } }

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val skin = waitFor { activity.supportFragmentManager.shown<BackpackSkinFragment>() }.requireView()
        val onMic = waitFor { skin.findViewById<View>(R.id.tvEnterAnimFirst).takeIf { it.isSelected } }
        val speech = skin.findViewById<View>(R.id.tvGuardSpeechStyleFirst)
        onMic.performClick()
        speech.performClick()
        waitFor { (stub.activitys.priorityGuard == 2 && stub.activitys.speechGuard == 2 && !onMic.isSelected && !speech.isSelected).takeIf { it } }
    }

    @Test
    fun aUseTheServerRefusesLeavesTheItemUnused() {
        login()
        val activity = Robolectric.buildActivity(MyBackpackActivity::class.java).setup().get()
        val mount = waitFor { activity.supportFragmentManager.shown<BackpackMountFragment>() }.requireView()
        val car = waitFor { mount.findViewById<RecyclerView>(R.id.rvMount).findViewHolderForAdapterPosition(0)?.itemView }
        stub.activitys.items.removeAll { it.id == 1 }
        car.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(activity.getString(R.string.activitys_use), car.findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun anAchievementRewardIsClaimed() {
        login()
        val achieved = Robolectric.buildActivity(MyAchievedActivity::class.java).setup().get()
        achieved.findViewById<RecyclerView>(R.id.recyclerView).item(0).performClick()
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(MyAchievedDetailActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(MyAchievedDetailActivity::class.java, intent).setup().get()
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.achieve_ladder_List) }
        val claim = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.achieve_item_ivReceive)
            ?.takeIf { it.visibility == View.VISIBLE } }
        claim.performClick()
        waitFor { stub.activitys.received.takeIf { (1 to 1) in it } }
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.achieve_item_ivReceive)
            ?.takeIf { it.visibility == View.GONE } }
        assertEquals(5.0, stub.users.getValue("u1").balance, 0.001)
    }

    @Test
    fun aPictureNoticeFollowsItsAppPathToTheTopUp() {
        login()
        val host = Robolectric.buildActivity(ActiveListActivity::class.java).setup().get()
        ImgNewsDialog.newInstance(host.supportFragmentManager, LatestImgNews("1", "notice.png", 4, "recharge?from=notice")).showDialog()
        waitFor { host.supportFragmentManager.shown<ImgNewsDialog>()?.dialog?.findViewById<View>(com.selreria.main.R.id.ivImgNews) }.performClick()
        assertEquals(TopupActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }
}
