/*
 * Final screen of password recovery. It receives the phone, verification code and country code as
 * routed arguments and reads a new password from the user. On confirm it passes all four to the
 * view model, which does the validation and the request.
 */
package com.selreria.main.feature.account.forgetpwd

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.KeyboardUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_activity_setting_password.*

/**
 * @className: ForgetPwdSettingPwdActivity
 * @packageName: com.selreria.main.feature.account.forgetpwd
 * @description:  找回密码 ->设置密码
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ForgetPwdSettingPwdActivity : BaseVMActivity<ForgetPwdViewModel>() {

    // Injected by the router under the key arg_phone, as are the two fields below under their own
    // keys.
    @Autowired(name = "arg_phone")
    @JvmField
    var mPhone: String = ""

    @Autowired(name = "arg_verify_code")
    @JvmField
    var mVerifyCode: String = ""

    @Autowired(name = "arg_country_code")
    @JvmField
    var countryCode: String = ""

    override fun viewModel() = ForgetPwdViewModel::class.java

    override fun layoutId() = R.layout.main_activity_setting_password

    override fun initViewModel(vm: ForgetPwdViewModel) = Unit

    override fun initView() {

        ivArrows.clickWithTrigger {
            finish()
        }

        // 提交密码
        btnConfirm.clickWithTrigger {
            // The keyboard is closed before submitting. The password is read from the field at
            // click time.
            KeyboardUtils.hideSoftInput(this)
            // The arguments follow onSubmit's order: country code, phone, password, code.
            mViewModel.onSubmit(countryCode, mPhone, edtPwd.text.toString(), mVerifyCode)
        }
    }

    override fun style() = BaseActivity.ThemeStyle.IMMERSE
}
