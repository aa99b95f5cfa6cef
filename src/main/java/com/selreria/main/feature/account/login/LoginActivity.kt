/*
 * Drives the login screen. The view model's LiveData values choose which panel and fragment are
 * shown. This activity turns remote config into a list of login modes, sets up Facebook and Google
 * sign-in and passes their results on. mFragmentTypeLD picks the stage (login, verify code or set
 * password), and mEnterTypeLD picks the flow within that stage. Both values are read again by the
 * back icon, the system back key and the leave dialogs to decide where to go. A login success
 * reported through mEnterSuccess starts the socket service and opens the main screen.
 */
package com.selreria.main.feature.account.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.main.LoginFragBean
import com.selreria.common.data.entitys.main.LoginModeBean
import com.selreria.common.data.entitys.user.FaceBookLoginInfoBean
import com.selreria.common.data.enums.EnterFragTypeEnum
import com.selreria.common.data.enums.EnterUIType
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.account.base.BaseAccountActivity
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdlogin.FaceBookLoginHelper
import com.selreria.thirdlogin.GoogleLoginHelper
import com.sahooz.bean.Country
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/main/login_activity")
class LoginActivity : BaseAccountActivity<LoginViewModel>(),
    FaceBookLoginHelper.FaceBookLoginListener,
    GoogleLoginHelper.GoogleLoginListener {

    @JvmField
    var argEnterType: Int = 0

    /**
     * Created on first access. That happens in onActivityResult even when Facebook login is
     * disabled, because every result is passed to its callback manager.
     */
    private val mFaceBookLoginUtils by lazy {
        FaceBookLoginHelper(this@LoginActivity, this@LoginActivity)
    }

    private val mGoogleLoginUtils by lazy {
        GoogleLoginHelper(this@LoginActivity, this@LoginActivity)
    }

    override fun viewModel() = LoginViewModel::class.java

    /**
     * Order matters. initLoginModeConfig fills mLoginModeList, which initLoginModeSelect reads.
     * initLoginModeSelect runs last, after all observers and click handlers exist, so the first
     * stage it posts is rendered by the observer below.
     */
    override fun initViewModel(vm: LoginViewModel) {
        initThirdLogin()
        initLoginModeConfig()
        vm.mEnterSuccess.observe(this) {
            if (it == 1) {
                // Reset to 0 before navigating, so that a LiveData redelivery of the value 1 to a
                // new observer does not start the socket service and the main screen a second
                // time.
                vm.mEnterSuccess.value = 0
                loginSuccess()
            }
        }
        // Renders a stage. flLoginInfo holds the login-mode panel and flContent holds the verify
        // or set-password fragment, so only one of them is visible. An unknown fragType changes
        // nothing.
        vm.mFragmentTypeLD.observe(this) {
            when (it.fragType) {
                EnterFragTypeEnum.LOGIN.value() -> {
                    findViewById<FrameLayout>(R.id.flLoginInfo).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.flContent).visibility = View.GONE
                    LogUtils.d("sdftsdfsdf-uiType=${it.uiType}")
                    // A NONE uiType keeps the current enter type, so returning to login does not
                    // reset the chosen mode. Any other value is forwarded, and the enter-type
                    // observer then sets the back and close icons.
                    if (it.uiType != EnterUIType.NONE.value()) {
                        vm.mEnterTypeLD.value = it.uiType
                    }
                }
                EnterFragTypeEnum.VERIFY.value() -> {
                    findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.flLoginInfo).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
                    // A new VerifyCodeFragment replaces the content each time this stage is
                    // posted, so the previous one's state is not kept.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.flContent, VerifyCodeFragment.newInstance()).commit()
                }
                EnterFragTypeEnum.SET_PWD.value() -> {
                    findViewById<FrameLayout>(R.id.flLoginInfo).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.flContent).visibility = View.VISIBLE
                    // Register flows hide both back and close, so no icon leads out of this stage.
                    // Forget-password flows keep back, which BackButtonListener turns into a
                    // confirm dialog. Other enter types leave the icons as they were.
                    when (vm.mEnterTypeLD.value) {
                        EnterUIType.REGISTER_PHONE.value(),
                        EnterUIType.REGISTER_EMAIL.value() -> {
                            findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                        }
                        EnterUIType.FORGET_PWD_PHONE.value(),
                        EnterUIType.FORGET_PWD_EMAIL.value() -> {
                            findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                        }
                        else -> {

                        }
                    }
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.flContent, SetPwdFragment.newInstance()).commit()
                }
            }
        }

        // Register and forget-password flows get a back icon that leads to login. Every other
        // value, including null, shows the close icon, which finishes the activity.
        vm.mEnterTypeLD.observe(this) {
            LogUtils.d("sdftsdfsdf-mEnterTypeLD=$it")
            if (it == EnterUIType.REGISTER_PHONE.value()
                || it == EnterUIType.REGISTER_EMAIL.value()
                || it == EnterUIType.FORGET_PWD_PHONE.value()
                || it == EnterUIType.FORGET_PWD_EMAIL.value()
            ) {
                findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
                findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.ivClose).clickWithTrigger {
            finish()
        }

        //  返回
        findViewById<ImageView>(R.id.ivBack).clickWithTrigger(block = BackButtonListener(vm, this))
        initLoginModeSelect()
    }

    /**
     * Each entry of priority_login_mode_map becomes a LoginModeBean, in order, and only the entry
     * at index 0 is marked checked. Codes 1 to 4 map to phone code, email code, phone password and
     * email password. Other codes are skipped, and a repeated code adds a second entry. For
     * example, [3, 1] gives phone password (checked), then phone code. With no global config or no
     * map, nothing is added.
     */
    private fun initLoginModeConfig() {
        val config = AppConfigHolder.globalConfig ?: return
        config.priority_login_mode_map?.let { priorityLoginModeMap ->
            //  判断开启列表
            for (i in 0..priorityLoginModeMap.size - 1) {
                when (priorityLoginModeMap[i]) {
                    //  手机号验证码
                    1 -> {
                        mViewModel.mLoginModeList.add(
                            LoginModeBean(
                                ResUtils.string(R.string.common_phone_code),
                                EnterUIType.LOGIN_PHONE_CODE.value(),
                                i == 0
                            )
                        )
                    }
                    //  邮箱验证码
                    2 -> {
                        mViewModel.mLoginModeList.add(
                            LoginModeBean(
                                ResUtils.string(R.string.common_email_code),
                                EnterUIType.LOGIN_EMAIL_CODE.value(),
                                i == 0
                            )
                        )
                    }
                    //  手机号密码
                    3 -> {
                        mViewModel.mLoginModeList.add(
                            LoginModeBean(
                                ResUtils.string(R.string.common_phone_pwd),
                                EnterUIType.LOGIN_PHONE_PWD.value(),
                                i == 0
                            )
                        )
                    }
                    //  邮箱密码
                    4 -> {
                        mViewModel.mLoginModeList.add(
                            LoginModeBean(
                                ResUtils.string(R.string.common_email_pwd),
                                EnterUIType.LOGIN_EMAIL_PWD.value(),
                                i == 0
                            )
                        )
                    }
                }
            }
        }
    }

    //  模式选择
    private fun initLoginModeSelect() {
        // The mode panel is placed in flLoginInfo before the first stage is posted.
        LoginModeFragment.create().let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flLoginInfo, it).commit()
        }

        // Only login enter types are redirected. Special users are forced to phone password;
        // others get the checked mode's type, or phone password if that type is null. If no mode
        // is checked, as with an empty config, argEnterType is kept. Register and forget types
        // pass through unchanged. Example: argEnterType LOGIN_EMAIL_CODE with config [3, 1]
        // becomes LOGIN_PHONE_PWD.
        var enterType = argEnterType
        if (enterType == EnterUIType.LOGIN_PHONE_PWD.value()
            || enterType == EnterUIType.LOGIN_EMAIL_PWD.value()
            || enterType == EnterUIType.LOGIN_PHONE_CODE.value()
            || enterType == EnterUIType.LOGIN_EMAIL_CODE.value()
        ) {
            if (AppConfigHolder.isSpecialUser()) {
                enterType = EnterUIType.LOGIN_PHONE_PWD.value()
            } else {
                //  取选中的登录方式
                for (i in mViewModel.mLoginModeList) {
                    if (i.isChecked) {
                        i.enterType?.let {
                            enterType = it
                        } ?: let {
                            enterType = EnterUIType.LOGIN_PHONE_PWD.value()
                        }
                    }
                }
            }
        }

        // Posting the LOGIN stage runs the stage observer, which forwards this type to
        // mEnterTypeLD unless it is NONE.
        mViewModel.mFragmentTypeLD.value = LoginFragBean(
            EnterFragTypeEnum.LOGIN.value(),
            enterType
        )
    }

//  初始化三方登录
    private fun initThirdLogin() {
        // Special users never see either third-party button. For everyone else, each button is
        // shown only when its enable flag is true, and a null global config counts as disabled.
        if(AppConfigHolder.isSpecialUser()){
            findViewById<AppCompatImageView>(R.id.iv_login_facebook).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_login_google).visibility = View.GONE
        }else{
            if (AppConfigHolder.globalConfig?.isFacebookLoginEnable == true) {
                initFaceBook()
                findViewById<AppCompatImageView>(R.id.iv_login_facebook).visibility = View.VISIBLE

            }else{
                findViewById<AppCompatImageView>(R.id.iv_login_facebook).visibility = View.GONE
            }
            if (AppConfigHolder.globalConfig?.isGoogleLoginEnable == true) {
                initGoogle()
                findViewById<AppCompatImageView>(R.id.iv_login_google).visibility = View.VISIBLE

            }else{
                findViewById<AppCompatImageView>(R.id.iv_login_google).visibility = View.GONE

            }
        }

    }

    private fun initFaceBook() {
        // The SDK is set up and the click is bound only for a non-empty app id. Without an id, the
        // icon made visible by initThirdLogin has no click action.
        AppConfigHolder.globalConfig?.facebook_app_id?.let {
            if (!TextUtils.isEmpty(it)) {
                mFaceBookLoginUtils.initialize(application, it)
                findViewById<AppCompatImageView>(R.id.iv_login_facebook).clickWithTrigger {
                    mFaceBookLoginUtils.logIn()
                }
            }
        }
    }

    private fun initGoogle() {
        // Same rule as initFaceBook: an empty or missing client id leaves the visible Google icon
        // without a click action.
        AppConfigHolder.globalConfig?.google_client_id?.let {
            if (!TextUtils.isEmpty(it)) {
                mGoogleLoginUtils.configure(it)
                findViewById<AppCompatImageView>(R.id.iv_login_google).clickWithTrigger {
                    mGoogleLoginUtils.signIn()
                }
            }
        }

    }

    /**
     * Every result is passed to the Facebook callback manager. Results with request code 1001 are
     * also parsed as a Google sign-in and handed to the Google helper, which reports back through
     * googleLoginSuccess or googleLoginFail.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        val activityResult = resultData?.extras
        LogUtils.d("FaceBook = requestCode = $requestCode")
        LogUtils.d("FaceBook = resultData = $activityResult")
        mFaceBookLoginUtils.getCallbackManager().onActivityResult(requestCode, resultCode, resultData)

        //  Google 登录结果
        if (requestCode == 1001) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(resultData)
            mGoogleLoginUtils.handleSignInResult(task)
        }

    }


    override fun googleLoginSuccess(account: GoogleSignInAccount?) {
        LogUtils.e("Google = onSuccess ->${account?.displayName}")
        // A null account is dropped without any message to the user.
        account?.let { mViewModel.onGoogleLogin(it) }

    }

    override fun googleLoginFail(message: String) {
        LogUtils.e("Google = onLoginFailed ->$message")
        showToast(message)

    }


    override fun onLoginSuccess(infoBean: FaceBookLoginInfoBean) {
        LogUtils.e("FaceBook = onSuccess ->$infoBean")
        mViewModel.onFaceBookLogin(infoBean)

    }


    override fun onLoginFailed(message: String) {
        LogUtils.e("FaceBook = onLoginFailed ->$message")
        showToast(message)
    }

    /**
     * Called only from the mEnterSuccess observer, after it has seen 1.
     */
    private fun loginSuccess() {

        //  连接通讯后台
        WebSocketService.start(this, "LoginActivity")
        //  设置页面跳转
        RouteNavigator.openMain(activity = this)
    }

    /**
     * Shown when leaving the set-password stage of a forget-password flow. Confirming returns to
     * login in the given password mode; for example, FORGET_PWD_EMAIL leads to LOGIN_EMAIL_PWD.
     */
    fun showForgetBackTipsDialog(enterType: Int) {
        CommonDialog.newInstance(
            null,
            ResUtils.string(R.string.common_confirm_cancel_forget),
            ResUtils.string(R.string.main_leave),
            ResUtils.string(R.string.common_think_again),
            positiveOnClick = LeaveDialogCallback(enterType, this@LoginActivity)
        ).show(supportFragmentManager, "")
    }

    fun showVerifyCodeBackTipsDialog(tips: String) {
        CommonDialog.newInstance(
            null,
            tips,
            ResUtils.string(R.string.main_leave),
            ResUtils.string(R.string.main_wait),
            positiveOnClick = {
                //  设置页面， 然后关闭弹窗
                val enterType = mViewModel.mEnterTypeLD.value ?: EnterUIType.LOGIN_PHONE_PWD.value()
                mViewModel.mFragmentTypeLD.value =
                    LoginFragBean(
                        EnterFragTypeEnum.LOGIN.value(),
                        enterType
                    )
                it.dismiss()
            }
        ).show(supportFragmentManager, "")
    }

    /**
     * The system back key leaves the screen only on a login enter type. In register,
     * forget-password or other flows, or before any type is set, the key press is ignored and the
     * back icon's logic is not run.
     */
    override fun onBackPressed() {
        when(mViewModel.mEnterTypeLD.value){
            EnterUIType.LOGIN_PHONE_PWD.value(),
            EnterUIType.LOGIN_EMAIL_PWD.value(),
            EnterUIType.LOGIN_PHONE_CODE.value(),
            EnterUIType.LOGIN_EMAIL_CODE.value() -> super.onBackPressed()
            else -> {

            }
        }
    }

    /**
     * Stores the picked country in mCountryLD so its observers receive it.
     */
    override fun onPickCountryCode(country: Country) {
        mViewModel.mCountryLD.value = country
    }

    /**
     * Back icon handler, written as a plain Function1 so it can be passed as clickWithTrigger's
     * block. It chooses by stage first, then by enter type.
     */
    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    internal class BackButtonListener(
        private val model: LoginViewModel,
        private val activity: LoginActivity
    ) : Function1<android.widget.ImageView, kotlin.Unit> {
        override fun invoke(p1: android.widget.ImageView) {
            onBackClicked(p1)
        }

        fun onBackClicked(it: android.widget.ImageView) {
            // The verify stage always asks before leaving: email wording for email-based types,
            // message wording for every other type, including null.
            when (model.mFragmentTypeLD.value?.fragType) {
                EnterFragTypeEnum.VERIFY.value() -> {
                    //  邮箱验证码弹窗
                    when (model.mEnterTypeLD.value) {
                        EnterUIType.REGISTER_EMAIL.value(),
                        EnterUIType.LOGIN_EMAIL_CODE.value(),
                        EnterUIType.BIND_EMAIL.value(),
                        EnterUIType.FORGET_PWD_EMAIL.value() ->
                            activity.showVerifyCodeBackTipsDialog(
                                ResUtils.string(R.string.main_email_may_be_delayed)
                            )
                        else ->
                            activity.showVerifyCodeBackTipsDialog(
                                ResUtils.string(R.string.main_msg_may_be_delayed)
                            )
                    }
                }
                // Only forget-password flows get a dialog here. Register flows have no case, and
                // the stage observer hides their back icon.
                EnterFragTypeEnum.SET_PWD.value() -> {
                    when (model.mEnterTypeLD.value) {
                        EnterUIType.FORGET_PWD_PHONE.value() ->
                            activity.showForgetBackTipsDialog(EnterUIType.LOGIN_PHONE_PWD.value())
                        EnterUIType.FORGET_PWD_EMAIL.value() ->
                            activity.showForgetBackTipsDialog(EnterUIType.LOGIN_EMAIL_PWD.value())
                    }
                }
                else -> {
                    // On the login stage, a register or forget flow switches back to the matching
                    // password login without a dialog. Only mEnterTypeLD changes, and the stage
                    // stays LOGIN.
                    when (model.mEnterTypeLD.value) {
                        EnterUIType.REGISTER_PHONE.value(),
                        EnterUIType.FORGET_PWD_PHONE.value() ->
                            activity.mViewModel.mEnterTypeLD.value = EnterUIType.LOGIN_PHONE_PWD.value()
                        EnterUIType.REGISTER_EMAIL.value(),
                        EnterUIType.FORGET_PWD_EMAIL.value() ->
                            activity.mViewModel.mEnterTypeLD.value = EnterUIType.LOGIN_EMAIL_PWD.value()
                    }
                }
            }
        }
    }

    /**
     * Positive action of the forget-password leave dialog. It posts the LOGIN stage with the
     * password mode chosen by showForgetBackTipsDialog, then dismisses the dialog.
     */
    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    internal class LeaveDialogCallback(
        private val enterType: Int,
        private val activity: LoginActivity
    ) : Function1<DialogFragment, kotlin.Unit> {
        override fun invoke(p1: DialogFragment) {
            onLeaveConfirmed(p1)
        }

        fun onLeaveConfirmed(it: DialogFragment) {
            activity.mViewModel.mFragmentTypeLD.value =
                LoginFragBean(
                    EnterFragTypeEnum.LOGIN.value(),
                    enterType
                )
            it.dismiss()
        }
    }
}
