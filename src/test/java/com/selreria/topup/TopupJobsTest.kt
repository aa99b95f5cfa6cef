/*
 * Drives the top-up, withdrawal, bank-card and trading-password screens under Robolectric and
 * checks both the views and the state held by `stub`. Each test first calls login, which creates
 * user "u1" in `stub` and puts a matching User with its token into UserLiveData. Tests seed cards,
 * passwords and orders through stub.topup before opening a screen, and read them back afterwards.
 * The screens fill in asynchronously, so every step that needs a reply goes through waitFor, which
 * idles the main looper until a probe returns non-null. shown, dialogSaying and clickItem are such
 * probes.
 */
package com.selreria.topup

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import android.os.SystemClock
import android.view.MotionEvent
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.contrarywind.view.WheelView
import com.selreria.common.CommonTestApp
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.entitys.user.User
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.main.feature.account.login.LoginModeFragment
import com.selreria.main.feature.account.login.VerifyCodeFragment
import com.selreria.main.feature.main.home.ImgNewsDialog
import com.selreria.stub.MainState
import com.selreria.stub.main
import com.selreria.stub.TopupStandIn
import com.selreria.stub.topup
import com.selreria.theme.ui.dialog.BindDialog
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.topup.feature.PrePicActivity
import com.selreria.topup.feature.bank.AddBankCardActivity
import com.selreria.topup.feature.bank.BankCardListActivity
import com.selreria.topup.feature.bank.SelectBankActivity
import com.selreria.topup.feature.pwd.ChangeTradersPwdActivity
import com.selreria.topup.feature.topup.MallPayInfoActivity
import com.selreria.topup.feature.topup.OfflineTopupInfoActivity
import com.selreria.topup.feature.topup.TopupActivity
import com.selreria.topup.feature.topup.TopupFragment
import com.selreria.topup.feature.withdraw.WithdrawActivity
import com.selreria.topup.ui.BankCardPickerDialogFragment
import com.selreria.topup.ui.InputPwdDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Robolectric builds CommonTestApp as the application, so `app` below is that instance and
 * supplies the `stub` every test seeds and inspects.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class TopupJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter rather than a stored property, so every use reads app.stub again instead of keeping
     * one object.
     */
    private val stub get() = app.stub

    private fun login(balance: Double = 0.0, pwdSet: Boolean = false) {
        // addUser creates the account with the given balance and returns the token that the User
        // below carries as its Bearer access token.
        val user = stub.addUser("u1", balance)
        UserLiveData.getInstance().value = User().apply {
            // withdraw_pwd_set is 1 only when pwdSet is true. withdraw and the PIN dialog read it
            // to choose between entering an existing password and setting a new one.
            show_id = "u1"; token_type = "Bearer"; access_token = user.token; withdraw_pwd_set = if (pwdSet) 1 else 0
        }
    }

    /** Runs the main looper (half a second a turn, past the click guard) until [done] holds. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        // At most 300 rounds of 500 ms of looper time each, 150 s of simulated time, before the
        // AssertionError below.
        repeat(300) {
            // idleFor advances the shadow clock and runs the messages that fall due, including
            // delayed ones such as click debouncing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // This is a non-local return out of waitFor from inside the repeat lambda, taken on
            // the first non-null result. Callers turn a false Boolean into null with takeIf { it }
            // so that polling continues.
            done()?.let { return it }
            // Idling the looper only moves simulated time, so this real pause gives work on other
            // threads time to post its results back.
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Only a fragment whose view exists counts, so one that is added but not yet created, or
     * already torn down, is skipped. The null result for no match makes this usable as a waitFor
     * probe.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /** The dialog showing [text] among this fragment's children and theirs. */
    private fun Fragment.dialogSaying(text: String): CommonDialog? = childFragmentManager.fragments.firstNotNullOfOrNull {
        // Depth-first: a CommonDialog whose tvMsg equals text is returned. Every other child
        // fragment, including a CommonDialog with other text, is searched through its own
        // children. The result is null when nothing matches.
        if (it is CommonDialog && it.view?.findViewById<TextView>(R.id.tvMsg)?.text == text) it else it.dialogSaying(text)
    }

    /**
     * A holder for position exists only after the adapter has data and layout has run, so the
     * click waits for it instead of failing on an empty list.
     */
    private fun RecyclerView.clickItem(position: Int) =
        waitFor { findViewHolderForAdapterPosition(position) }.itemView.performClick()

    @Test
    fun onlinePaymentOpensThePayPageAndThePendingOrderIsCheckedAgain() {
        login()
        val controller = Robolectric.buildActivity(TopupActivity::class.java).setup()
        val topup = waitFor { controller.get().shown<TopupFragment>() }
        topup.requireView().findViewById<RecyclerView>(R.id.rvTopupType).clickItem(1)
        val online = waitFor { topup.childFragmentManager.findFragmentByTag("OnlineTopupFragment")?.view }
        online.findViewById<EditText>(R.id.edtMoney).setText("100")
        online.findViewById<TextView>(R.id.btnConfirm).performClick()

        // nextStartedActivity removes the intent from the shadow's queue, so each read sees a new
        // launch or null.
        val pay = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertEquals("https://pay.stub.invalid/T1", pay.dataString)

        // Back from the outside payment page the order is still unpaid: the app asks whether it was paid.
        controller.pause().resume()
        // The pause and resume return the app to the page with order T1 still pending, so the
        // delay question is expected.
        val pending = waitFor { topup.dialogSaying(topup.getString(R.string.topup_dialog_msg_order_may_be_delays)) }
        // The order's status is changed in stub before the positive button is tapped, so the check
        // that button triggers finds the status the success dialog below waits for.
        stub.topup.orders.first { it.orderNo == "T1" }.status = "5"
        pending.requireView().findViewById<TextView>(R.id.tvPositive).performClick()
        waitFor { topup.dialogSaying(topup.getString(R.string.topup_topup_success)) }
    }

    @Test
    fun theTopupPageIsShownOnceAfterTheActivityIsRecreated() {
        login()
        val controller = Robolectric.buildActivity(TopupActivity::class.java).setup()
        waitFor { controller.get().shown<TopupFragment>() }
        // recreate tears the activity down and rebuilds it from saved state. The count below
        // catches a second TopupFragment being added beside the restored one.
        controller.recreate()
        waitFor { controller.get().shown<TopupFragment>() }
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<TopupFragment>().size)
    }

    @Test
    fun anAmountAboveTheMaxIsCappedAndConvertedAsCapped() {
        login(balance = 500.0)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        // The converted text all three pages must show once the amount is held at the upper limit
        // of 5000.
        val capped = "$" + MoneyFormat.format(500.0)
        val topup = waitFor { Robolectric.buildActivity(TopupActivity::class.java).setup().get().shown<TopupFragment>() }
        // The hint 10-5000 shows that the limits have reached the form. Typing before that would
        // test a form that has no maximum yet.
        val offline = waitFor { topup.childFragmentManager.findFragmentByTag("OfflineTopupFragment")?.view?.takeIf {
            it.findViewById<EditText>(R.id.edtMoney).hint == "10-5000" } }
        // 6000 is above the upper limit of 5000, so the field is rewritten to 5000 as it is typed.
        offline.findViewById<EditText>(R.id.edtMoney).setText("6000")
        assertEquals("5000", offline.findViewById<EditText>(R.id.edtMoney).text.toString())
        assertEquals(capped, offline.findViewById<TextView>(R.id.tvTransformCurrency).text.toString())

        // Switches to the online type and repeats the same cap check on that form.
        topup.requireView().findViewById<RecyclerView>(R.id.rvTopupType).clickItem(1)
        val online = waitFor { topup.childFragmentManager.findFragmentByTag("OnlineTopupFragment")?.view?.takeIf {
            it.findViewById<EditText>(R.id.edtMoney).hint == "10-5000" } }
        online.findViewById<EditText>(R.id.edtMoney).setText("6000")
        assertEquals("5000", online.findViewById<EditText>(R.id.edtMoney).text.toString())
        assertEquals(capped, online.findViewById<TextView>(R.id.tvTransformCurrency).text.toString())

        // On the withdraw page only the converted text is asserted, not the field contents.
        val withdraw = openWithdraw()
        withdraw.findViewById<EditText>(R.id.edtMoney).setText("6000")
        assertEquals(capped, withdraw.findViewById<TextView>(R.id.tvTransformCurrency).text.toString())
    }

    @Test
    fun offlinePaymentOpensTheTransferInfo() {
        login()
        val topup = waitFor { Robolectric.buildActivity(TopupActivity::class.java).setup().get().shown<TopupFragment>() }
        // Waits until llRealInformation holds at least one child, the real-name row whose edtName
        // is filled next.
        val offline = waitFor { topup.childFragmentManager.findFragmentByTag("OfflineTopupFragment")?.view?.takeIf {
            it.findViewById<ViewGroup>(R.id.llRealInformation).childCount > 0 } }
        offline.findViewById<ViewGroup>(R.id.llRealInformation).getChildAt(0)
            .findViewById<EditText>(R.id.edtName).setText("Ann")
        offline.findViewById<EditText>(R.id.edtMoney).setText("100")
        offline.findViewById<TextView>(R.id.btnConfirm).performClick()
        // Confirming asks first through a dialog. Its positive button places the order and opens
        // the transfer info.
        waitFor { topup.dialogSaying(topup.getString(R.string.topup_tips_offline_topup_confirm)) }
            .requireView().findViewById<TextView>(R.id.tvPositive).performClick()

        val next = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(OfflineTopupInfoActivity::class.java.name, next.component?.className)
        // The info activity is built from the captured intent, so it receives the extras the
        // top-up page put into it.
        val info = Robolectric.buildActivity(OfflineTopupInfoActivity::class.java, next).setup().get()
        assertEquals(info.getString(R.string.topup_offline_amount, "10.00", "USD"),
            info.findViewById<TextView>(R.id.tvMoney).text.toString())
        // The single confirmation created exactly one order.
        assertEquals(1, stub.topup.orders.size)
        // A long press on the QR code must open the picture preview.
        info.findViewById<View>(R.id.ivQrcode).performLongClick()
        assertEquals(PrePicActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }

    @Test
    fun cardPaymentSendsTheCardFieldsWithTheChosenFaceValue() {
        login()
        val topup = waitFor { Robolectric.buildActivity(TopupActivity::class.java).setup().get().shown<TopupFragment>() }
        // Type index 2 brings up the fragment tagged CardTopupFragment.
        topup.requireView().findViewById<RecyclerView>(R.id.rvTopupType).clickItem(2)
        // Waits until llContent holds exactly one row, the single card field the form builds for
        // this card type.
        val card = waitFor { topup.childFragmentManager.findFragmentByTag("CardTopupFragment")?.takeIf {
            it.view?.findViewById<ViewGroup>(R.id.llContent)?.childCount == 1 } }
        card.requireView().findViewById<ViewGroup>(R.id.llContent).getChildAt(0).findViewById<EditText>(R.id.edtValue).setText("C-123")
        card.requireView().findViewById<TextView>(R.id.tvFaceValue).performClick()
        // The face-value picker is the card fragment's first child fragment. firstList finds its
        // list without knowing the list's id.
        val amounts = waitFor { card.childFragmentManager.fragments.firstOrNull()?.view?.let { firstList(it) } }
        // Picks the entry at position 1, the face value that the money assertion below expects as
        // "200".
        waitFor { amounts.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        card.requireView().findViewById<TextView>(R.id.btnConfirm).performClick()
        waitFor { topup.dialogSaying(topup.getString(R.string.topup_tips_card_pay_delay)) }
        assertEquals("200", stub.topup.orders.single().money)
        // The typed card field travels as JSON under the key card_no.
        assertEquals("{\"card_no\":\"C-123\"}", stub.topup.orders.single().params)
    }

    /**
     * Depth-first pre-order search: the view itself if it is a RecyclerView, otherwise the first
     * match among its children in index order. A view that is not a ViewGroup yields null.
     */
    private fun firstList(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { firstList(g.getChildAt(it)) } }

    private fun openWithdraw(): WithdrawActivity {
        val activity = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // The card text ending in 1111 shows that the card list has loaded and the card is
        // selected. Every caller seeds a card ending in 1111, or this times out.
        waitFor { activity.findViewById<TextView>(R.id.tvBankCard).text.toString().takeIf { it.endsWith("1111") } }
        return activity
    }

    /** Asks to withdraw 100 and returns the PIN field of the dialog that opens. */
    private fun pinFor(activity: WithdrawActivity): PinEntryEditText {
        activity.findViewById<EditText>(R.id.edtMoney).setText("100")
        activity.findViewById<TextView>(R.id.btnConfirm).performClick()
        // The returned field is the pinEntry of the InputPwdDialogFragment that the confirm click
        // opened.
        return waitFor { activity.shown<InputPwdDialogFragment>() }.requireView().findViewById(R.id.pinEntry)
    }

    private fun withdraw(pin: String): WithdrawActivity {
        val activity = openWithdraw()
        val pinEntry = pinFor(activity)
        // With no password set, the dialog asks for the new PIN twice. The first entry is typed,
        // and the field emptying shows that the dialog has moved to the confirmation step.
        if (UserLiveData.getInstance().value?.isNotSetWithdrawPwd() == true) {
            pinEntry.setText(pin)
            waitFor { pinEntry.text.isNullOrEmpty().takeIf { it } }
        }
        // This entry is either the confirmation of the new PIN or, when a password is already set,
        // the only entry.
        pinEntry.setText(pin)
        return activity
    }

    @Test
    fun withdrawalSetsTheTradingPasswordFirst() {
        login(balance = 500.0)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        val activity = withdraw("123456")
        // withdrawLeft falling from 3 to 2 shows that stub counted one withdrawal once the result
        // dialog is up.
        waitFor { activity.shown<CommonDialog>()?.takeIf { stub.topup.withdrawLeft == 2 } }
        assertEquals("123456", stub.topup.pwds["u1"])
        // 500 minus the 100 that pinFor enters leaves 400.
        assertEquals(400.0, stub.users.getValue("u1").balance, 0.001)
        assertEquals(1, UserLiveData.getInstance().value?.withdraw_pwd_set)
        // The user info, refreshed as Edit profile does, still tells the PIN is set: a second withdrawal takes it.
        runBlocking { BaseViewModel().doUpdateUserInfo() }
        // After the refresh, withdraw_pwd_set is still 1, so withdraw types the PIN only once and
        // withdrawLeft drops to 1.
        val second = withdraw("123456")
        waitFor { second.shown<CommonDialog>()?.takeIf { stub.topup.withdrawLeft == 1 } }
    }

    @Test
    fun aRefusedPasswordIsNotMarkedSetAndNothingIsWithdrawn() {
        login(balance = 500.0)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        // stub already holds a password while the local User says none is set. The set-password
        // flow therefore reaches a refusal with the toast waited for below.
        stub.topup.pwds["u1"] = "999999"
        withdraw("123456")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "trading password already set" } }
        // The refused set leaves the local flag unset, and withdrawLeft and the balance keep their
        // starting 3 and 500.
        assertNotEquals(1, UserLiveData.getInstance().value?.withdraw_pwd_set)
        assertEquals(3, stub.topup.withdrawLeft)
        assertEquals(500.0, stub.users.getValue("u1").balance, 0.001)
    }

    @Test
    fun aBankCardIsAddedWithTheBankPickedFromTheSearchableList() {
        login(pwdSet = true)
        stub.topup.pwds["u1"] = "123456"
        val add = Robolectric.buildActivity(AddBankCardActivity::class.java).setup().get()
        add.findViewById<TextView>(R.id.tvIssuingBank).performClick()
        // Tapping the issuing bank launches SelectBankActivity. Its intent is reused below to
        // build that activity and to return its result.
        val pick = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(SelectBankActivity::class.java.name, pick.component?.className)

        val banks = Robolectric.buildActivity(SelectBankActivity::class.java, pick).setup().get()
        val list = banks.findViewById<RecyclerView>(R.id.recyclerView)
        // The unfiltered list has two banks, and typing "alpha" narrows it to one.
        waitFor { list.adapter?.itemCount?.takeIf { it == 2 } }
        banks.findViewById<EditText>(R.id.etSearchKey).setText("alpha")
        waitFor { list.adapter?.itemCount?.takeIf { it == 1 } }
        list.clickItem(0)
        val picked = shadowOf(banks)
        // receiveResult hands the bank list's result to the add page's onActivityResult, as if the
        // launched activity had returned to it.
        shadowOf(add).receiveResult(pick, picked.resultCode, picked.resultIntent)

        add.findViewById<EditText>(R.id.edtRealName).setText("Ann")
        add.findViewById<EditText>(R.id.edtBankCardNo).setText("6222000022223333")
        add.findViewById<TextView>(R.id.btnConfirm).performClick()
        waitFor { add.shown<InputPwdDialogFragment>() }.requireView().findViewById<PinEntryEditText>(R.id.pinEntry).setText("123456")
        // The add page finishing after the PIN is entered shows that the card was saved. The
        // bankId of "1" is the bank picked from the filtered list.
        waitFor { add.takeIf { it.isFinishing } }
        assertEquals("1", stub.topup.cards.single().bankId)
        assertEquals("6222000022223333", stub.topup.cards.single().number)
    }

    @Test
    fun theTradingPasswordIsCheckedThenChanged() {
        login(pwdSet = true)
        stub.topup.pwds["u1"] = "111111"
        val activity = Robolectric.buildActivity(ChangeTradersPwdActivity::class.java).setup().get()
        val pin = activity.findViewById<PinEntryEditText>(R.id.pinEntry)
        val title = activity.findViewById<TextView>(R.id.tvTips)
        // Three entries in order: the old password, then the new one, then the new one again.
        // tvTips changes after each accepted step, so each wait shows that the previous entry was
        // taken.
        pin.setText("111111")
        waitFor { title.text.takeIf { it == activity.getString(R.string.topup_please_set_withdrawal_pwd_for_verification) } }
        pin.setText("222222")
        waitFor { title.text.takeIf { it == activity.getString(R.string.topup_please_fill_in_again_for_confirmation) } }
        pin.setText("222222")
        waitFor { activity.takeIf { it.isFinishing } }
        assertEquals("222222", stub.topup.pwds["u1"])
    }

    @Test
    fun theTradingPasswordCheckKeepsThePasswordOutOfTheUrl() {
        login(pwdSet = true)
        stub.topup.pwds["u1"] = "111111"
        // Drains every request already recorded by stub.server. A zero timeout returns null as
        // soon as the queue is empty, so the search below only sees this screen's requests.
        while (stub.server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
        val activity = Robolectric.buildActivity(ChangeTradersPwdActivity::class.java).setup().get()
        activity.findViewById<PinEntryEditText>(R.id.pinEntry).setText("111111")
        val title = activity.findViewById<TextView>(R.id.tvTips)
        waitFor { title.text.takeIf { it == activity.getString(R.string.topup_please_set_withdrawal_pwd_for_verification) } }
        // generateSequence ends at the first null, so first throws NoSuchElementException if no
        // CheckPwd request was made.
        val check = generateSequence { stub.server.takeRequest(0, TimeUnit.SECONDS) }.first { it.path!!.contains("CheckPwd") }
        // The password must not appear as a "pwd" query parameter of the check request.
        assertNull(check.requestUrl!!.queryParameter("pwd"))
    }

    @Test
    fun theCardListShowsTheCardsAndItsFooterOpensAddingOne() {
        login()
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        val activity = Robolectric.buildActivity(BankCardListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Two items: the one seeded card plus the footer.
        waitFor { list.adapter?.itemCount?.takeIf { it == 2 } }
        // The card number is masked to its last four digits.
        assertEquals("**** **** **** 1111",
            waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.findViewById<TextView>(R.id.tvBankCardNo).text.toString())
        // Position 1 is the footer, and clicking it must open AddBankCardActivity.
        list.clickItem(1)
        assertEquals(AddBankCardActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
    }

    @Test
    fun storePaymentOpensTheMallPageWhoseConfirmOpensThePayUrl() {
        login()
        val topup = waitFor { Robolectric.buildActivity(TopupActivity::class.java).setup().get().shown<TopupFragment>() }
        topup.requireView().findViewById<RecyclerView>(R.id.rvTopupType).clickItem(1)
        waitFor { topup.childFragmentManager.findFragmentByTag("OnlineTopupFragment")?.view }
        // Choosing the second channel switches the online form to preset amounts, with
        // groupInputMoney hidden.
        topup.requireView().findViewById<RecyclerView>(R.id.rvTopupChannel).clickItem(1)
        val store = waitFor { topup.childFragmentManager.findFragmentByTag("OnlineTopupFragment")?.view
            ?.takeIf { it.findViewById<View>(R.id.groupInputMoney).visibility == View.GONE } }
        // The first preset amount is the one the money assertion expects as "100".
        store.findViewById<RecyclerView>(R.id.rvMoney).clickItem(0)
        store.findViewById<TextView>(R.id.btnConfirm).performClick()

        val mall = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(MallPayInfoActivity::class.java.name, mall.component?.className)
        Robolectric.buildActivity(MallPayInfoActivity::class.java, mall).setup().get()
            .findViewById<TextView>(R.id.btnConfirm).performClick()
        // The mall page's confirm opens the order's pay URL. The assertions after it expect one
        // order for 100 with status "2".
        assertEquals("https://pay.stub.invalid/T1", waitFor { shadowOf(app).nextStartedActivity }.dataString)
        assertEquals("100", stub.topup.orders.single().money)
        assertEquals("2", stub.topup.orders.single().status)
    }

    @Test
    fun theCardIsPickedOnTheWheel() {
        login(balance = 500.0)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        stub.topup.cards += TopupStandIn.Card(2, "Ann", "6222000022222222", "2")
        val activity = openWithdraw()
        activity.findViewById<TextView>(R.id.tvBankCard).performClick()
        val picker = waitFor { activity.shown<BankCardPickerDialogFragment>() }.requireView()
        val wheel = picker.findViewById<WheelView>(R.id.wheelView)
        // One item height below the wheel's centre, so the tap lands on the item after the centred
        // one.
        val y = wheel.height / 2f + wheel.itemHeight
        val down = SystemClock.uptimeMillis()
        // DOWN followed by UP 50 ms later is a tap, which the wheel answers by scrolling the
        // tapped item to the centre.
        listOf(MotionEvent.ACTION_DOWN to down, MotionEvent.ACTION_UP to down + 50).forEach { (action, time) ->
            MotionEvent.obtain(down, time, action, 10f, y, 0).also { wheel.dispatchTouchEvent(it) }.recycle()
        }
        // totalScrollY equals one itemHeight once the wheel has settled on the second card.
        waitFor { (wheel.totalScrollY == wheel.itemHeight).takeIf { it } }
        picker.findViewById<TextView>(R.id.tvAddCard).performClick()
        // Clicking tvAddCard applies the wheel's choice, and the card text must then end in 2222,
        // the second card.
        waitFor { activity.findViewById<TextView>(R.id.tvBankCard).text.toString().takeIf { it.endsWith("2222") } }
    }

    @Test
    fun amountsOutsideTheLimitsAreRefusedBeforeAnyRequest() {
        login(balance = 500.0)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        val topup = waitFor { Robolectric.buildActivity(TopupActivity::class.java).setup().get().shown<TopupFragment>() }
        topup.requireView().findViewById<RecyclerView>(R.id.rvTopupType).clickItem(1)
        val online = waitFor { topup.childFragmentManager.findFragmentByTag("OnlineTopupFragment")?.view }
        // 5 is below the lower limit of 10, so confirming shows the limits as a toast and sends
        // nothing.
        online.findViewById<EditText>(R.id.edtMoney).setText("5")
        online.findViewById<TextView>(R.id.btnConfirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "10.0-5000.0" } }

        val withdraw = openWithdraw()
        withdraw.findViewById<EditText>(R.id.edtMoney).setText("5")
        withdraw.findViewById<TextView>(R.id.btnConfirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Withdrawable today: 10.0-5000.0" } }
        // The withdrawal is refused before the PIN dialog opens, and stub holds no order.
        assertNull(withdraw.shown<InputPwdDialogFragment>())
        assertTrue(stub.topup.orders.isEmpty())
    }

    @Test
    fun twoDifferentNewPinsStartOverAndSetNothing() {
        login(balance = 500.0)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        val activity = openWithdraw()
        val pin = pinFor(activity)
        pin.setText("123456")
        // The field emptying shows that the dialog has moved to the confirmation step, where a
        // different PIN is typed.
        waitFor { pin.text.isNullOrEmpty().takeIf { it } }
        pin.setText("654321")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == activity.getString(R.string.topup_two_different_passwords) } }
        // After the mismatch, the dialog title is back to setting a password and stub stored none.
        assertEquals(activity.getString(R.string.topup_setting_trader_pwd),
            activity.shown<InputPwdDialogFragment>()!!.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertNull(stub.topup.pwds["u1"])
    }

    @Test
    fun aWrongPinStaysInThePinDialogAndTooLargeAWithdrawalEndsInANotice() {
        // A balance of 50 is below the 100 that pinFor enters, so the correct PIN still ends in
        // the balance notice.
        login(balance = 50.0, pwdSet = true)
        stub.topup.cards += TopupStandIn.Card(1, "Ann", "6222000011111111", "1")
        stub.topup.pwds["u1"] = "123456"
        val activity = withdraw("000000")
        val pin = waitFor { activity.shown<InputPwdDialogFragment>() }.requireView()
        // The wrong PIN keeps the dialog open with the error shown under it.
        waitFor { pin.findViewById<TextView>(R.id.tvError).text.takeIf { it == "wrong trading password" } }
        pin.findViewById<PinEntryEditText>(R.id.pinEntry).setText("123456")
        waitFor { activity.shown<CommonDialog>()?.view?.findViewById<TextView>(R.id.tvMsg)?.text?.takeIf { it == "balance too low" } }
        // After the notice the PIN dialog is gone, and the balance and withdrawLeft are unchanged.
        assertNull(activity.shown<InputPwdDialogFragment>())
        assertEquals(50.0, stub.users.getValue("u1").balance, 0.001)
        assertEquals(3, stub.topup.withdrawLeft)
    }

    @Test
    fun aWithdrawalLinkWithNoContactConfiguredAsksForAPhone() {
        login()
        // The withdraw link flow looks the user up in stub.main, so u1 is added there as well.
        stub.main.accounts += MainState.Account("u1")
        stub.globalConfig["withdraw_priority_mode"] = listOf<Int>()
        // loadGlobalConfig writes the shared AppConfigHolder.globalConfig, so the earlier value is
        // saved here and restored in finally for the tests that follow.
        val saved = AppConfigHolder.globalConfig
        try {
            // Reloads the config so that the empty withdraw_priority_mode set just above takes
            // effect.
            runBlocking { AppConfigLoader().loadGlobalConfig() }
            val host = Robolectric.buildActivity(TopupActivity::class.java).setup().get()
            // A notice whose link points to withdraw, shown on the top-up activity, is tapped
            // through its image to follow the link.
            ImgNewsDialog.newInstance(host.supportFragmentManager, LatestImgNews("1", "notice.png", 4, "withdraw")).showDialog()
            waitFor { host.shown<ImgNewsDialog>()?.dialog?.findViewById<View>(com.selreria.main.R.id.ivImgNews) }.performClick()
            val bind = waitFor { host.shown<BindDialog>() }
            // With no contact type configured, the bind dialog asks for a phone.
            assertEquals(host.getString(R.string.common_unbind_phone), bind.requireView().findViewById<TextView>(R.id.tvMsg).text.toString())
        } finally {
            AppConfigHolder.globalConfig = saved
        }
    }

    @Test
    fun aWithdrawalLinkOpensOnlyOnceTheContactTheConfigAsksForIsBound() {
        login()
        stub.main.accounts += MainState.Account("u1")
        // A mode list of 2 makes the bind dialog ask for an e-mail, as the assertion below checks.
        stub.globalConfig["withdraw_priority_mode"] = listOf(2)
        val saved = AppConfigHolder.globalConfig
        try {
            runBlocking { AppConfigLoader().loadGlobalConfig() }
            val host = Robolectric.buildActivity(TopupActivity::class.java).setup().get()
            // Builds and shows a fresh notice each time, so the link can be followed again after
            // binding.
            val tapNotice = {
                ImgNewsDialog.newInstance(host.supportFragmentManager, LatestImgNews("1", "notice.png", 4, "withdraw")).showDialog()
                waitFor { host.shown<ImgNewsDialog>()?.dialog?.findViewById<View>(com.selreria.main.R.id.ivImgNews) }.performClick()
            }
            tapNotice()
            val bind = waitFor { host.shown<BindDialog>() }
            assertEquals(host.getString(R.string.common_unbind_email), bind.requireView().findViewById<TextView>(R.id.tvMsg).text.toString())
            // No activity starts while the required contact is unbound.
            assertNull(shadowOf(app).nextStartedActivity)
            // The user binds an e-mail from the dialog; the app learns the binding from the user info.
            bind.requireView().findViewById<View>(R.id.tvNegative).performClick()
            // The dialog's negative button launches LoginActivity, which is built from that intent
            // to bind the address.
            val login = Robolectric.buildActivity(LoginActivity::class.java, waitFor { shadowOf(app).nextStartedActivity }).setup().get()
            val mode = waitFor { login.shown<LoginModeFragment>()?.view }
            mode.findViewById<EditText>(com.selreria.main.R.id.edtEmail).setText("ann@example.com")
            mode.findViewById<View>(com.selreria.main.R.id.btnGetCode).performClick()
            // Waits for the code stub.main recorded for the address, then types it into the verify
            // step.
            val code = waitFor { stub.main.codes["4:ann@example.com"] }
            waitFor { login.shown<VerifyCodeFragment>()?.view }.findViewById<PinEntryEditText>(com.selreria.main.R.id.pinEntry).setText(code)
            // The binding counts only once the refreshed user info in UserLiveData reports
            // email_is_binded as 1.
            waitFor { UserLiveData.getInstance().value?.email_is_binded?.takeIf { it == 1 } }
            tapNotice()
            // With the e-mail bound, the same notice now opens WithdrawActivity.
            assertEquals(WithdrawActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
        } finally {
            // Restores the config saved before the test, even if an assertion failed.
            AppConfigHolder.globalConfig = saved
        }
    }
}
