/*
 * Builds the shared entry screen for logging in, registering, resetting a password and binding a
 * phone or email, driven by a ViewModel scoped to the hosting activity. Each value emitted on
 * mEnterTypeLD re-renders the screen through initViewByType, and the register and forgot-password
 * links switch modes by writing new values back to that same LiveData. The submit button sends the
 * email, phone, password and country-code texts to onButtonRespone. The fragment then reacts to
 * mLoginCode by switching to the verify fragment, and to showSendCodeCheck by opening a check
 * dialog that resubmits with a token.
 */
package com.selreria.main.feature.account.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.main.LoginCodeBean
import com.selreria.common.data.entitys.main.LoginFragBean
import com.selreria.common.data.enums.EnterFragTypeEnum
import com.selreria.common.data.enums.EnterUIType
import com.selreria.common.fragment.H5SendCodeCheckDialogFragment
import com.selreria.common.utils.KeyboardUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.ui.dialog.SwitchLoginModeDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.sahooz.bean.Country
import com.sahooz.library.PickActivity
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Has a single layout whose title, button text and field visibility are switched per EnterUIType
 * value instead of using one layout per mode.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class LoginModeFragment : BaseFragment() {

    /**
     * Scoped to the activity, so mEnterTypeLD, mFragmentTypeLD and mLoginModeList are the same
     * objects the activity and sibling fragments read and write.
     */
    private val mViewModel: LoginViewModel by activityViewModels()

    companion object {
        // Takes no arguments; the mode to show comes entirely from the shared ViewModel.
        fun create(): LoginModeFragment {
            return LoginModeFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_get_code
    }

    /**
     * The saved country is applied before observers are attached, so a later mCountryLD value
     * overrides it.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initCountryCode()
        initViewModel(mViewModel)
    }

    private fun initCountryCode() {
        // Skips silently when the fragment is detached.
        val context = context ?: return
        val lastCountry = Country.getLastCountry(context)
        // With no stored country, the layout's default country texts stay as they are.
        lastCountry?.let {
            requireView().findViewById<TextView>(R.id.tvCountry).text = it.showName
            requireView().findViewById<TextView>(R.id.tvCountryCode).text = "+" + it.code
        }
    }

    /**
     * Returns a phone string for submission, adjusted only for one country code.
     */
    private fun handelVietnamPhone(
        countryCode: String,
        phone: String,
    ): String {
        var phone = phone
        // For example, code "+84" with "912345678" returns "0912345678"; any other length or code
        // is returned unchanged.
        if ("+84" == countryCode && phone.length == 9) {
            phone = "0$phone"
        }
        return phone
    }

    /**
     * Runs on every mEnterTypeLD emission, so it must fully decide the visible state for the given
     * type each time.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun initViewByType(enterType: Int) {

        LogUtils.d("sdftsdfsdf-enterType1=" + enterType)
        // All four field texts are read and passed on no matter which fields the current type
        // hides.
        requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).clickWithTrigger {
            activity?.let { KeyboardUtils.hideSoftInput(it) }
            // The country code is passed as displayed, including the leading "+" added when it was
            // set.
            mViewModel.onButtonRespone(requireView().findViewById<ClearEditText>(R.id.edtEmail).text.toString(), requireView().findViewById<ClearEditText>(R.id.edtPhone).text.toString(), requireView().findViewById<ClearEditText>(R.id.edtPwd).text.toString(), requireView().findViewById<TextView>(R.id.tvCountryCode).text.toString())
        }
        //国家区号改变
        requireView().findViewById<LinearLayout>(R.id.layoutArea).clickWithTrigger {
            activity?.let {
                // Started from the activity rather than the fragment, so the picked country is
                // delivered to the activity's result callback with request code 111.
                it.startActivityForResult(Intent(it, PickActivity::class.java), 111)
            }
        }

        //切换登陆方式
        requireView().findViewById<TextView>(R.id.tvAnotherEnter).clickWithTrigger {
            // Opened on the child fragment manager, so its lifetime is tied to this fragment.
            val dialog = SwitchLoginModeDialog.newInstance()
            dialog.show(childFragmentManager, "SwitchLoginModeDialog")
        }
        //注册
        requireView().findViewById<TextView>(R.id.tvRegisterEnter).clickWithTrigger {
            // Phone-password mode leads to phone registration; every other mode, including an
            // unset value, leads to email registration. Setting the value re-runs initViewByType
            // through the observer.
            if (mViewModel.mEnterTypeLD.getValue() == null || mViewModel.mEnterTypeLD.getValue() != EnterUIType.LOGIN_PHONE_PWD.value()) {
                mViewModel.mEnterTypeLD.setValue(EnterUIType.REGISTER_EMAIL.value())
            } else {
                mViewModel.mEnterTypeLD.setValue(EnterUIType.REGISTER_PHONE.value())
            }
        }
        //忘记密码
        requireView().findViewById<TextView>(R.id.tvForgetPwd).clickWithTrigger {
            // Uses the same rule as the register link: only phone-password mode goes to the phone
            // reset screen.
            if (mViewModel.mEnterTypeLD.getValue() == null || mViewModel.mEnterTypeLD.getValue() != EnterUIType.LOGIN_PHONE_PWD.value()) {
                mViewModel.mEnterTypeLD.setValue(EnterUIType.FORGET_PWD_EMAIL.value())
            } else {
                mViewModel.mEnterTypeLD.setValue(EnterUIType.FORGET_PWD_PHONE.value())
            }
        }

        //1设置默认界面状态
        requireView().findViewById<ConstraintLayout>(R.id.layoutForgetAndPwd).setVisibility(View.GONE)
        // These four views start hidden on each call so links from a previous mode do not stay
        // visible; title, button text and the phone group are not reset here, so a branch that
        // skips them keeps the earlier values.
        requireView().findViewById<TextView>(R.id.tvRegisterEnter).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.vPartingLine).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvAnotherEnter).setVisibility(View.GONE)

        //2获取登陆界面显示类型
        //注册
        if (enterType == EnterUIType.REGISTER_PHONE.value()) {
            // Phone variants show group_loginphone and hide the email field; email variants do the
            // reverse.
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_register)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.VISIBLE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.GONE
        } else if (enterType == EnterUIType.REGISTER_EMAIL.value()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_register)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.VISIBLE
        } else if (enterType == EnterUIType.FORGET_PWD_PHONE.value()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_forget_password)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.VISIBLE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.GONE
        } else if (enterType == EnterUIType.FORGET_PWD_EMAIL.value()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_forget_password)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.VISIBLE
        } else if (enterType == EnterUIType.LOGIN_PHONE_CODE.value()) {
            // No title is set for code-login modes, so the title from the previous mode or the
            // layout remains.
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.VISIBLE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.GONE
            // The switch-mode link appears only when more than one login mode is available.
            if (mViewModel.mLoginModeList.size > 1) {
                requireView().findViewById<TextView>(R.id.tvAnotherEnter).visibility = View.VISIBLE
            }
        } else if (enterType == EnterUIType.LOGIN_EMAIL_CODE.value()) {
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.VISIBLE
            if (mViewModel.mLoginModeList.size > 1) {
                requireView().findViewById<TextView>(R.id.tvAnotherEnter).visibility =
                    View.VISIBLE
            }
        } else if (enterType == EnterUIType.LOGIN_PHONE_PWD.value()) {
            // A special user sees a different title and gets neither the register link nor the
            // switch link.
            if (AppConfigHolder.isSpecialUser()) {
                requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_anchor_login)
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_welcome_login)
                requireView().findViewById<TextView>(R.id.tvRegisterEnter).visibility = View.VISIBLE
                if (mViewModel.mLoginModeList.size > 1) {
                    requireView().findViewById<View>(R.id.vPartingLine).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvAnotherEnter).visibility = View.VISIBLE
                }
            }
            // Password modes label the button as login and show the forgot-password row;
            // code-sending modes label it as get code.
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.main_login)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.VISIBLE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.layoutForgetAndPwd).visibility = View.VISIBLE
        } else if (enterType == EnterUIType.LOGIN_EMAIL_PWD.value()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_welcome_login)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.main_login)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.layoutForgetAndPwd).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvRegisterEnter).visibility = View.VISIBLE
            if (mViewModel.mLoginModeList.size > 1) {
                requireView().findViewById<View>(R.id.vPartingLine).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvAnotherEnter).visibility = View.VISIBLE
            }
        }
        //绑定手机和邮箱
        else if (enterType == EnterUIType.BIND_PHONE.value()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_bind_phone)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.VISIBLE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.GONE
        } else if (enterType == EnterUIType.BIND_EMAIL.value()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.common_bind_email)
            requireView().findViewById<NormalRoundedButton>(R.id.btnGetCode).text = ResUtils.string(R.string.theme_get_verification_code)
            requireView().findViewById<Group>(R.id.group_loginphone).visibility = View.GONE
            requireView().findViewById<ClearEditText>(R.id.edtEmail).visibility = View.VISIBLE
        } else {
            // Any unlisted type only gets the welcome title and keeps the hidden state set above.
            requireView().findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.main_welcome_login)
        }
    }

    /**
     * Observers use the fragment itself as lifecycle owner and call requireView(), so they rely on
     * the view existing while the fragment is active.
     */
    private fun initViewModel(vm: LoginViewModel) {

        // 3登陆方式界面显示控制
        vm.mEnterTypeLD.observe(this, Observer { enterType: Int ->
            initViewByType(enterType)
        })
        // Updates the same two labels that initCountryCode fills, replacing the stored country.
        vm.mCountryLD.observe(this, Observer { country: Country ->
            requireView().findViewById<TextView>(R.id.tvCountry).text = country.showName
            requireView().findViewById<TextView>(R.id.tvCountryCode).text = "+" + country.code
        })
        // The bean is not read; any emission, null included, moves the flow to the verify
        // fragment.
        vm.mLoginCode.observe(this, Observer { bean: LoginCodeBean? ->
            LogUtils.d("LoginActivity-mLoginCode-type=" + mViewModel.mEnterTypeLD.value)
            // The NONE UI type is passed together with the VERIFY fragment type.
            val loginFragBean = LoginFragBean(EnterFragTypeEnum.VERIFY.value(), EnterUIType.NONE.value())
            vm.mFragmentTypeLD.value = loginFragBean
        })

        vm.showSendCodeCheck.observe(this, Observer { b: Boolean ->
            if (b) {
                // Cleared before showing so a re-delivered true value does not open a second
                // dialog.
                vm.showSendCodeCheck.value = false
                val phone = requireView().findViewById<ClearEditText>(R.id.edtPhone).text?.toString()
                val email = requireView().findViewById<ClearEditText>(R.id.edtEmail).text?.toString()
                // Phone and email may be null if a field has no text; both are handed to the
                // dialog.
                val dialog = H5SendCodeCheckDialogFragment.newInstance(phone, email)
                dialog.showAndCallback(this.childFragmentManager, "", this) {
                    // Resubmits with the token from the dialog as a fifth argument, reading the
                    // fields again at callback time, so edits made while the dialog was open are
                    // included.
                    checkToken -> mViewModel.onButtonRespone(requireView().findViewById<ClearEditText>(R.id.edtEmail).text.toString(), requireView().findViewById<ClearEditText>(R.id.edtPhone).text.toString(), requireView().findViewById<ClearEditText>(R.id.edtPwd).text.toString(), requireView().findViewById<TextView>(R.id.tvCountryCode).text.toString(),checkToken)
                }
            }
        })
    }
}
