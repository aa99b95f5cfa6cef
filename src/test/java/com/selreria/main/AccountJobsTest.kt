/*
 * Drives the login screen and the account pages around it through their real views under
 * Robolectric, against the stub server the test application holds. That server keeps accounts,
 * sent codes, Facebook profiles and page contents. Each test seeds that state, opens an activity,
 * types and taps, then uses waitFor until the stub or UserLiveData shows the outcome. setUp resets
 * the signed-in user, the offered login modes and the saved calling code before every test, so no
 * test depends on another. Google and Facebook sign-in are completed by handing their result
 * intents back to LoginActivity by hand.
 */
package com.selreria.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.Gson
import com.sahooz.bean.Country
import com.sahooz.library.PickActivity
import com.selreria.common.CommonTestApp
import com.selreria.common.activity.RichTextActivity
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.EnterUIType
import com.selreria.common.data.enums.LoginDeviceEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.main.feature.account.login.LoginActivity
import com.selreria.main.feature.account.login.LoginModeFragment
import com.selreria.main.feature.account.login.SetPwdFragment
import com.selreria.main.feature.account.login.VerifyCodeFragment
import com.selreria.main.feature.setting.SettingActivity
import com.selreria.main.feature.splash.SplashMainActivity
import com.selreria.main.feature.user.edit.EditInfoActivity
import com.selreria.main.ui.dialog.AccountExceptionActivity
import com.selreria.main.ui.dialog.SwitchLoginModeDialog
import com.selreria.stub.MainState
import com.selreria.stub.main
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormalNavigationBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration

/** The account jobs of the login screen, driven from its views against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class AccountJobsTest {
    private val app = ApplicationProvider.getApplicationContext<CommonTestApp>()
    /**
     * A getter, not a stored value, so each access reads whatever stub the application holds at
     * that moment.
     */
    private val stub get() = app.stub

    @Before
    fun setUp() {
        // Clearing the user first means loggedIn can only match a login made during the current
        // test.
        UserLiveData.getInstance().value = null
        // The default server offer for every test; tests that need another order call modes again
        // before opening the login screen.
        modes(3, 4, 1, 2)
        // Seeds +84 as the remembered calling code, so a number typed without it, such as
        // 912345678, reaches the server as +84912345678 and matches the accounts the tests create.
        Country.saveLastCountry(app, Country("84", "Vietnam"))
    }

    /** The login modes the server offers, first one preferred. */
    private fun modes(vararg m: Int) {
        // Goes through JSON rather than setting a field, so GlobalConfig is built the way Gson
        // parses it; modes(1, 3) becomes {"priority_login_mode_map":[1,3]}.
        AppConfigHolder.globalConfig = Gson().fromJson(Gson().toJson(mapOf("priority_login_mode_map" to m.toList())), GlobalConfig::class.java)
    }

    /**
     * Adds the account to the stub's list and returns that same instance, so later assertions on
     * its fields read the stub's record. The password defaults to abc123; pass null for an account
     * without one.
     */
    private fun account(phone: String? = null, email: String? = null, pwd: String? = "abc123") =
        MainState.Account(stub.main.nextId(), phone, email, pwd).also { stub.main.accounts.add(it) }

    /** Runs the main looper (half a second a turn, past the click guard) until [done] holds. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        // Up to 300 turns, each idling 500 ms of looper time and sleeping 50 ms of real time, so a
        // timeout comes after about 15 s of wall time.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // Any non-null value ends the wait, which is why conditions are written with takeIf to
            // turn a false check into null.
            done()?.let { return it }
            // The real sleep gives threads outside the main looper, such as calls to the stub,
            // time to answer before the next check.
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Waits for the first fragment of type T in the activity's own fragment manager whose view
     * exists and is shown, and returns that view, not the fragment. Nested fragment managers are
     * not searched.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): View =
        waitFor { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view?.takeIf { it.isShown } }

    /**
     * setup() takes the activity through create, start and resume. The enter type travels as its
     * int value under arg_enter_type and defaults to phone with password.
     */
    private fun open(type: EnterUIType = EnterUIType.LOGIN_PHONE_PWD) = Robolectric.buildActivity(LoginActivity::class.java,
        Intent(app, LoginActivity::class.java).putExtra("arg_enter_type", type.value())).setup().get()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) = findViewById<View>(id).tap()

    /**
     * Matches on show_id, so only a session for this account ends the wait; returns the signed-in
     * User.
     */
    private fun loggedIn(a: MainState.Account) = waitFor { UserLiveData.getInstance().value?.takeIf { it.show_id == a.showId } }

    /**
     * Reads only the newest toast, so after two failures a check sees the second message.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Enters the code the stand-in sent, as the user reads it from the SMS or mail. */
    private fun LoginActivity.enterCode(key: String) {
        // Code keys pair a prefix with the full address, e.g. 3:+84912345678. The key a test
        // passes must match what its flow stores, or the wait times out.
        val code = waitFor { stub.main.codes[key] }
        // Setting the pin field's text is the whole submission; no confirm button is tapped.
        shown<VerifyCodeFragment>().findViewById<PinEntryEditText>(R.id.pinEntry).setText(code)
    }

    /**
     * Polls until an activity start through the application is recorded; each call consumes one
     * entry.
     */
    private fun started(): Intent = waitFor { shadowOf(app).nextStartedActivity }

    @Test
    fun phonePasswordLoginWithThePickedCallingCode() {
        // Overrides the +84 from setUp, so the screen starts on +91 and the picker has to change
        // it.
        Country.saveLastCountry(app, Country("91", "India"))
        val a = account(phone = "+84912345678")
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        assertEquals("+91", mode.findViewById<TextView>(R.id.tvCountryCode).text.toString())
        mode.click(R.id.layoutArea)
        // The area row starts PickActivity for a result. The test builds that activity from the
        // same intent, clicks row 0 and passes its result intent back to LoginActivity.
        val pickIntent = shadowOf(login).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(PickActivity::class.java, pickIntent.intent).setup().get()
        val list = pick.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        list.performItemClick(list, 0, 0)
        shadowOf(login).receiveResult(pickIntent.intent, Activity.RESULT_OK, shadowOf(pick).resultIntent)
        // The assertion needs row 0 to be the +84 entry, which lets 912345678 match the
        // +84912345678 account.
        assertEquals("+84", mode.findViewById<TextView>(R.id.tvCountryCode).text.toString())

        mode.type(R.id.edtPhone, "912345678")
        mode.type(R.id.edtPwd, "abc123")
        // btnGetCode is the submit button in every mode, password login included.
        mode.click(R.id.btnGetCode)
        loggedIn(a)
        // Skips any other started activity until the splash screen appears, then waits for the
        // login screen to finish.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == SplashMainActivity::class.java.name } }
        waitFor { login.isFinishing.takeIf { it } }
    }

    @Test
    fun emailPasswordLoginAfterSwitchingTheMode() {
        val a = account(email = "ann@example.com")
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        // tvAnotherEnter opens SwitchLoginModeDialog in the mode fragment's child manager.
        mode.click(R.id.tvAnotherEnter)
        // The fragment itself is needed here, since shown returns only its view.
        val modeFragment = login.supportFragmentManager.fragments.filterIsInstance<LoginModeFragment>().first()
        // Waits until all four modes from setUp are laid out as rows.
        val rows = waitFor { (modeFragment.childFragmentManager.findFragmentByTag("SwitchLoginModeDialog") as SwitchLoginModeDialog?)
            ?.dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.takeIf { it.childCount == 4 } }
        // Row 1 switches the form to email; the next wait is for the email field to become
        // visible.
        rows.getChildAt(1).tap()
        waitFor { mode.findViewById<EditText>(R.id.edtEmail).takeIf { it.isShown } }

        mode.type(R.id.edtEmail, "ann@example.com")
        mode.type(R.id.edtPwd, "abc123")
        mode.click(R.id.btnGetCode)
        // The email on the returned User confirms that the session came from the email login.
        assertEquals("ann@example.com", loggedIn(a).email)
    }

    @Test
    fun phoneCodeLogin() {
        // Puts a mode without a password first, so the phone form sends a code instead of checking
        // a password.
        modes(1, 3)
        val a = account(phone = "+84912345678")
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        mode.type(R.id.edtPhone, "912345678")
        mode.click(R.id.btnGetCode)
        // The code alone logs in; no password was typed.
        login.enterCode("3:+84912345678")
        loggedIn(a)
    }

    @Test
    fun emailCodeLogin() {
        modes(2, 4)
        // The account has no password, so only code login can get in.
        val a = account(email = "ann@example.com", pwd = null)
        val login = open()
        login.shown<LoginModeFragment>().apply { type(R.id.edtEmail, "ann@example.com"); click(R.id.btnGetCode) }
        login.enterCode("3:ann@example.com")
        loggedIn(a)
    }

    @Test
    fun googleSignInEndsInTheAppsOwnLogin() {
        // One JSON literal, because this config needs a client id besides the mode list.
        AppConfigHolder.globalConfig = Gson().fromJson("""{"priority_login_mode_map":[3],"google_client_id":"stub-client"}""", GlobalConfig::class.java)
        val login = open()
        login.findViewById<View>(R.id.iv_login_google).tap()
        val signIn = shadowOf(login).nextStartedActivityForResult
        // receiveResult below hands the answer back through this same intent, so the app gets it
        // under this request code.
        assertEquals(1001, signIn.requestCode)
        // Google's sign-in screen (not rebuilt) answers with the account it signed in, as it stores one.
        val account = GoogleSignInAccount.zab("""{"id":"g1","tokenId":"id-token","email":"ann@gmail.com",
            "expirationTime":"4102444800","obfuscatedIdentifier":"g1","grantedScopes":[]}""")
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        loggedIn(waitFor { stub.main.byEmail("ann@gmail.com") })
    }

    /** Signs in with Facebook, whose login screen (not rebuilt) answers with [token]; the graph host is the stand-in. */
    private fun facebookSignIn(token: String) {
        // The SDK asks Facebook's graph host over https by name; this JVM sends that host to the stand-in.
        System.setProperty("graph.stub", stub.url)
        // Built before the factory is installed, so it keeps Java's default https handler.
        // URL(https, spec) with the same protocol reuses that handler, which keeps non-graph
        // requests from coming back into the factory.
        val https = URL("https://localhost/")
        // Java allows setURLStreamHandlerFactory once per JVM and throws an Error after that.
        // runCatching swallows it on later tests, and the handler in place reads graph.stub on
        // every call, so it follows each test's stub url.
        runCatching {
            URL.setURLStreamHandlerFactory { protocol -> if (protocol != "https") null else object : URLStreamHandler() {
                // Hosts starting with graph. go to the stub url plus the request's path and query;
                // any other https host opens normally.
                override fun openConnection(u: URL): URLConnection = if (!u.host.startsWith("graph.")) URL(https, u.toString()).openConnection()
                    else Unchunked(URL(System.getProperty("graph.stub") + u.file).openConnection() as HttpURLConnection)
            } }
        }
        // The same JSON route as modes, with the Facebook fields added.
        AppConfigHolder.globalConfig = Gson().fromJson("""{"priority_login_mode_map":[3],"facebook_login":1,"facebook_app_id":"stub-app"}""", GlobalConfig::class.java)
        val login = open()
        login.findViewById<View>(R.id.iv_login_facebook).tap()
        val start = shadowOf(login).nextStartedActivityForResult
        // Facebook's login screen (not rebuilt) answers the request it was given with a token, as it does on success.
        val request = start.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // The token the graph host will be asked about; the user id f1 matches the id in the
        // profile seeded for fb-token.
        val accessToken = AccessToken(token, "stub-app", "f1", listOf("email", "public_profile"), null, null, null, null, null, null)
        // The SDK's own createTokenResult builds the result, reached by reflection with access
        // forced.
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, accessToken) as Parcelable
        // The request's intent and the result extra let LoginActivity handle this as Facebook's
        // screen returning.
        shadowOf(login).receiveResult(start.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }

    @Test
    fun facebookSignInEndsInTheAppsOwnLogin() {
        stub.main.facebook["fb-token"] = mapOf("id" to "f1", "name" to "Ann", "email" to "ann@fb.com", "picture" to mapOf("data" to mapOf("url" to "")))
        facebookSignIn("fb-token")
        loggedIn(waitFor { stub.main.byEmail("ann@fb.com") })
    }

    @Test
    fun aFacebookTokenTheGraphRefusesReportsAFailedLogin() {
        // expired-token has no entry in stub.main.facebook, so its graph lookup gets no profile.
        facebookSignIn("expired-token")
        // The exact text the failed Facebook login shows.
        waitFor { toast()?.takeIf { it == "FaceBook Login Failed Code = 1004" } }
    }

    /** Java's connection to the stand-in, whose chunked mode stays off: Android's ignores it on a GET, Java's then refuses to read. */
    private class Unchunked(private val c: HttpURLConnection) : HttpURLConnection(c.url) {
        /**
         * Does nothing, so the wrapped connection never enters chunked mode.
         */
        override fun setChunkedStreamingMode(chunklen: Int) {}
        override fun setRequestMethod(method: String?) { c.requestMethod = method }
        override fun getRequestMethod(): String = c.requestMethod
        override fun setRequestProperty(key: String?, value: String?) = c.setRequestProperty(key, value)
        override fun getRequestProperty(key: String?): String? = c.getRequestProperty(key)
        override fun setConnectTimeout(timeout: Int) { c.connectTimeout = timeout }
        override fun setReadTimeout(timeout: Int) { c.readTimeout = timeout }
        override fun setDoOutput(dooutput: Boolean) { c.doOutput = dooutput }
        override fun getOutputStream(): OutputStream = c.outputStream
        /**
         * Response code and streams come from the wrapped connection, so they belong to the real
         * request made to the stub.
         */
        override fun getResponseCode(): Int = c.responseCode
        override fun getInputStream(): InputStream = c.inputStream
        override fun getErrorStream(): InputStream? = c.errorStream
        override fun connect() = c.connect()
        override fun disconnect() = c.disconnect()
        /**
         * usingProxy is abstract in HttpURLConnection and must be defined; this one reports no
         * proxy.
         */
        override fun usingProxy() = false
    }

    @Test
    fun registerByPhoneAndSetThePassword() {
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        // The same fragment switches to registration; the title check confirms that.
        mode.click(R.id.tvRegisterEnter)
        assertEquals(login.getString(R.string.main_register), mode.findViewById<TextView>(R.id.tvTitle).text.toString())
        mode.type(R.id.edtPhone, "988776655")
        mode.click(R.id.btnGetCode)
        login.enterCode("1:+84988776655")
        val setPwd = login.shown<SetPwdFragment>()
        // Three characters fail the client's password rule, which answers with a toast.
        setPwd.type(R.id.edtPwd, "abc")
        setPwd.click(R.id.btnConfirm)
        // No wait is needed, because the toast is already up when the click returns.
        assertEquals(login.getString(R.string.main_hint_password_rule), toast())
        setPwd.type(R.id.edtPwd, "secret99")
        setPwd.click(R.id.btnConfirm)
        waitFor { login.isFinishing.takeIf { it } }
        // The stub created this account while registering, and byPhone takes the calling code and
        // the number separately.
        val a = stub.main.byPhone("+84", "988776655")!!
        assertEquals("secret99", a.password)
        loggedIn(a)
    }

    @Test
    fun resetAForgottenPasswordByEmailThenLogInWithIt() {
        // Puts a different mode first, so the reset form has an email field.
        modes(4, 3)
        val a = account(email = "ann@example.com", pwd = "old111")
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        // tvForgetPwd turns the form into password reset.
        mode.click(R.id.tvForgetPwd)
        mode.type(R.id.edtEmail, "ann@example.com")
        mode.click(R.id.btnGetCode)
        login.enterCode("2:ann@example.com")
        login.shown<SetPwdFragment>().apply { type(R.id.edtPwd, "new222"); click(R.id.btnConfirm) }

        // After the reset the mode fragment's view is shown again, ready for login.
        waitFor { mode.takeIf { it.isShown } }
        // a is the instance held in the stub's list, so this reads the password the reset stored.
        assertEquals("new222", a.password)
        mode.type(R.id.edtPwd, "new222")
        mode.click(R.id.btnGetCode)
        loggedIn(a)
    }

    @Test
    fun bindAnEmailFromTheProfile() {
        val a = account(phone = "+84912345678")
        // addUser issues a token for this show id. The session below is built from it with
        // token_type Bearer, so EditInfoActivity acts as this account.
        val user = stub.addUser(a.showId)
        UserLiveData.getInstance().value = User().apply { show_id = a.showId; token_type = "Bearer"; access_token = user.token }
        val edit = Robolectric.buildActivity(EditInfoActivity::class.java).setup().get()
        edit.findViewById<NormalNavigationBar>(R.id.navEmail).descriptionTextView.tap()
        // The email row starts LoginActivity for binding, and the test builds that activity from
        // the same intent.
        val bind = started()
        val login = Robolectric.buildActivity(LoginActivity::class.java, bind).setup().get()
        val mode = login.shown<LoginModeFragment>()
        assertEquals(login.getString(R.string.common_bind_email), mode.findViewById<TextView>(R.id.tvTitle).text.toString())
        mode.type(R.id.edtEmail, "ann@example.com")
        mode.click(R.id.btnGetCode)
        login.enterCode("4:ann@example.com")
        waitFor { login.isFinishing.takeIf { it } }
        // Binding stores the email on the existing account instead of creating a new one.
        assertEquals("ann@example.com", a.email)
        val rows = listOf(R.id.navPhoneNum, R.id.navEmail).map { edit.findViewById<NormalNavigationBar>(it).descriptionTextView }
        // After the login screen finishes, the profile rows show the phone and the newly bound
        // email.
        waitFor { rows.map { it.text.toString() }.takeIf { it == listOf("+84912345678", "ann@example.com") } }
    }

    @Test
    fun theAgreementOpensFromTheLoginTips() {
        // The HTML the stub serves for the agreement.
        stub.contents["agreement"] = "<p>Terms</p>"
        val login = open()
        val tips = login.findViewById<TextView>(R.id.tvRuleTips)
        (tips.text as Spanned).getSpans(0, tips.text.length, ClickableSpan::class.java).first().onClick(tips)
        val page = started()
        assertEquals(RichTextActivity::class.java.name, page.component?.className)
        // The page receives the stub's HTML unchanged under arg_content.
        assertEquals("<p>Terms</p>", page.getStringExtra("arg_content"))
    }

    @Test
    fun aBlockedAccountIsLoggedOutAndSentToLogin() {
        // Only a show_id is set; any non-null user is enough to see it cleared.
        UserLiveData.getInstance().value = User().apply { show_id = "9" }
        // The content string that this test expects to force the logout.
        val blocked = Robolectric.buildActivity(AccountExceptionActivity::class.java,
            Intent(app, AccountExceptionActivity::class.java).putExtra("arg_content", "user-forbidden")).setup().get()
        // The dialog is a CommonDialog fragment; the wait is for its view to exist.
        val dialog = waitFor { blocked.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull()?.view }
        dialog.findViewById<TextView>(R.id.tvPositive).tap()
        val next = started()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals(EnterUIType.LOGIN_PHONE_PWD.value(), next.getIntExtra("arg_enter_type", 0))
        // The login is reopened with FORCE as arg_login_type, next to the phone and password enter
        // type.
        assertEquals(LoginDeviceEnum.FORCE.value(), next.getIntExtra("arg_login_type", 0))
        waitFor { UserLiveData.getInstance().value == null }.let { assertNull(UserLiveData.getInstance().value) }
    }

    @Test
    fun switchAccountFromSettingsOpensLogin() {
        UserLiveData.getInstance().value = User().apply { show_id = "9" }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // btnLogout is expected to start LoginActivity in phone and password entry.
        settings.findViewById<TextView>(R.id.btnLogout).tap()
        val next = started()
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertEquals(EnterUIType.LOGIN_PHONE_PWD.value(), next.getIntExtra("arg_enter_type", 0))
    }

    @Test
    fun inputRulesStopARequestBeforeTheServer() {
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        mode.type(R.id.edtPhone, "912345678")
        // ab-1 is rejected by the client rule with the same toast as a short password.
        mode.type(R.id.edtPwd, "ab-1")
        mode.click(R.id.btnGetCode)
        // The toast is checked right after the click, so the rule runs before any request.
        assertEquals(login.getString(R.string.main_hint_password_rule), toast())
        // An empty phone gets its own message.
        mode.type(R.id.edtPhone, "")
        mode.type(R.id.edtPwd, "abc123")
        mode.click(R.id.btnGetCode)
        assertEquals(login.getString(R.string.main_phone_must_not_empty), toast())

        // Register and then forget leaves the form in reset mode with an email field.
        mode.click(R.id.tvRegisterEnter)
        mode.click(R.id.tvForgetPwd)
        // Without an @, the email format check stops the request.
        mode.type(R.id.edtEmail, "ann.example.com")
        mode.click(R.id.btnGetCode)
        assertEquals(login.getString(R.string.main_please_input_right_email), toast())
        // No code was ever stored, so none of the three attempts reached the stub's code sending.
        assertTrue(stub.main.codes.isEmpty())
    }

    @Test
    fun theServerRefusesAWrongPasswordAndAnExpiredCode() {
        account(phone = "+84912345678")
        val login = open()
        val mode = login.shown<LoginModeFragment>()
        mode.type(R.id.edtPhone, "912345678")
        mode.type(R.id.edtPwd, "wrong1")
        mode.click(R.id.btnGetCode)
        // This text comes from the stub server, not from the app's resources.
        waitFor { toast()?.takeIf { it == "wrong account or password" } }
        assertNull(UserLiveData.getInstance().value)

        mode.click(R.id.tvRegisterEnter)
        mode.type(R.id.edtPhone, "988776655")
        mode.click(R.id.btnGetCode)
        val code = waitFor { stub.main.codes["1:+84988776655"] }
        // Clearing the stored codes makes the correct code look expired to the stub.
        stub.main.codes.clear()
        login.shown<VerifyCodeFragment>().findViewById<PinEntryEditText>(R.id.pinEntry).setText(code)
        waitFor { toast()?.takeIf { it == "code expired" } }
        // Failed verification creates no account.
        assertNull(stub.main.byPhone("+84", "988776655"))
    }
}
