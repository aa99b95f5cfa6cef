/*
 * Checks the pages reached from the main screen against data seeded in the stub's mainscreen
 * state: rankings, the message list with business cards, and the anchor profile editor. Each test
 * fills ranks, cards, labels or anchor records, logs in with app.login(), builds the activity with
 * Robolectric and waits for views to show those values. all and shown search nested fragment
 * managers too, so content fragments are found at any depth. The RecyclerView helpers read only
 * rows that are currently bound, and forget clears UserLiveData after each test.
 */
package com.selreria.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selreria.common.CommonTestApp
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.google.android.material.tabs.TabLayout
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.main.feature.maintenance.SysMaintenanceActivity
import com.selreria.main.feature.rank.RankActivity
import com.selreria.main.feature.splash.SplashMainActivity
import com.selreria.main.feature.rank.RankSubFragment
import com.selreria.main.feature.user.edit.AnchorLabelFragment
import com.selreria.main.feature.user.edit.AnchorPersonalityActivity
import com.selreria.main.feature.user.edit.AnchorPersonalityFragment
import com.selreria.main.feature.user.edit.AnchorUpdateFragment
import com.selreria.main.feature.user.message.DialogueMessageActivity
import com.selreria.main.feature.user.message.MessageActivity
import com.selreria.stub.mainscreen
import com.selreria.theme.ui.widgets.NormalNavigationBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The pages the main screen opens: rankings, messages and business cards, the anchor's tags. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class MainPagesTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter, so each access reads the application's current stub.
     */
    private val stub get() = app.stub

    @After
    fun forget() {
        // Runs after each test, so a login from app.login() does not carry into the next one.
        UserLiveData.getInstance().value = null
    }

    /** Every fragment under [activity], nested ones included. */
    private fun all(activity: FragmentActivity): List<Fragment> {
        // Depth first, each fragment before its children; a top fragment A with child B gives [A,
        // B].
        fun under(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { under(it) }
        return activity.supportFragmentManager.fragments.flatMap { under(it) }
    }

    /**
     * Does not wait: returns null until a matching fragment is resumed and has a view, so callers
     * wrap it in waitFor.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        all(this).filterIsInstance<T>().firstOrNull { it.isResumed && it.view != null }

    /**
     * Positions without a bound view holder are skipped, so the list holds only laid-out rows, in
     * adapter order.
     */
    private fun RecyclerView.texts(id: Int): List<String> = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    /**
     * The first bound row whose TextView with that id reads exactly text, or null.
     */
    private fun RecyclerView.rowSaying(id: Int, text: String): View? = (0 until (adapter?.itemCount ?: 0)).firstNotNullOfOrNull {
        findViewHolderForAdapterPosition(it)?.itemView?.takeIf { v -> v.findViewById<TextView>(id)?.text?.toString() == text }
    }

    /**
     * One ranking entry whose money falls as index rises: index 1 gives "99" and index 4 gives
     * "96".
     */
    private fun rank(index: Int, showId: String) =
        mapOf("index" to index, "show_id" to showId, "nickname" to "star $showId", "type" to 3, "money" to "${100 - index}")

    @Test
    fun theStarRankingSwitchesPeriodAndARowOpensThatAnchorsCard() {
        // Four day entries; the assertions expect d1 in the champion view and only d4 as a list
        // row.
        stub.mainscreen.ranks["profit:day:1"] = (1..4).map { rank(it, "d$it") }
        stub.mainscreen.ranks["profit:week:1"] = listOf(rank(1, "w1"))
        // The week stored under key :2 is the one shown after btnLastX.
        stub.mainscreen.ranks["profit:week:2"] = listOf(rank(1, "lw1"))
        // A user record for d4, so the card opened from its row has a profile to show.
        stub.addUser("d4", 0.0, "nickname" to "star d4", "type" to 3)
        app.login()
        val activity = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        val star = waitFor { activity.shown<RankSubFragment>() }
        val champion = star.requireView().findViewById<View>(R.id.viewChampion)
        val list = star.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.texts(R.id.tvName).takeIf { it == listOf("star d4") } }
        assertEquals("star d1", champion.findViewById<TextView>(R.id.tvName).text.toString())

        star.requireView().findViewById<View>(R.id.btnWeek).performClick()
        waitFor { champion.findViewById<TextView>(R.id.tvName).text.toString().takeIf { it == "star w1" } }
        // A single weekly entry fills the champion view and leaves the list empty.
        assertEquals(0, list.adapter?.itemCount)
        val last = star.requireView().findViewById<TextView>(R.id.btnLastX)
        last.performClick()
        waitFor { champion.findViewById<TextView>(R.id.tvName).text.toString().takeIf { it == "star lw1" } }
        // While the week period is selected, btnLastX reads as last week.
        assertEquals(activity.getString(R.string.common_last_week), last.text.toString())

        // Back to the day period, whose list has the d4 row.
        star.requireView().findViewById<View>(R.id.btnDay).performClick()
        waitFor { list.rowSaying(R.id.tvName, "star d4") }.performClick()
        // The card opens in the ranking fragment's child manager.
        val card = waitFor { star.childFragmentManager.fragments.filterIsInstance<AnchorInfoDialogFragment>().firstOrNull { it.view != null } }
        assertEquals("star d4", card.requireView().findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun theRichRankingOfLastMonthOpensAViewersCard() {
        // One entry this month and four last month, all with type 1.
        stub.mainscreen.ranks["recharge:month:1"] = listOf(rank(1, "m1") + ("type" to 1))
        stub.mainscreen.ranks["recharge:month:2"] = (1..4).map { rank(it, "r$it") + ("type" to 1) }
        stub.addUser("r4", 0.0, "nickname" to "star r4", "type" to 1)
        app.login()
        val activity = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        // Tab 1 holds the rich ranking. Both pages are RankSubFragments, so the right one is
        // picked by arg_rank_type.
        waitFor { activity.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(1) }.select()
        val rich = waitFor { all(activity).filterIsInstance<RankSubFragment>().firstOrNull { it.isResumed && it.arguments?.getInt("arg_rank_type") == RankTypeEnum.RICH.value } }
        rich.requireView().findViewById<View>(R.id.btnMonth).performClick()
        // This month's list first: its answer would otherwise race the last month's.
        waitFor { rich.requireView().findViewById<View>(R.id.viewChampion).findViewById<TextView>(R.id.tvName).text.toString().takeIf { it == "star m1" } }
        rich.requireView().findViewById<View>(R.id.btnLastX).performClick()
        val list = rich.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.rowSaying(R.id.tvName, "star r4") }.performClick()
        // These type 1 rows open AudienceInfoDialogFragment, where the star test's type 3 rows
        // open AnchorInfoDialogFragment.
        val card = waitFor { rich.childFragmentManager.fragments.filterIsInstance<AudienceInfoDialogFragment>().firstOrNull { it.view != null } }
        assertEquals("star r4", card.requireView().findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun theMaintenancePageReturnsToTheMainScreenOnceTheServerIsBack() {
        // While a maintenance text is set, refresh reopens this same page.
        stub.maintenance = "Back at ten"
        val page = Robolectric.buildActivity(SysMaintenanceActivity::class.java).setup().get()
        page.findViewById<View>(R.id.ivRefresh).performClick()
        assertEquals(SysMaintenanceActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
        stub.maintenance = null
        // More than half a second of wall time passes before ivRefresh is tapped again.
        Thread.sleep(600)
        page.findViewById<View>(R.id.ivRefresh).performClick()
        // With maintenance cleared, refresh leads to the splash screen.
        assertEquals(SplashMainActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }

    @Test
    fun theMessageListOpensADialogueWithTheCardsThatUserSent() {
        // The nickname the message row is expected to show for sender a9.
        stub.addUser("a9", 0.0, "nickname" to "Anna")
        // Cards for u1 from a9: one card made of two label and value pairs.
        stub.mainscreen.cards["u1"] = mutableMapOf("a9" to mutableListOf(listOf("WeChat" to "anna01", "Phone" to "555")))
        app.login()
        val messages = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = messages.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.rowSaying(R.id.tvName, "Anna") }.performClick()
        // Tapping the row starts DialogueMessageActivity, and the test builds it from that same
        // intent.
        val open = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(DialogueMessageActivity::class.java.name, open.component?.className)

        val dialogue = Robolectric.buildActivity(DialogueMessageActivity::class.java, open).setup().get()
        val cards = dialogue.findViewById<RecyclerView>(R.id.recyclerView)
        val card = waitFor { cards.findViewHolderForAdapterPosition(0) }.itemView
        val lines = card.findViewById<LinearLayout>(R.id.llContent)
        // Each pair shows as label, full-width colon, value; "WeChat" and "anna01" become
        // "WeChat：anna01".
        assertEquals(listOf("WeChat：anna01", "Phone：555"), (0 until lines.childCount).map { (lines.getChildAt(it) as TextView).text.toString() })
        assertEquals("Anna", card.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun anAnchorPicksUpToThreeTagsAndSetsHerHeightAndTheProfileShowsThem() {
        // Four labels for the tag page to list, all sharing one color.
        stub.mainscreen.labels += listOf("1" to "Funny", "2" to "Cute", "3" to "Calm", "4" to "Loud").map { (id, name) ->
            mapOf("id" to id, "name" to name, "color" to "#FF3366")
        }
        // The anchor starts with height 170 and labels 1 and 2, which are Funny and Cute.
        stub.mainscreen.anchors["u1"] = mutableMapOf("height" to "170", "weight" to "50", "constellation" to "3", "label" to listOf("1", "2"))
        app.login()
        val activity = Robolectric.buildActivity(AnchorPersonalityActivity::class.java, Intent(app, AnchorPersonalityActivity::class.java)).setup().get()
        val profile = waitFor { activity.shown<AnchorPersonalityFragment>() }
        val height = profile.requireView().findViewById<NormalNavigationBar>(R.id.navHeight)
        waitFor { height.descriptionTextView.text.toString().takeIf { it == "170" } }
        waitFor { profile.requireView().findViewById<RecyclerView>(R.id.rvLabelList).texts(R.id.tvName).takeIf { it == listOf("Funny", "Cute") } }

        profile.requireView().findViewById<View>(R.id.navTag).performClick()
        val tags = waitFor { activity.shown<AnchorLabelFragment>() }
        val list = tags.requireView().findViewById<RecyclerView>(R.id.rvLabelList)
        val selected = tags.requireView().findViewById<TextView>(R.id.tvSelected)
        // Two selected out of a maximum of three.
        waitFor { selected.text.toString().takeIf { it == "2/3" } }
        waitFor { list.rowSaying(R.id.tvName, "Calm") }.performClick()
        waitFor { selected.text.toString().takeIf { it == "3/3" } }
        // At 3/3 a tap on Loud selects nothing, and the saved labels below leave it out.
        waitFor { list.rowSaying(R.id.tvName, "Loud") }.performClick()
        // Deselecting Funny frees a slot, taking 3/3 down to 2/3.
        waitFor { list.rowSaying(R.id.tvName, "Funny") }.performClick()
        waitFor { selected.text.toString().takeIf { it == "2/3" } }

        tags.requireView().findViewById<View>(R.id.btnSave).performClick()
        val back = waitFor { activity.shown<AnchorPersonalityFragment>() }
        waitFor { back.requireView().findViewById<RecyclerView>(R.id.rvLabelList).texts(R.id.tvName).takeIf { it == listOf("Cute", "Calm") } }
        // The ids of the two labels still selected, saved to the stub's anchor record.
        assertEquals(listOf("2", "3"), stub.mainscreen.anchors["u1"]!!["label"])

        back.requireView().findViewById<View>(R.id.navHeight).performClick()
        val update = waitFor { activity.shown<AnchorUpdateFragment>() }
        // The height is typed into the edit page and saved with btnConfirm.
        update.requireView().findViewById<EditText>(R.id.editView).setText("175")
        update.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        val again = waitFor { activity.shown<AnchorPersonalityFragment>() }
        waitFor { again.requireView().findViewById<NormalNavigationBar>(R.id.navHeight).descriptionTextView.text.toString().takeIf { it == "175" } }
        // The stub keeps the height as a string, as it was seeded.
        assertEquals("175", stub.mainscreen.anchors["u1"]!!["height"])
    }
}
