/*
 * Routed screen that shows a dialog for an account problem, chosen from two injected extras. A
 * "user-forbidden" content gets the abnormal-account message with the device or show id. Code
 * "20033" gets the raw message with only a customer-service button. Anything else gets the message
 * with a confirm button that logs out. Re-login paths first clear the stored user, push and uid
 * through cleanUserData, then route to login. Every button dismisses the dialog and finishes the
 * activity.
 */
package com.selreria.main.ui.dialog

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.enums.LoginDeviceEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.R
import com.selreria.main.jpush.JPushManager
import com.selreria.theme.ui.dialog.CommonDialog

@Route(path = "/main/account_exception_activity")
class AccountExceptionActivity : AppCompatActivity() {
    /**
     * Filled from the "arg_content" extra. It serves both as the "user-forbidden" marker and as
     * the text shown in the other two branches.
     */
    @JvmField
    @Autowired(name = "arg_content")
    var msg: String? = null

    @JvmField
    @Autowired(name = "arg_code")
    var mCode: String? = null

    /**
     * The block waits until the lifecycle is at least resumed. It then deletes the current user
     * row, stops push, blanks the saved uid and finally nulls the live user, so observers see the
     * logout last.
     */
    private fun cleanUserData() {
        lifecycle.coroutineScope.launchWhenResumed {
            UserLiveData.getInstance().value?.let {
                AppDatabase.getInstance().userDao().deleteUser(it)
            }
            JPushManager.instance.stop()
            SPHelper.saveUid("")
            UserLiveData.getInstance().value = null
        }
    }

    /**
     * forceNew is passed as the login type only when auto-login is on. Otherwise login opens with
     * its defaults.
     */
    private fun handleLoginWay(forceNew:Int){
        cleanUserData()
        if(AppConfigHolder.isAutoLogin()){
            RouteNavigator.openLogin(loginType = forceNew)
        }else{
            RouteNavigator.openLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any read of msg or mCode, which stay null until then.
        ARouter.getInstance().inject(this)

        if(msg == "user-forbidden"){
            // deviceId is preferred when it is not blank. Otherwise the current user's show_id is
            // used, which is null if no user is loaded.
            val uid = if(!AppConfigHolder.deviceId.isBlank()) AppConfigHolder.deviceId else UserLiveData.getInstance().value?.show_id
            val globalConfig = AppConfigHolder.globalConfig
            // A value of 2 offers only customer service, with no re-login. A null config or any
            // other value falls to the two-button dialog.
            if(globalConfig?.blocked_new_account == 2){
                CommonDialog.newInstance(
                    msg = ResUtils.string(R.string.common_account_abnormal, uid),
                    positive = ResUtils.string(R.string.common_contact_cs),
                    positiveOnClick = {dialog ->
                        dialog.dismiss()
                        RouteNavigator.openCustomerService()
                        finish()
                    }
                ).show(supportFragmentManager, "")
            }else{
                CommonDialog.newInstance(
                    msg = ResUtils.string(R.string.common_account_abnormal, uid),
                    negative = ResUtils.string(R.string.common_contact_cs),
                    positive = ResUtils.string(R.string.main_new_login),
                    negativeOnClick = {dialog ->
                        dialog.dismiss()
                        RouteNavigator.openCustomerService()
                        finish()
                    },
                    positiveOnClick = {dialog ->
                        handleLoginWay(LoginDeviceEnum.FORCE.value())
                        dialog.dismiss()
                        finish()
                    }
                ).show(supportFragmentManager, "")
            }
        }else if(mCode == "20033"){
            // Code 20033 clears no user data. It only shows the message with a customer-service
            // button.
            CommonDialog.newInstance(
                msg = msg ?: "",
                positive = ResUtils.string(R.string.common_contact_cs),
                positiveOnClick = {dialog ->
                    dialog.dismiss()
                    RouteNavigator.openCustomerService()
                    finish()
                }
            ).show(supportFragmentManager, "")
        }else{
            // In the default case, confirm logs out through cleanUserData and opens normal login.
            // A null message shows as empty text.
            CommonDialog.newInstance(
                msg = msg ?: "",
                positive = ResUtils.string(R.string.theme_confirm),
                positiveOnClick = {
                    handleLoginWay(LoginDeviceEnum.NORMAL.value())
                    it.dismiss()
                    finish()
                }
            ).show(supportFragmentManager, "")
        }
    }
}
