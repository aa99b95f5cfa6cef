/*
 * Validates the password inputs, then submits the change in the background and reports results
 * through toastStrId and pagerFinish.
 */
package com.selreria.main.feature.setting

import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseViewModel
import com.selreria.main.R

class ChangePwdViewModel : BaseViewModel() {

    fun changePwd(originalPwd: String?, newPwd: String?, confirmPwd: String?) {
        // Only the first failing check sets a toast. For example, an original password of "abc"
        // with an empty new one gives main_please_correct_pwd.
        when {
            originalPwd.isNullOrEmpty() -> toastStrId.value = R.string.main_hint_please_input_original_pwd
            originalPwd.length < 6 -> toastStrId.value = R.string.main_please_correct_pwd
            newPwd.isNullOrEmpty() -> toastStrId.value = R.string.main_toast_please_input_new_pwd
            newPwd.length < 6 -> toastStrId.value = R.string.main_please_correct_pwd
            confirmPwd.isNullOrEmpty() -> toastStrId.value = R.string.main_toast_please_confirm_new_pwd
            // Matching newPwd, which already passed the 6-character check, also bounds confirmPwd.
            newPwd != confirmPwd -> toastStrId.value = R.string.main_toast_inconsistent_pwd
            else -> {
                launch({
                    if(!AppConfigHolder.isSpecialUser()) {
                        ApiService.getApi().changeLoginPassword(originalPwd, newPwd).apiData()

                    } else {
                        ApiService.getApi().changePassword(originalPwd, newPwd).apiData()

                    }
                    // Reached only if the request call returns normally.
                    toastStrId.value = R.string.main_toast_success_change_pwd
                    pagerFinish.value = true
                }, showLoading = true)
            }
        }
    }
}
