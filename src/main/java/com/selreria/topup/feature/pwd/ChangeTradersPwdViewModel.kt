/*
 * Holds the step state and the PINs entered across the flow, and makes the server calls. checkPwd
 * verifies the old PIN, keeps it in oldPwd and moves to step 2. updatePwd compares the repeated
 * PIN with settingPwd, then either sets a first password or changes the existing one using oldPwd.
 * On success it shows a toast and signals the page to finish.
 */
package com.selreria.topup.feature.pwd

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.livedata.UserLiveData
import com.selreria.topup.R
import com.selreria.topup.api.TopupApi
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class ChangeTradersPwdViewModel : BaseViewModel() {

    /**
     * Starts at 1 (verify old PIN); the Activity may move it to 2 before any input.
     */
    val step = MutableLiveData(1)
    var oldPwd : String? = null
    var settingPwd : String? = null

    fun checkPwd(pwd: String?) {
        launch({
            if(pwd.isNullOrEmpty()) {
                toastStrId.value = R.string.topup_pwd_must_be_not_null
                return@launch
            }

            //调用验证密码接口
            TopupApi.instance.checkPassword(pwd).apiData()

            // The second lambda passed to launch handles failures of this check by setting step
            // back to 1 and toasting the message.
            oldPwd = pwd
            step.value = 2

        }, {
            //密码验证错误
            step.value = 1
            toast.value = it.message
        }, null, null,false, true)
    }


    fun updatePwd(pwd: String?) {
        launch({
            if(pwd.isNullOrEmpty()) {
                toastStrId.value = R.string.topup_pwd_must_be_not_null
                step.value = 2
                return@launch
            }

            //两个密码验证不一致
            if(settingPwd != pwd){
                // On a mismatch the user goes back to step 2 and enters the new PIN again, which
                // overwrites settingPwd.
                toastStrId.value = R.string.topup_two_different_passwords
                step.value = 2
                return@launch
            }

            //如果密码从没设置过，则不用校验原有密码校验，直接调用设置提现接口
            val user = UserLiveData.getInstance().value
            if(user != null && user.isNotSetWithdrawPwd()) {
                TopupApi.instance.setPassword(pwd).apiData()

            } else {
                // This branch runs when the user value is null or a password already exists, and a
                // null oldPwd is sent as an empty string. It returns early, so the
                // withdraw_pwd_set update below only follows setPassword.
                TopupApi.instance.updatePassword(oldPwd ?: "", pwd).apiData()
                toastStrId.value = R.string.topup_alter_success
                pagerFinish.value = true
                return@launch
            }

            UserLiveData.getInstance().value?.let {
                // Reassigning the value notifies UserLiveData observers that a withdrawal password
                // now exists.
                it.withdraw_pwd_set = 1
                UserLiveData.getInstance().value = it
            }

            toastStrId.value = R.string.topup_alter_success
            pagerFinish.value = true
            return@launch
        },null, null, null, false, true)
    }

}
