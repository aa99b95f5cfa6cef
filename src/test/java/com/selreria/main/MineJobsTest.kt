/*
 * Exercises the mine-tab screens one at a time, outside the main screen. Each test seeds the
 * stub's state (accounts, users, invited users, anchors, rooms, records or a custom route) and
 * opens a screen directly with launch, or follows the intent a previous screen started with next.
 * It then types, taps through the shared View.tap and polls with the class's own waitFor until a
 * view, a toast, a started intent or a stub field shows the result. @Before creates a fresh
 * account and signs in as its user, so every test starts logged in. launch records each
 * controller, and @After tears them down newest first.
 */
package com.selreria.main

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.dialog.HandicapTypeDialogFragment
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.CommonTestApp
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.browser.BrowserActivity
import com.selreria.main.feature.help.HelpCenterActivity
import com.selreria.main.feature.record.AccountRecordActivity
import com.selreria.main.feature.room.v.AnchorRoomManageActivity
import com.selreria.main.feature.record.AccountRecordDetailsActivity
import com.selreria.main.feature.record.RecordTypesDialogFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.SPHelper
import com.selreria.main.feature.help.HelpContentActivity
import com.selreria.main.feature.invite.InviteActivity
import com.selreria.main.feature.invite.InviteSearchActivity
import com.selreria.main.feature.invite.InviteStatisticsActivity
import com.selreria.main.feature.search.NaviMainActivity
import com.selreria.main.feature.setting.ChangePwdActivity
import com.selreria.main.feature.setting.LanguageSelectActivity
import com.selreria.main.feature.setting.SettingActivity
import com.selreria.main.feature.space.v.activity.AnchorSpaceActivity
import com.selreria.main.feature.space.v.activity.LiveRecordDetailsActivity
import com.selreria.main.feature.space.v.fragment.AnchorGuardFragment
import com.selreria.main.feature.space.v.fragment.IncomeFragment
import com.selreria.main.feature.space.v.fragment.MyFansFragment
import com.selreria.main.feature.space.v.fragment.LiveRecordFragment
import com.selreria.main.feature.space.v.fragment.LiveRecordListFragment
import com.selreria.main.feature.space.v.fragment.MyLiveRoomFragment
import com.selreria.main.feature.space.view.activity.MyLiveRoomManageActivity
import com.selreria.main.feature.user.edit.EditInfoActivity
import com.selreria.main.feature.user.edit.UpdateUserInfoActivity
import com.selreria.main.ui.dialog.ChangeSexDialogFragment
import com.selreria.main.ui.dialog.InviteDialogFragment
import com.selreria.stub.MainState
import com.selreria.stub.TopupStandIn
import com.selreria.stub.addRoom
import com.selreria.stub.rooms
import com.selreria.stub.main
import com.selreria.stub.topup
import com.selreria.theme.utils.ThemeSPHelper
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.topup.feature.bank.BankCardListActivity
import com.selreria.topup.feature.pwd.ChangeTradersPwdActivity
import com.selreria.update.refactoring.v.UpdateDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The mine-tab jobs: settings, profile, invite, search, anchor tools and help, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class MineJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter, so each read goes through app.stub.
     */
    private val stub get() = app.stub
    /**
     * The stub changes this same account object, which is why tests read me.password after a
     * change request.
     */
    private lateinit var me: MainState.Account

    @Before
    fun login() {
        // nextId gives each test a new id. Adding the account lets the password requests find it,
        // with "abc123" as the original.
        me = MainState.Account(stub.main.nextId(), phone = "+84912345678", password = "abc123").also { stub.main.accounts.add(it) }
        // The stub user for the account, with zero balance and nickname Ann; its token signs the
        // requests.
        val user = stub.addUser(me.showId, 0.0, "nickname" to "Ann")
        // Screens read the signed-in user from UserLiveData, so setting it here logs in without
        // the login screen.
        UserLiveData.getInstance().value = User().apply { show_id = me.showId; token_type = "Bearer"; access_token = user.token; nickname = "Ann" }
    }

    /**
     * Controllers in launch order, including screens built directly with buildActivity.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Starts a screen; it is closed after the test, so none of its observers outlive it. */
    private inline fun <reified T : FragmentActivity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).also { screens.add(it) }.setup().get()

    /**
     * The newest screen goes first. runCatching keeps one failing teardown from stopping the rest
     * or failing the test.
     */
    @After
    fun closeScreens() = screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** Runs the main looper (half a second a turn, past the click guard) until [done] holds. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        // Up to 300 turns. Each advances the looper clock by half a second, then returns the first
        // non-null value of done.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Unlike the shared waitFor, an exception thrown by done is not caught, so it fails
            // the test at once.
            done()?.let { return it }
            // Real time passes too, so work off the main thread can deliver before the next turn.
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Each call consumes one intent, so it returns the next screen started, not the same one
     * again.
     */
    private fun started(): Intent = waitFor { shadowOf(app).nextStartedActivity }

    /** Builds the screen the last navigation started, checking it is [T]. */
    private inline fun <reified T : FragmentActivity> next(): T {
        val intent = started()
        // Checks the target class before building it, so a wrong navigation fails here.
        assertEquals(T::class.java.name, intent.component?.className)
        // Builds the screen from the started intent, so the extras the previous screen passed take
        // effect.
        return launch<T>(intent)
    }

    /**
     * Goes through the shared View.tap, which waits out the click guard between taps on the same
     * view.
     */
    private fun FragmentActivity.click(id: Int) = findViewById<View>(id).tap()

    private fun FragmentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The latest toast's text, or null if no toast was shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Waits until a fragment of type T is attached and its view exists, then returns that view.
     */
    private inline fun <reified T : DialogFragment> FragmentActivity.dialog(): View =
        waitFor { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view }

    /**
     * Waits until this adapter position has a bound view holder.
     */
    private fun RecyclerView.row(position: Int): View = waitFor { findViewHolderForAdapterPosition(position)?.itemView }

    private fun settings() = launch<SettingActivity>()

    @Test
    fun changeTheLoginPasswordFromSettings() {
        settings().click(R.id.navChangePwd)
        val change = next<ChangePwdActivity>()
        change.type(R.id.edtOriginalPwd, "abc123")
        change.type(R.id.edtNewPwd, "xyz789")
        change.type(R.id.edtConfirmPwd, "xyz789")
        change.click(R.id.btnConfirm)
        // The screen closes itself once the server accepts the change.
        waitFor { change.isFinishing.takeIf { it } }
        assertEquals("xyz789", me.password)
    }

    @Test
    fun aPasswordChangeNeedsMatchingEntriesAndTheRightOriginal() {
        val change = launch<ChangePwdActivity>()
        change.type(R.id.edtOriginalPwd, "abc123")
        change.type(R.id.edtNewPwd, "xyz789")
        change.type(R.id.edtConfirmPwd, "xyz788")
        change.click(R.id.btnConfirm)
        // Read without waiting: the mismatch is caught on the screen, and no request is sent.
        assertEquals(change.getString(R.string.main_toast_inconsistent_pwd), toast())
        change.type(R.id.edtOriginalPwd, "abc124")
        change.type(R.id.edtConfirmPwd, "xyz789")
        change.click(R.id.btnConfirm)
        // A wrong original password gets the server's error text as a toast.
        waitFor { toast()?.takeIf { it == "wrong original password" } }
        // Neither attempt changed the stored password.
        assertEquals("abc123", me.password)
    }

    @Test
    fun choosingALanguageStoresItAndRestartsTheApp() {
        settings().click(R.id.navAppLanguage)
        val language = next<LanguageSelectActivity>()
        language.click(R.id.navViet)
        // Confirming in the dialog stores the choice and starts the app again.
        language.dialog<CommonDialog>().findViewById<TextView>(R.id.tvPositive).tap()
        val restart = started()
        assertEquals("4", ThemeSPHelper.getLangType(language))
        // The restart intent uses ACTION_MAIN.
        assertEquals(Intent.ACTION_MAIN, restart.action)
    }

    @Test
    fun clearingTheCacheReportsSuccess() {
        val settings = settings()
        settings.click(R.id.navClearCache)
        waitFor { toast()?.takeIf { it == settings.getString(R.string.main_clear_cache_success) } }
    }

    @Test
    fun theOddsFormatIsPickedInSettingsAndTheWithdrawPasswordRowOpensItsChange() {
        // Starts from EUROPE, so picking HK is a visible change.
        HandicapLiveData.getInstance().value = OddsFormat.EUROPE
        val settings = settings()
        settings.click(R.id.navHandicapType)
        settings.dialog<HandicapTypeDialogFragment>().findViewById<View>(R.id.tvHKHandicap).tap()
        // The row's description shows the current odds format and follows the pick.
        val row = settings.findViewById<NormalNavigationBar>(R.id.navHandicapType).descriptionTextView
        waitFor { row.text.toString().takeIf { it == settings.getString(R.string.betting_bracket_hk_handicap) } }
        settings.click(R.id.navChangeWithdrawPwd)
        assertEquals(ChangeTradersPwdActivity::class.java.name, started().component?.className)
    }

    @Test
    fun theFloatingWindowSwitchAsksForTheOverlayPermissionFirst() {
        val settings = settings()
        settings.click(R.id.navFloatingWindow)
        // The dialog's negative button leads to the system permission screen.
        settings.dialog<CommonDialog>().findViewById<View>(R.id.tvNegative).tap()
        // The request is started for a result on the settings screen itself, not through the
        // application.
        val ask = waitFor { shadowOf(settings).nextStartedActivityForResult }
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.action)
        // The setting stays off until the result comes back.
        assertFalse(SPHelper.isPipEnable())
        ShadowSettings.setCanDrawOverlays(true)
        // Once overlays are allowed, the result turns the setting on.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertTrue(SPHelper.isPipEnable())
    }

    @Test
    fun theVersionCheckDownloadsAndInstallsTheNewApk() {
        // A newer version number makes the check offer the update dialog.
        stub.main.versionNo = "9.9.9"
        // A 4096-byte file the stub serves at this path.
        stub.addFile("/apk/9.9.9.apk", ByteArray(4096) { it.toByte() })
        val settings = settings()
        settings.click(R.id.navVersion)
        settings.dialog<UpdateDialogFragment>().findViewById<TextView>(R.id.tvImmUpdate).tap()
        // Skips any other started intent until the install view arrives.
        val install = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertEquals("application/vnd.android.package-archive", install.type)
        // Exactly one file request reached the stub, for the new apk.
        assertEquals(listOf("/apk/9.9.9.apk"), stub.served.toList())
    }

    @Test
    fun changeTheNicknameFromTheProfile() {
        launch<EditInfoActivity>().click(R.id.navNickname)
        val update = next<UpdateUserInfoActivity>()
        // The tip shows one nickname change left before the edit.
        waitFor { update.text(R.id.tvTips).takeIf { it == update.getString(R.string.common_modify_nickname_times, 1) } }
        update.type(R.id.editView, "Bella")
        update.click(R.id.btnConfirm)
        waitFor { stub.users[me.showId]?.fields?.get("nickname")?.takeIf { it == "Bella" } }
    }

    @Test
    fun fillInAContactField() {
        // One contact with an empty value, as the profile loads it.
        stub.users[me.showId]!!.fields["contacts"] = listOf(mapOf("id" to "c1", "name" to "Telegram", "value" to ""))
        val edit = launch<EditInfoActivity>()
        // Once loaded the contact area has two children, and the contact row is the second.
        waitFor { edit.findViewById<ViewGroup>(R.id.llContact).takeIf { it.childCount == 2 }?.getChildAt(1) }.tap()
        val update = next<UpdateUserInfoActivity>()
        update.type(R.id.editView, "@ann")
        update.click(R.id.btnConfirm)
        waitFor { update.isFinishing.takeIf { it } }
        // The contact keeps its id and name and gains the entered value.
        assertEquals(listOf(mapOf("id" to "c1", "name" to "Telegram", "value" to "@ann")), stub.users[me.showId]!!.fields["contacts"])
    }

    @Test
    fun theProfileShowsTheRealNameAndCardCountAndOpensTheCards() {
        // Two cards on the account, both with holder name Ann Lee.
        stub.topup.cards += listOf(TopupStandIn.Card(1, "Ann Lee", "6222001", "b1"), TopupStandIn.Card(2, "Ann Lee", "6222002", "b1"))
        val edit = launch<EditInfoActivity>()
        val cards = edit.findViewById<NormalNavigationBar>(R.id.navBankCard).descriptionTextView
        // The card row counts the account's cards: "2".
        waitFor { cards.text.toString().takeIf { it == edit.getString(R.string.main_added_num_card, "2") } }
        assertEquals("Ann Lee", edit.findViewById<NormalNavigationBar>(R.id.navRealName).descriptionTextView.text.toString())
        edit.click(R.id.navBankCard)
        // Tapping the card row opens the card list.
        assertEquals(BankCardListActivity::class.java.name, started().component?.className)
    }

    @Test
    fun changeTheGender() {
        val edit = launch<EditInfoActivity>()
        edit.click(R.id.navGender)
        edit.dialog<ChangeSexDialogFragment>().findViewById<View>(R.id.tvWoman).tap()
        // Picking woman updates the user's sex field in the stub to "2".
        waitFor { stub.users[me.showId]!!.fields["sex"]?.takeIf { it == "2" } }
    }

    @Test
    fun inviteDetailAndTheSharePoster() {
        // One invited user, with commission, under this account.
        stub.main.invited.add(MainState.Invited(me.showId, "201", "Bob", "2026-01-02", commission = 12.5))
        val invite = launch<InviteActivity>()
        // The invite count shows one person.
        waitFor { invite.text(R.id.tvInviteNum).takeIf { it == invite.getString(R.string.main_x_people, "1") } }
        invite.click(R.id.tvGoInvite)
        // dialog() waits, so this line fails if the share dialog never appears.
        invite.dialog<InviteDialogFragment>()
    }

    @Test
    fun inviteStatisticsForADateRangeAndAnInvitedUserLookup() {
        // Two invited users with registration dates far apart, so a date range can split them.
        stub.main.invited.add(MainState.Invited(me.showId, "201", "Bob", "2000-01-02", recharged = true, bet = 40.0))
        stub.main.invited.add(MainState.Invited(me.showId, "202", "Cid", "2999-01-02"))
        val stats = launch<InviteStatisticsActivity>()
        // The first load counts both invited users.
        waitFor { stats.text(R.id.tvInviteCount).takeIf { it == "2" } }
        stats.findViewById<TextView>(R.id.tvStartDate).text = "2000-01-01"
        stats.click(R.id.tvQuery)
        // After the query with the new start date, one registration falls in the range.
        waitFor { stats.text(R.id.tvRegisterCount).takeIf { it == "1" } }

        // The toolbar's search item opens the invited-user lookup.
        stats.getToolbar().menu.performIdentifierAction(R.id.search, 0)
        val search = next<InviteSearchActivity>()
        search.type(R.id.editText, "201")
        search.findViewById<EditText>(R.id.editText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { search.text(R.id.tvNickname).takeIf { it == "Bob" } }
        // recharged = true shows as "yes" in the top-up field.
        assertEquals(search.getString(R.string.main_yes), search.text(R.id.tvTopUp))
        search.type(R.id.editText, "999")
        search.findViewById<EditText>(R.id.editText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // An unknown id shows the server's error text on the page.
        waitFor { search.text(R.id.tvError).takeIf { it == "no such invited user" } }
    }

    @Test
    fun searchAnchorsByName() {
        // An anchor who is not live.
        stub.main.anchors.add(mapOf("show_id" to "301", "nickname" to "Luna", "live_id" to null))
        val navi = launch<NaviMainActivity>()
        val key = waitFor { navi.findViewById<EditText>(R.id.etSearchKey) }
        key.setText("lun")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = navi.findViewById<RecyclerView>(R.id.rvSearchAnchorList)
        // row waits until the first result is bound.
        assertEquals("Luna", list.row(0).findViewById<TextView>(R.id.tvName).text.toString())
        key.setText("sol")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no match shows the no-result layout.
        waitFor { navi.findViewById<View>(R.id.layoutNoFound).takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun anAnchorWhoIsNotLiveShowsNoLiveIconWhereTheLastResultShowedOne() {
        // One live anchor and one not live, searched in turn so the second result may reuse the
        // first row's view.
        stub.main.anchors.add(mapOf("show_id" to "301", "nickname" to "Luna", "live_id" to "L1"))
        stub.main.anchors.add(mapOf("show_id" to "302", "nickname" to "Sol", "live_id" to null))
        val navi = launch<NaviMainActivity>()
        val key = waitFor { navi.findViewById<EditText>(R.id.etSearchKey) }
        val list = navi.findViewById<RecyclerView>(R.id.rvSearchAnchorList)
        key.setText("luna")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The live anchor's row shows the live icon.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.ivLiving).visibility)
        key.setText("sol")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits until row 0 shows Sol, since the old result can still be bound for a while.
        val sol = waitFor { list.row(0).takeIf { it.findViewById<TextView>(R.id.tvName).text.toString() == "Sol" } }
        // The reused row must hide the icon again.
        assertEquals(View.GONE, sol.findViewById<View>(R.id.ivLiving).visibility)
    }

    /** Opens the anchor zone on the tab at [index] and returns that tab's view. */
    private inline fun <reified T : Fragment> anchorTab(index: Int): View {
        // Each call opens a new anchor zone screen. Tab 0 is income, 1 fans, 2 guards, 3 the room
        // and 4 live records.
        val space = launch<AnchorSpaceActivity>()
        space.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        // Waits for the selected tab's fragment of type T to have a view.
        return waitFor { space.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view }
    }

    @Test
    fun removeARoomAdminFromTheAnchorZone() {
        // Two room admins for this anchor.
        stub.main.admins[me.showId] = mutableListOf("401", "402")
        anchorTab<MyLiveRoomFragment>(3).findViewById<View>(R.id.navManager).tap()
        val manage = next<MyLiveRoomManageActivity>()
        val list = manage.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is a header text, so row 1 is the first admin.
        list.row(1).findViewById<View>(R.id.btnUnBan).tap()
        // Only the second admin remains.
        waitFor { stub.main.admins[me.showId]?.takeIf { it == listOf("402") } }
        // The header now reads one admin of five.
        waitFor { (list.row(0) as? TextView)?.text?.toString()?.takeIf { it == manage.getString(com.selreria.lib_live.R.string.lib_live_admin_num_sum, 1, 5) } }
    }

    @Test
    fun unmutingTheLastMutedViewerEmptiesTheList() {
        // A room owned by this account with one muted viewer.
        stub.addRoom("r1", me.showId).muted["701"] = "2"
        anchorTab<MyLiveRoomFragment>(3).findViewById<View>(R.id.navShutUp).tap()
        val list = next<MyLiveRoomManageActivity>().findViewById<RecyclerView>(R.id.recyclerView)
        list.row(0).findViewById<View>(R.id.btnUnBan).tap()
        waitFor { stub.rooms["r1"]!!.muted.takeIf { it.isEmpty() } }
        // With the last mute lifted, the list has no rows left.
        waitFor { list.takeIf { it.childCount == 0 } }
    }

    @Test
    fun aRoomAdminLiftsAMuteFromTheAnchorsListAfterItsScreenIsRecreated() {
        // A room owned by another anchor, with this account as that anchor's admin.
        stub.addRoom("r1", "301").muted["701"] = "2"
        stub.main.admins["301"] = mutableListOf(me.showId)
        RouteNavigator.openAnchorRoomManage(User().apply { show_id = "301"; nickname = "Luna" })
        // Built from the started intent and added to screens, so @After tears it down too.
        val screen = Robolectric.buildActivity(AnchorRoomManageActivity::class.java, started()).also { screens.add(it) }.setup()
        // A lambda, so the list is looked up again after recreate. "f0" is the tag ViewPager2's
        // fragment adapter gives position 0.
        val list = { waitFor { screen.get().supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.recyclerView) } }
        // Waits for the muted viewer's row before recreating.
        list().row(0)
        screen.recreate()
        // The unmute must still reach the server from the new screen's list.
        list().row(0).findViewById<View>(R.id.btnUnBan).tap()
        waitFor { stub.rooms["r1"]!!.muted.takeIf { it.isEmpty() } }
    }

    @Test
    fun theAnchorZoneShowsIncomeByPeriodAndTheFansAndGuards() {
        // Income is keyed by show id and period; tapping yesterday shows the period-2 figures.
        stub.main.income["${me.showId}:1"] = mapOf("current_month_income" to "120", "gift" to mapOf("total_amount" to "15", "amount" to "15"))
        stub.main.income["${me.showId}:2"] = mapOf("current_month_income" to "120", "gift" to mapOf("total_amount" to "7", "amount" to "7"))
        stub.main.fans[me.showId] = mutableListOf("501", "502")
        stub.main.guards[me.showId] = mutableListOf("601")
        val income = anchorTab<IncomeFragment>(0)
        val amount = { income.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<TextView>(R.id.tvTotalAmount).text.toString() }
        // The first row shows the default period's gift total.
        waitFor { amount().takeIf { it == "15" } }
        assertEquals("120", income.findViewById<TextView>(R.id.tvCurrentMonthIncome).text.toString())
        income.findViewById<View>(R.id.radioYesterday).tap()
        waitFor { amount().takeIf { it == "7" } }

        val fans = anchorTab<MyFansFragment>(1).findViewById<RecyclerView>(R.id.recyclerView)
        // Rows 1 and 2 are the fans, after a row at 0; names are shown as "user" plus the id.
        assertEquals(listOf("user501", "user502"), (1..2).map { fans.row(it).findViewById<TextView>(R.id.tvName).text.toString() })
        val guards = anchorTab<AnchorGuardFragment>(2).findViewById<RecyclerView>(R.id.recyclerView)
        // The one guard is at row 1.
        assertEquals("user601", guards.row(1).findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun aLiveRecordOpensItsDetails() {
        // One live record of this account, one hour long.
        stub.main.records.add(mapOf("anchor" to me.showId, "live_id" to "L77", "play_time" to "2026-01-02 20:00", "duration" to 3600))
        val list = anchorTab<LiveRecordFragment>(4).findViewById<RecyclerView>(R.id.recyclerView)
        // The list has one more row than records, and the record is row 1.
        waitFor { list.takeIf { it.adapter?.itemCount == 2 } }.row(1).tap()
        val details = started()
        assertEquals(LiveRecordDetailsActivity::class.java.name, details.component?.className)
        // The details screen receives the record's live id.
        assertEquals("L77", details.getStringExtra("arg_live_id"))
    }

    @Test
    fun accountRecordsOfTheMonthAndARecordsDetails() {
        // Two logs are in the current month and one is in an old month. The screen shows only the
        // current month's logs.
        val month = java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(java.util.Date())
        stub.main.cashLogs[me.showId] = mutableListOf(
            mapOf("type" to 1, "type_name" to "Top-up", "month" to month, "direction" to 1, "amount" to 30.0, "serial_number" to "S1"),
            mapOf("type" to 2, "type_name" to "Gift", "month" to month, "direction" to 2, "amount" to 5.0, "serial_number" to "S2"),
            mapOf("type" to 1, "type_name" to "Top-up", "month" to "2000-01", "direction" to 1, "amount" to 99.0, "serial_number" to "S0"))
        val records = launch<AccountRecordActivity>()
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        // Only the two logs of this month are listed.
        waitFor { list.takeIf { it.adapter?.itemCount == 2 } }
        // Income counts the in-month top-up of 30.0; the old 99.0 is left out.
        assertEquals(records.getString(R.string.main_income_money, MoneyFormat.format("30.0")), records.text(R.id.tvIncome))
        list.row(0).tap()
        // Tapping a record opens its details screen.
        assertEquals(AccountRecordDetailsActivity::class.java.name, started().component?.className)
    }

    @Test
    fun theHelpCenterOpensAnAnswer() {
        // One help entry: a title and its HTML answer.
        stub.main.help["h1"] = "How to top up" to "<p>Open the wallet</p>"
        val help = launch<HelpCenterActivity>()
        help.findViewById<RecyclerView>(R.id.recyclerView).row(0).tap()
        val content = started()
        assertEquals(HelpContentActivity::class.java.name, content.component?.className)
        val answer = launch<HelpContentActivity>(content)
        // The answer's HTML is loaded into the WebView.
        waitFor { answer.findViewById<WebView>(R.id.webView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.takeIf { it.contains("<p>Open the wallet</p>") } }
    }

    @Test
    fun theBrowserPageSavesAnImageToTheGallery() {
        // Granted first, so saving does not stop to ask for permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val browser = launch<BrowserActivity>(Intent(app, BrowserActivity::class.java)
            .putExtra("arg_title", "Poster").putExtra("arg_url", stub.url + "/poster"))
        // The page's script calls the bridge the screen registers as "Android".
        val bridge = shadowOf(browser.findViewById<WebView>(R.id.webView)).getJavascriptInterface("Android")
        // Invoked by reflection, as the page's script would call it, with a PNG data URL.
        bridge.javaClass.getMethod("saveImg", String::class.java).invoke(bridge, "data:image/png;base64," +
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        // A success toast confirms the save.
        waitFor { toast()?.takeIf { it == browser.getString(R.string.common_save_success) } }
    }

    @Test
    fun aFailedFirstLoadOfTheAccountRecordsStillGetsTheRecordTypesOnRetry() {
        // Counts requests, so only the first load of the record types fails.
        var calls = 0
        stub.route("GET", "/App/User_User/CashLogTypeList") {
            // The first request fails with "500"; later requests return two types.
            if (calls++ == 0) stub.fail("500", "down")
            else stub.ok(listOf(mapOf("type" to 1, "type_name" to "Top-up", "direction" to 1), mapOf("type" to 2, "type_name" to "Gift", "direction" to 2)))
        }
        val records = launch<AccountRecordActivity>()
        // The failed load shows the status view's retry button; tapping it loads again.
        waitFor { (records.mStatusView as View).findViewById<View>(R.id.btnRetry)?.takeIf { it.isShown } }.tap()
        // The status view hides once the retry succeeds.
        waitFor { (records.mStatusView as View).takeIf { it.visibility == View.GONE } }
        // The filter item opens the record types dialog.
        records.getToolbar().menu.performIdentifierAction(R.id.filter, 0)
        val types = records.dialog<RecordTypesDialogFragment>().findViewById<RecyclerView>(R.id.recyclerView)
        // Both types from the retry are offered.
        assertEquals(2, types.adapter?.itemCount)
    }

    @Test
    fun theLiveRecordDetailsStillListTheTabsRecordsAfterTheScreenIsRecreated() {
        // Answers one gift row only for live_id "L77", type "2" and page 1, and nothing otherwise,
        // so a shown row proves those parameters were sent.
        stub.route("GET", "/App/Live/RecordDetail") { c ->
            val mine = c.params["live_id"] == "L77" && c.params["type"] == "2" && c.params["page"] == "1"
            stub.ok(if (mine) listOf(mapOf("id" to "d1", "nickname" to "Bob", "content" to "Rose", "amount" to "5")) else emptyList())
        }
        val screen = Robolectric.buildActivity(LiveRecordDetailsActivity::class.java,
            Intent(app, LiveRecordDetailsActivity::class.java).putExtra("arg_live_id", "L77")).also { screens.add(it) }.setup()
        // A lambda, so the fragment and list are found again after recreate; it gives null until
        // the list holds one row.
        val gifts = { screen.get().supportFragmentManager.fragments.filterIsInstance<LiveRecordListFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 1 } }
        waitFor(gifts)
        // Recreating replaces the screen and its fragments; the new list must load the record
        // again.
        screen.recreate()
        assertEquals("Bob", waitFor(gifts).row(0).findViewById<TextView>(R.id.tvName).text.toString())
    }
}
