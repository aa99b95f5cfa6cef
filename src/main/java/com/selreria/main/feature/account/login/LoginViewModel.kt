/*
 * Drives the account screens for sign-in, registration, binding and password reset, checking input
 * before calling LoginRepository and reporting outcomes through LiveData. The value held in
 * mEnterTypeLD decides every branch: which check runs, which code type is requested and which
 * repository call a verification or submit makes. Data flows in three steps: a code request stores
 * the account and country code in mLoginCode; a verification reads them back and keeps the entered
 * code in mCode; onSubmit then uses both to set or reset the password. So the code request has to
 * happen first, then verify, then submit, or empty strings reach the repository.
 */
package com.selreria.main.feature.account.login

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.main.LoginCodeBean
import com.selreria.common.data.entitys.main.LoginFragBean
import com.selreria.common.data.entitys.main.LoginModeBean
import com.selreria.common.data.entitys.user.FaceBookLoginInfoBean
import com.selreria.common.data.enums.EnterFragTypeEnum
import com.selreria.common.data.enums.EnterUIType
import com.selreria.common.extensions.md5
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.RegExUtils
import com.selreria.common.utils.RegularUtils
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.R
import com.selreria.main.feature.account.base.BaseAccountViewModel
import com.sahooz.bean.Country
import java.util.Locale

/**
 * Network and result work runs inside launch blocks with showLoading set, so if a repository call
 * throws, the LiveData updates after it in the same block are skipped.
 */
class LoginViewModel : BaseAccountViewModel() {

    /**
     * Set by onEmailVerify and onPhoneVerify and read by onSubmit in the forgot-password branches,
     * so a reset sends the last code the user verified.
     */
    var mCode: String = ""

    val mLoginModeList: MutableList<LoginModeBean> = ArrayList()

    // 跳转布局
    val mFragmentTypeLD: MutableLiveData<LoginFragBean> = MutableLiveData()

    // 当前进入的页面
    val mEnterTypeLD: MutableLiveData<Int> = MutableLiveData()

    // 国家
    val mCountryLD: MutableLiveData<Country> = MutableLiveData()

    // 登录成功
    val mEnterSuccess: MutableLiveData<Int> = MutableLiveData()

    // 相关信息
    val mLoginCode = MutableLiveData<LoginCodeBean>()

    // 验证码验证成功
    val mRegisterCheckSuccess: MutableLiveData<Int> = MutableLiveData()

    // 发送验证码，是否弹出验证窗
    val showSendCodeCheck = MutableLiveData<Boolean>()

    /**
     * Created on first access and then shared by every request this view model makes.
     */
    val mRepository by lazy {
        LoginRepository()
    }

    /**
     * 下一步
     */
    fun onButtonRespone(
        email: String?,
        phone: String?,
        pwd: String?,
        countryCode: String,
        checkToken: String? = null,
    ) {
        // Four email entry types all start by requesting an email code, and only the two password
        // sign-in types log in directly. Any other value, including a null mEnterTypeLD, falls
        // through to a phone code request.
        if (mEnterTypeLD.value == EnterUIType.REGISTER_EMAIL.value() || mEnterTypeLD.value == EnterUIType.LOGIN_EMAIL_CODE.value() || mEnterTypeLD.value == EnterUIType.BIND_EMAIL.value() || mEnterTypeLD.value == EnterUIType.FORGET_PWD_EMAIL.value()) {
            //邮箱注册,获取邮箱验证码
            onGetEmailCode(email, checkToken)
        } else if (mEnterTypeLD.value == EnterUIType.LOGIN_PHONE_PWD.value()) {
            //手机登录
            onPhoneLogin(countryCode, phone, pwd)
        } else if (mEnterTypeLD.value == EnterUIType.LOGIN_EMAIL_PWD.value()) {
            //邮箱登录
            onEmailLogin(email, pwd)
        } else {
            //手机获取验证码
            onGetPhoneCode(countryCode, phone, checkToken)
        }
    }

    /**
     * 登录
     */
    private fun onEmailLogin(email: String?, password: String?) {
        // Checks run in order and only the first failure is shown as a toast, so a null email
        // reports the empty message rather than the format one.
        if (email.isNullOrEmpty()) {
            toastStrId.value = R.string.main_email_must_not_empty
        } else if (!RegularUtils.emailFormat(email)) {
            toastStrId.value = R.string.main_please_input_right_email
        } else if (password.isNullOrEmpty()) {
            toastStrId.value = R.string.main_pwd_must_not_empty
        } else if (!RegExUtils.loginPwd(password)) {
            toastStrId.value = R.string.main_hint_password_rule
        } else {
            // The success signals fire only after the login call and the user info refresh have
            // both returned.
            launch({
                mRepository.loginWithEmailPassword(email, password)
                doUpdateUserInfo()
                mEnterSuccess.value = 1
                toastStrId.value = R.string.main_login_success
                pagerFinish.value = true
            }, showLoading = true)
        }
    }

    /**
     * 手机登录
     */
    private fun onPhoneLogin(countryCode: String, phone: String?, pwd: String?) {
        if (phone.isNullOrEmpty()) {
            toastStrId.value = R.string.main_phone_must_not_empty
        } else if (countryCode.isEmpty()) {
            toastStrId.value = R.string.main_chose_country
        } else if (pwd.isNullOrEmpty()) {
            toastStrId.value = R.string.main_pwd_must_not_empty
        } else if (!RegExUtils.loginPwd(pwd)) {
            toastStrId.value = R.string.main_hint_password_rule
        } else {
            launch({
                // The same validated inputs go to a different repository call depending on the
                // global special-user flag.
                if (AppConfigHolder.isSpecialUser()) {
                    mRepository.loginByCredential(countryCode, phone, pwd)
                } else {
                    mRepository.loginWithPhonePassword(countryCode, phone, pwd)
                }
                doUpdateUserInfo()
                mEnterSuccess.value = 1
                toastStrId.value = R.string.main_login_success
                pagerFinish.value = true
            }, showLoading = true)
        }

    }

    /**
     * 第三方登录
     */
    private fun onThirdLogin(logingType: Int) {

    }

    /**
     * 获取邮箱验证码
     */
    private fun onGetEmailCode(email: String?, checkToken: String? = null) {
        if (email.isNullOrEmpty()) {
            toastStrId.value = R.string.main_email_must_not_empty
        } else if (!RegularUtils.emailFormat(email)) {
            toastStrId.value = R.string.main_please_input_right_email
        } else {
            launch({
                val signKey =
                    SysMetaUtil.INSTANCE.getMetaDataString(AppContext.context, "VCODE_SIGN_KEY")

                val sign = "email=${email}&${signKey}".md5().lowercase(Locale.getDefault())
                // Maps the entry type to the numeric code type the repository expects. For
                // example, FORGET_PWD_EMAIL gives 2, so the call becomes requestCode(2, email,
                // sign, checkToken).
                val codeType = when (mEnterTypeLD.value) {
                    EnterUIType.REGISTER_EMAIL.value() -> {
                        1
                    }

                    EnterUIType.FORGET_PWD_EMAIL.value() -> {
                        2
                    }

                    EnterUIType.LOGIN_EMAIL_CODE.value() -> {
                        3
                    }

                    EnterUIType.BIND_EMAIL.value() -> {
                        4
                    }

                    else -> {
                        0
                    }
                }
                // An entry type outside the four email cases gives 0, and the block ends without a
                // request.
                if (codeType == 0) return@launch
                // When the global check switch is on and no check token is given, the block only
                // asks the UI to show the check window. The caller is expected to call again with
                // the token.
                if (AppConfigHolder.globalConfig?.isSwitchSendCodeCheck == true && checkToken.isNullOrBlank()) {
                    showSendCodeCheck.postValue(true)
                    return@launch
                }
                val code = mRepository.requestCode(codeType, email, sign, checkToken)
                // Stores the returned code together with the email and an empty country code,
                // which later verify and submit calls read back.
                mLoginCode.value = LoginCodeBean(code, email, "")
            }, showLoading = true)
        }
    }

    /**
     * 获取手机验证码
     */
    private fun onGetPhoneCode(countryCode: String, phone: String?, checkToken: String? = null) {
        if (phone.isNullOrEmpty()) {
            toastStrId.value = R.string.main_phone_must_not_empty
        } else if (countryCode.isEmpty()) {
            toastStrId.value = R.string.main_chose_country
        } else if (AppConfigHolder.globalConfig?.isSwitchSendCodeCheck == true && checkToken.isNullOrBlank()) {
            showSendCodeCheck.postValue(true)
        } else {
            launch({
                val signKey =
                    SysMetaUtil.INSTANCE.getMetaDataString(AppContext.context, "VCODE_SIGN_KEY")

                // Built the same way as the email sign but with the prefix "mobile=" and the raw
                // phone string, without the country code.
                val sign = "mobile=${phone}&${signKey}".md5().lowercase(Locale.getDefault())
                // For a special user on the forgot-password phone screen, getVerifyCode is used
                // instead of the typed request, and no code type is computed.
                if (mEnterTypeLD.value == EnterUIType.FORGET_PWD_PHONE.value() && AppConfigHolder.isSpecialUser()) {
                    val code = mRepository.getVerifyCode(countryCode, phone, sign, checkToken)
                    mLoginCode.value = LoginCodeBean(code, phone, countryCode)
                    return@launch
                }
                // REGISTER_PHONE gives 1, FORGET_PWD_PHONE 2, LOGIN_PHONE_CODE 3 and BIND_PHONE 4.
                // Anything else gives 0 and ends the block at the next check.
                val codeType = when (mEnterTypeLD.value) {
                    EnterUIType.REGISTER_PHONE.value() -> {
                        1
                    }

                    EnterUIType.FORGET_PWD_PHONE.value() -> {
                        2
                    }

                    EnterUIType.LOGIN_PHONE_CODE.value() -> {
                        3
                    }

                    EnterUIType.BIND_PHONE.value() -> {
                        4
                    }

                    else -> {
                        0
                    }
                }
                if (codeType == 0) return@launch
                val code =
                    mRepository.requestCodeByType(countryCode, codeType, phone, sign, checkToken)
                // Keeps the phone and country code so the resend and verify methods can reuse them
                // without new input.
                mLoginCode.value = LoginCodeBean(code, phone, countryCode)
            }, showLoading = true)
        }
    }

    fun getEmailCode() {
        // Resends to the stored account without a check token, so if the check switch is on, this
        // leads to the check window rather than a new code.
        onGetEmailCode(mLoginCode.value?.accounts ?: "")
    }


    fun getPhoneCode() {
        // If no code was requested yet, both values are empty and onGetPhoneCode stops at its
        // first empty-field toast.
        val countryCode = mLoginCode.value?.countryCode ?: ""
        val phone = mLoginCode.value?.accounts ?: ""
        onGetPhoneCode(countryCode, phone)
    }


    /**
     * 邮箱验证码检查
     */
    fun onEmailVerify(code: String) {
        // Saved before the request so onSubmit can send it even if this verification leaves the
        // screen open.
        mCode = code
        // Read before launch, so the account used is the one stored when this method is called.
        val email = mLoginCode.value?.accounts ?: ""
        launch({
            LogUtils.d("onEmailVerify-mEnterTypeLD=${mEnterTypeLD.value}")
            // Entry types without a branch here do nothing inside the block, apart from the debug
            // log.
            when (mEnterTypeLD.value) {
                EnterUIType.REGISTER_EMAIL.value() -> {
                    mRepository.registerWithEmailCode(email, code)
                    mRegisterCheckSuccess.value = 1
                }

                EnterUIType.LOGIN_EMAIL_CODE.value() -> {
                    //邮箱登录
                    mRepository.loginWithEmailCode(email, code)
                    doUpdateUserInfo()
                    mEnterSuccess.value = 1
                    toastStrId.value = R.string.main_login_success
                    pagerFinish.value = true
                }

                // Binding closes the page before refreshing user info, and it posts no
                // mEnterSuccess or toast.
                EnterUIType.BIND_EMAIL.value() -> {

                    //邮箱绑定
                    mRepository.bindEmail(email, code)
                    pagerFinish.value = true
                    doUpdateUserInfo()
                }

                // A successful forgot-password verification only signals mRegisterCheckSuccess.
                // The new password is sent later by onSubmit with the saved mCode.
                EnterUIType.FORGET_PWD_EMAIL.value() -> {
                    mRepository.requestLoginCode(email, code)
                    mRegisterCheckSuccess.value = 1
                }
            }
        }, showLoading = true)
    }

    /**
     * 手机验证码检查
     */
    fun onPhoneVerify(code: String) {
        // The phone and country code come from mLoginCode, set when the code was requested, not
        // from the current input fields.
        mCode = code
        val countryCode = mLoginCode.value?.countryCode ?: ""
        val phone = mLoginCode.value?.accounts ?: ""
        launch({
            LogUtils.d("onPhoneVerify-mEnterTypeLD=${mEnterTypeLD.value}")
            when (mEnterTypeLD.value) {
                EnterUIType.REGISTER_PHONE.value() -> {
                    mRepository.registerWithPhoneCode(countryCode, phone, code)
                    mRegisterCheckSuccess.value = 1
                }

                EnterUIType.LOGIN_PHONE_CODE.value() -> {
                    //手机登录
                    mRepository.loginWithPhoneCode(countryCode, phone, code)
                    doUpdateUserInfo()
                    mEnterSuccess.value = 1
                    toastStrId.value = R.string.main_login_success
                    pagerFinish.value = true
                }

                EnterUIType.BIND_PHONE.value() -> {

                    //手机绑定
                    mRepository.bindPhone(countryCode, phone, code)
                    pagerFinish.value = true
                    doUpdateUserInfo()
                }

                // Special users verify through verifyCode and everyone else through
                // requestSmsCode. Both then signal success in the same way.
                EnterUIType.FORGET_PWD_PHONE.value() -> {
                    if (AppConfigHolder.isSpecialUser()) {
                        mRepository.verifyCode(countryCode, phone, code)
                    } else {
                        mRepository.requestSmsCode(countryCode, phone, code)
                    }
                    mRegisterCheckSuccess.value = 1
                }
            }
        }, showLoading = true)
    }

    /**
     * 注册，设置密码
     */
    fun onSubmit(pwd: String) {
        // mLoginCode.accounts holds whichever account, email or phone, the code was requested for,
        // so phone and email are the same string, and each branch uses the one that fits its entry
        // type.
        val countryCode = mLoginCode.value?.countryCode ?: ""
        val phone = mLoginCode.value?.accounts ?: ""
        val email = mLoginCode.value?.accounts ?: ""
        if (pwd.isEmpty()) {
            toastStrId.value = R.string.main_pwd_must_not_empty
        } else if (pwd.length < 6 || pwd.length > 16) {
            toastStrId.value = R.string.main_hint_password_rule
        } else {
            launch({
                // Registration branches set the password on the session from the code step and
                // close the page. Reset branches send the account and mCode, then switch the
                // screen to the matching password-login layout instead of closing.
                when (mEnterTypeLD.value) {
                    EnterUIType.REGISTER_EMAIL.value() -> {
                        mRepository.setPassword(pwd)
                        toastStrId.value = R.string.common_set_successfully
                        pagerFinish.value = true
                        mEnterSuccess.value = 1
                    }

                    EnterUIType.FORGET_PWD_EMAIL.value() -> {
                        mRepository.resetPassword(email, pwd, mCode)
                        toastStrId.value = R.string.common_set_successfully
                        mFragmentTypeLD.value = LoginFragBean(
                            EnterFragTypeEnum.LOGIN.value(),
                            EnterUIType.LOGIN_EMAIL_PWD.value()
                        )
                    }

                    EnterUIType.REGISTER_PHONE.value() -> {
                        mRepository.setPassword(pwd)
                        toastStrId.value = R.string.common_set_successfully
                        pagerFinish.value = true
                        mEnterSuccess.value = 1
                    }

                    // Special users reset through updateAccountInfo and others through
                    // changePassword, with the same four arguments.
                    EnterUIType.FORGET_PWD_PHONE.value() -> {
                        if (AppConfigHolder.isSpecialUser()) {
                            mRepository.updateAccountInfo(countryCode, phone, pwd, mCode)
                        } else {
                            mRepository.changePassword(countryCode, phone, pwd, mCode)
                        }
                        toastStrId.value = R.string.common_set_successfully
                        mFragmentTypeLD.value = LoginFragBean(
                            EnterFragTypeEnum.LOGIN.value(),
                            EnterUIType.LOGIN_PHONE_PWD.value()
                        )
                    }
                }
            }, onErrorHandler = { e ->
                toast.value = e.message
            }, showLoading = true)
        }
    }

    /**
     * Sends an empty email with the token, unlike onGoogleLogin, which passes the account email
     * when there is one.
     */
    fun loginByGoogle(token: String) {
        launch({
            mRepository.loginWithGoogle("", token)
            doUpdateUserInfo()
            mEnterSuccess.value = 1
            toastStrId.value = R.string.main_login_success
            pagerFinish.value = true
        }, showLoading = true)
    }

    /**
     * Logs in with both the email and the token taken from the Facebook info bean.
     */
    fun onFaceBookLogin(infoBean: FaceBookLoginInfoBean) {
        launch({
            mRepository.loginWithFacebook(infoBean.email, infoBean.token)
            doUpdateUserInfo()
            mEnterSuccess.value = 1
            toastStrId.value = R.string.main_login_success
            pagerFinish.value = true
        }, showLoading = true)
    }

    /**
     * Overload that sends only the token, with an empty email.
     */
    fun onFaceBookLogin(token: String) {
        launch({
            mRepository.loginWithFacebook("", token)
            doUpdateUserInfo()
            mEnterSuccess.value = 1
            toastStrId.value = R.string.main_login_success
            pagerFinish.value = true
        }, showLoading = true)
    }

    fun onGoogleLogin(account: GoogleSignInAccount) {
        // If the Google account has no ID token, nothing is launched and no message is shown.
        account.idToken?.let { token ->
            launch({
                mRepository.loginWithGoogle(account.email ?: "", token)
                doUpdateUserInfo()
                mEnterSuccess.value = 1
                toastStrId.value = R.string.main_login_success
                pagerFinish.value = true
            }, showLoading = true)
        }
    }

}
