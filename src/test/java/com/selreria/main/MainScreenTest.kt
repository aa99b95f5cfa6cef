/*
 * Drives the main screen under Robolectric. Each test seeds the stub's lists (banners, rooms,
 * matches, categories, config), signs in with login and hosts a MainFragment in a bare
 * AppCompatActivity. It then taps views and polls with waitFor until the looper has bound the
 * expected rows or started the expected intent. showMain attaches the fragment, current and child
 * find the visible tab page or a child whose view exists, texts reads bound rows, and started
 * takes the next started intent. AppConfigHolder and UserLiveData hold process-wide state, so the
 * @After method resets them between tests.
 */
package com.selreria.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.selreria.common.CommonTestApp
import com.selreria.common.activity.DeviceInfoActivity
import com.selreria.common.activity.RichTextActivity
import com.youth.banner.Banner
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.ActNameTypeEnum
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.betting.feature.betmain.BetMainActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.main.gamecenter.GameCenterFragment
import com.selreria.lib_live.feature.live.list.CompetitionFragment
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.lib_live.feature.live.player.PlayerActivity
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.activitys.feature.backpack.v.MyBackpackActivity
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.SPHelper
import com.selreria.lib_live.feature.live.share.ShareProfitDialogFragment
import com.selreria.main.feature.announcement.AnnouncementListActivity
import com.selreria.main.feature.main.MainFragment
import com.selreria.main.feature.main.home.NoticeDialogFragment
import com.selreria.main.feature.setting.SettingActivity
import com.selreria.main.feature.user.message.MessageActivity
import com.selreria.main.feature.main.home.HomeFragment
import com.selreria.main.feature.main.home.HomeSubFragment
import com.selreria.main.feature.main.live.LiveFragment
import com.selreria.main.feature.main.mine.MineFragment
import com.selreria.stub.main
import com.selreria.stub.mainscreen
import com.selreria.topup.feature.topup.TopupFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen: its bottom tabs, the home tab, the live tab's categories and the sport-match list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class, qualifiers = "w360dp-h1600dp")
class MainScreenTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter, so each read goes through app.stub; tests fill it before the screen that requests
     * its data is shown.
     */
    private val stub get() = app.stub

    /** The refresh header the program's Application (BaseApplicationLike) sets before any list is shown. */
    @Before
    fun startAsTheProgramDoes() {
        // Runs before every test, so the static creator is set before showMain inflates any
        // refresh layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
    }

    /**
     * These holders outlive a test. Without the reset, the next test would inherit a signed-in
     * user or a config that loadGlobalConfig filled.
     */
    @After
    fun forget() {
        AppConfigHolder.globalConfig = null
        AppConfigHolder.setTestMode(false)
        UserLiveData.getInstance().value = null
    }

    /**
     * setup() drives the host to resumed, and commitNow attaches synchronously, so the fragment's
     * view exists on return. Its tab pages appear later, which is why callers wrap current and
     * child in waitFor.
     */
    private fun showMain(): MainFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val main = MainFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, main).commitNow()
        return main
    }

    /** The tab page the main screen shows now. */
    private fun MainFragment.current(): Fragment? = childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden }

    /**
     * Clicks the view with this id inside the main fragment's own view; an id missing from that
     * view makes the call throw.
     */
    private fun MainFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /** The class of the screen the last navigation started. */
    private fun started(): String? = waitFor { shadowOf(app).nextStartedActivity }.component?.className

    /**
     * Skips instances whose view is not yet created and gives null until one has it, so waitFor
     * keeps retrying.
     */
    private inline fun <reified T : Fragment> Fragment.child(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /** The texts of the rows [list] shows, by [id]. */
    private fun RecyclerView.texts(id: Int): List<String> = (0 until (adapter?.itemCount ?: 0)).mapNotNull {
        // Only positions with a bound view holder give a text, so rows not laid out are dropped
        // and the result can be shorter than itemCount. With no adapter the range is empty and the
        // list is empty.
        findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    /**
     * Later pairs of a map sum win, so an extra with a default key replaces it. For example,
     * room("1", "Guitar", "category_id" to "7") gives live_id "1", show_id "a1", nickname "anchor
     * 1", title "Guitar" and category_id "7".
     */
    private fun room(id: String, title: String, vararg extra: Pair<String, Any?>) =
        mapOf("live_id" to id, "show_id" to "a$id", "nickname" to "anchor $id", "title" to title) + extra

    @Test
    fun theBottomTabsSwitchBetweenHomeLiveWalletGamesAndMine() {
        // Signs in first, because a logged-out tap on any tab but home starts the login screen
        // instead of switching.
        app.login()
        val main = showMain()
        // The rank icon on the home page starts a screen whose arg_h5_route is "rankList".
        waitFor { main.current() as? HomeFragment }.requireView().findViewById<View>(R.id.ivRank).performClick()
        assertEquals("rankList", waitFor { shadowOf(app).nextStartedActivity }.getStringExtra("arg_h5_route"))
        main.tap(R.id.action_live)
        waitFor { main.current() as? LiveFragment }
        main.tap(R.id.action_center)
        waitFor { main.current() as? TopupFragment }
        main.tap(R.id.action_third)
        waitFor { main.current() as? GameCenterFragment }
        main.tap(R.id.action_mine)
        waitFor { main.current() as? MineFragment }
        main.tap(R.id.action_home)
        waitFor { main.current() as? HomeFragment }
        // Switching hides the previous page rather than removing it, so after all five tabs have
        // been visited each page is still in the child manager.
        assertEquals(5, main.childFragmentManager.fragments.size)
        // The main screen's public-IP lookup is answered by its stand-in; Device info shows the address it saw.
        waitFor { AppConfigHolder.appId.takeIf { it.isNotEmpty() } }
        // The wait above holds until appId is non-empty, which ends once the config load has
        // finished. Only then is Device info built; the second child of its diivIP row holds the
        // value text.
        val info = Robolectric.buildActivity(DeviceInfoActivity::class.java).setup().get()
        assertEquals("127.0.0.1", (info.findViewById<ViewGroup>(R.id.diivIP).getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun aLoggedOutUserIsSentToLoginFromAnyTabButHome() {
        // Cleared here as well as in @After, so the outcome does not depend on which test ran
        // before.
        UserLiveData.getInstance().value = null
        val main = showMain()
        waitFor { main.current() as? HomeFragment }
        main.tap(R.id.action_mine)
        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // The refused tap leaves home as the visible page.
        assertEquals(HomeFragment::class.java, main.current()?.javaClass)
    }

    @Test
    fun theHomeTabShowsBannersGameCategoriesAndHotRoomsThatOpenThePlayer() {
        stub.main.banners += mapOf("image_url" to "${stub.url}/b1.png", "jump_type" to 0, "content" to "", "id" to "b1")
        // A single game menu entry, which is why the category pager below has exactly one page.
        stub.mainscreen.gameMenu += mapOf("name" to "Lottery", "platform" to "cp", "jump_type" to 1)
        stub.main.lives += room("1", "Morning show")
        stub.main.lives += room("2", "Night show")
        app.login()
        val main = showMain()
        val home = waitFor { main.child<HomeFragment>() }
        val sub = waitFor { home.child<HomeSubFragment>() }
        val list = sub.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is the index header (banner, categories, search); the rooms follow it at
        // positions 1 and 2, in stub order.
        waitFor { list.texts(R.id.tvVs).takeIf { it == listOf("Morning show", "Night show") } }
        val index = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, index.findViewById<View>(R.id.bannerView).visibility)
        assertEquals(1, index.findViewById<ViewPager2>(R.id.categoryViewPager).adapter?.itemCount)

        // Adapter position 2 is the second room. The player gets arg_live_position 1 because the
        // header is not counted: 2 minus 1 header gives 1.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val player = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        assertEquals(1, player.getIntExtra("arg_live_position", -1))
        // The intent carries the whole room list in order, not only the tapped room.
        assertEquals(listOf("1", "2"), player.getParcelableArrayListExtra<LiveItem>("arg_live_list")!!.map { it.live_id })

        index.findViewById<View>(R.id.ivSearchAnchor).performClick()
        assertEquals(ActNameTypeEnum.SEARCH_ANCHOR.value(), waitFor { shadowOf(app).nextStartedActivity }.getStringExtra("arg_activity_name"))
        index.findViewById<View>(R.id.tvMore).performClick()
        // More switches the main screen to the game tab instead of starting a screen.
        waitFor { main.current() as? GameCenterFragment }
    }

    @Test
    fun theLiveTabListsTheServersCategoriesAndEachShowsItsOwnRooms() {
        // Category id "7" becomes the fourth tab, after the three fixed ones.
        stub.mainscreen.categories += mapOf("id" to "7", "name" to "Music")
        stub.main.lives += room("1", "Guitar", "category_id" to "7")
        // This room's category has no tab, so it must never appear in the Music list.
        stub.main.lives += room("2", "Cooking", "category_id" to "8")
        app.login()
        val main = showMain()
        main.tap(R.id.action_live)
        val live = waitFor { main.current() as? LiveFragment }
        val tabs = live.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Waits for four tabs, since the server category arrives after the fixed tabs are built.
        val titles = waitFor { (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() }.takeIf { it.size == 4 } }
        assertEquals(listOf("Follow", "Recommend", "Nearby", "Music"), titles)

        tabs.getTabAt(3)!!.view.performClick()
        val music = waitFor {
            // The pager can hold several list fragments at once. The resumed one whose category
            // argument has id "7" is the Music page.
            live.childFragmentManager.fragments.filterIsInstance<LiveListFragment>().firstOrNull {
                it.isResumed && it.arguments?.getParcelable<LiveCategory>(LiveListFragment.LIVE_CATEGORY)?.id == "7"
            }
        }
        val list = music.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Guitar"), waitFor { list.texts(R.id.tvVs).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun theSportMatchListFollowsTheSportTabAndTheTeamSearch() {
        // support_game [1] makes the sport tab available. loadGlobalConfig is a suspend call, so
        // runBlocking fills AppConfigHolder before the screen is built.
        stub.globalConfig["support_game"] = listOf(1)
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        stub.mainscreen.matches += room("1", "Home FC vs Away FC", "sport_type" to "1")
        stub.mainscreen.matches += room("2", "Reds vs Blues", "sport_type" to "1")
        stub.mainscreen.matches += room("3", "Lakers vs Bulls", "sport_type" to "2")
        app.login()
        val main = showMain()
        val home = waitFor { main.child<HomeFragment>() }
        val homeTabs = home.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 of the home page is the sport match page.
        waitFor { homeTabs.getTabAt(1) }.view.performClick()
        val sport = waitFor { home.child<CompetitionFragment>() }
        val list = sport.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The first sport tab lists only matches with sport_type "1", so the third match is
        // absent.
        waitFor { list.texts(R.id.tvVs).takeIf { it == listOf("Home FC vs Away FC", "Reds vs Blues") } }

        val search = sport.requireView().findViewById<EditText>(R.id.edtSearch)
        // Lowercase "reds" still finds "Reds vs Blues", so the team search ignores case.
        search.setText("reds")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.texts(R.id.tvVs).takeIf { it == listOf("Reds vs Blues") } }

        // Clears the search first, so the next list is filtered by sport alone.
        search.setText("")
        sport.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        // The second sport tab shows the one match with sport_type "2".
        waitFor { list.texts(R.id.tvVs).takeIf { it == listOf("Lakers vs Bulls") } }
    }

    @Test
    fun theSportPageLeftWithinItsFirstSecondLoadsItsMatchesOnReturn() {
        stub.mainscreen.matches += room("1", "Home FC vs Away FC", "sport_type" to "1")
        app.login()
        // Hosts the sport page alone, without the main screen, so nothing else triggers its load.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sport = CompetitionFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, sport).commitNow()
        // Another page is opened over it before its first load starts (one second in).
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        activity.supportFragmentManager.executePendingTransactions()
        // Two seconds of looper time pass while the page is covered, past the one-second start of
        // its first load.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // Popping brings the page back; the matches must load now, although the delayed load came
        // due while it was hidden.
        activity.supportFragmentManager.popBackStackImmediate()
        val list = sport.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.texts(R.id.tvVs).takeIf { it == listOf("Home FC vs Away FC") } }
    }

    @Test
    fun anEmptySportPageOffersTheSportsBookOnThatSportsMatchesOfToday() {
        // Same config as the match list test. No matches are seeded, so the sport page is empty.
        stub.globalConfig["support_game"] = listOf(1)
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        app.login()
        val main = showMain()
        val home = waitFor { main.child<HomeFragment>() }
        waitFor { home.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1) }.view.performClick()
        val sport = waitFor { home.child<CompetitionFragment>() }
        // The empty page's action button appears only after the empty list is shown, so the wait
        // checks isShown.
        waitFor { sport.requireView().findViewById<View>(R.id.btnAction)?.takeIf { it.isShown } }.performClick()
        val book = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(BetMainActivity::class.java.name, book.component?.className)
        // From the first sport tab the book opens on target "sport_soccer" with today's match
        // type.
        assertEquals("sport_soccer", book.getStringExtra("arg_jump_target"))
        assertEquals(MatchTypeEnum.TODAY.value(), book.getStringExtra("arg_jump_match_type"))
    }

    @Test
    fun aHomeBannerOpensWhatTheServerSaysItLinksTo() {
        // A banner with jump_type 3 carries its text in content; tapping it opens that text on a
        // rich-text page.
        stub.main.banners += mapOf("image_url" to "${stub.url}/b1.png", "jump_type" to 3, "content" to "Double rewards today", "id" to "b1")
        app.login()
        val main = showMain()
        val sub = waitFor { main.child<HomeFragment>()?.child<HomeSubFragment>() }
        val list = sub.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val banner = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<Banner<*, *>>(R.id.bannerView) }
        // Banner's ViewPager2 keeps its pages in an inner RecyclerView at child 0. Its first child
        // is the page on screen, which receives the click.
        waitFor { (banner.viewPager2.getChildAt(0) as RecyclerView).getChildAt(0) }.performClick()
        val page = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(RichTextActivity::class.java.name, page.component?.className)
        assertEquals("Double rewards today", page.getStringExtra("arg_content"))
    }

    @Test
    fun theMineTabRefreshesTheBalanceMarksUnreadMessagesAndOpensSettingsAndTheBag() {
        app.login()
        // Set after login, because login creates user "u1"; have_unread 1 makes the unread dot
        // show.
        stub.users["u1"]!!.fields["have_unread"] = 1
        val main = showMain()
        main.tap(R.id.action_mine)
        val mine = waitFor { main.current() as? MineFragment }.requireView()
        val dot = mine.findViewById<View>(R.id.ivUnreadDot)
        waitFor { dot.takeIf { it.visibility == View.VISIBLE } }
        // The balance changes after the tab is shown, so only the refresh click can bring 25.0
        // onto the screen.
        stub.users["u1"]!!.balance = 25.0
        mine.findViewById<View>(R.id.ivRefreshMoney).performClick()
        waitFor { mine.findViewById<TextView>(R.id.tvMoney).text.toString().takeIf { it == MoneyFormat.format(25.0) } }

        mine.findViewById<View>(R.id.tvMsg).performClick()
        // started consumes one intent, so each later check sees only the screen opened by its own
        // click.
        assertEquals(MessageActivity::class.java.name, started())
        // Opening the messages clears the unread mark.
        waitFor { dot.takeIf { it.visibility == View.GONE } }
        mine.findViewById<View>(R.id.ivSetting).performClick()
        assertEquals(SettingActivity::class.java.name, started())
        mine.findViewById<View>(R.id.navMyBag).performClick()
        assertEquals(MyBackpackActivity::class.java.name, started())
        // Set just before the click; the recruit page's HTML is passed on as arg_content.
        stub.contents["anchor_recruit"] = "<p>Join us</p>"
        mine.findViewById<View>(R.id.navBarAnchorZoom).performClick()
        assertEquals("<p>Join us</p>", waitFor { shadowOf(app).nextStartedActivity }.getStringExtra("arg_content"))
    }

    @Test
    fun theHomeNoticeDialogShowsEachNoticeAndTheTickerOpensTheAnnouncements() {
        // With the switch at "1", the user's two latest messages open the notice dialog over the
        // home page.
        stub.mainscreen.index += mapOf("str_latest_message_switch_n" to "1", "latest_message_user" to listOf(
            mapOf("title" to "Welcome", "content" to "<p>Hello</p>"), mapOf("title" to "Bonus", "content" to "<p>Double rewards</p>")))
        stub.mainscreen.announcements += mapOf("title" to "Upkeep at 3am", "content" to "Back by 4am", "created_at" to "2026-01-02")
        app.login()
        val main = showMain()
        val sub = waitFor { main.child<HomeFragment>()?.child<HomeSubFragment>() }
        val notice = waitFor { sub.childFragmentManager.fragments.filterIsInstance<NoticeDialogFragment>().firstOrNull()?.view }
        val menu = notice.findViewById<RecyclerView>(R.id.rvNoticeMenu)
        // Three menu rows: the two message titles and a last row with an empty title.
        assertEquals(listOf("Welcome", "Bonus", ""), waitFor { menu.texts(R.id.tvTitle).takeIf { it.size == 3 } })
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Choosing the second row loads that message's HTML into the dialog's WebView.
        waitFor { shadowOf(notice.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.takeIf { it.contains("Double rewards") } }
        notice.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirm removes the dialog from the home page's child manager.
        waitFor { sub.childFragmentManager.fragments.none { it is NoticeDialogFragment }.takeIf { it } }

        val index = waitFor { sub.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)?.itemView }
        // The notice ticker in the index header opens the announcement list.
        index.findViewById<View>(R.id.twNotice).performClick()
        val open = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(AnnouncementListActivity::class.java.name, open.component?.className)
        // Builds the list screen from the started intent, so it runs with the extras the ticker
        // passed.
        val list = Robolectric.buildActivity(AnnouncementListActivity::class.java, open).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.texts(R.id.tvContent).takeIf { it.firstOrNull() == "Back by 4am" } }
    }

    @Test
    fun aReachedShareRewardIsShownOnceADayOverTheHomeTab() {
        // The profit-share switch must be on in the global config before the home page can show
        // the reward.
        stub.globalConfig["profit_share_switch"] = 1
        runBlocking { AppConfigLoader().loadGlobalConfig() }
        // is_reach 1 marks user "u1" as having reached the reward.
        stub.mainscreen.profitShares["u1"] = mapOf("amount" to "50", "is_reach" to 1, "down_url" to "${stub.url}/app")
        app.login()
        val main = showMain()
        val sub = waitFor { main.child<HomeFragment>()?.child<HomeSubFragment>() }
        val reward = waitFor { sub.childFragmentManager.fragments.filterIsInstance<ShareProfitDialogFragment>().firstOrNull()?.view }
        assertEquals(MoneyFormat.format("50"), reward.findViewById<TextView>(R.id.tvShareAmount).text.toString())
        // Showing the dialog stores today's date under this key, and that date is what limits the
        // reward to once a day.
        assertEquals(DateUtils.getCurrentDate(), SPHelper.getStringValue("lastPofitShareOpenTime"))
    }
}
