/*
 * Checks a new password locally and then resets it through the repository. It reports results
 * through the base toast signals and closes the screen through the finish signal.
 */
package com.selreria.main.feature.account.forgetpwd

import com.selreria.common.base.BaseViewModel
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @className: ForgetPwdViewModel
 * @packageName: com.selreria.main.feature.account.forgetpwd
 * @description: 找回密码 -> 重置密码
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ForgetPwdViewModel : BaseViewModel() {
    // 设置密码
    private val repository = ForgetPwdRepository()

    fun onSubmit(area_code: String, login_phone: String, pwd: String, code: String?) {
        if (pwd.isEmpty()) {
            toastStrId.value = R.string.main_pwd_must_not_empty
            return
        }
        // The length must be from 6 to 16 inclusive. A 5-character password shows the rule hint,
        // and no request is sent.
        if (pwd.length < 6 || pwd.length > 16) {
            toastStrId.value = R.string.main_hint_password_rule
            return
        }
        launch({
            repository.resetPassword(area_code, login_phone, pwd, code)
            toastStrId.value = R.string.common_set_successfully
            // This is only set once the reset call has completed without an error.
            pagerFinish.value = true
        }, {
            // On failure the error's own message is shown instead of a string resource.
            toast.value = it.message
        }, showLoading = true)
    }

}
