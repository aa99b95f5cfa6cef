/*
 * Runs the settings screen's actions through BaseViewModel.launch. It fetches the user agreement
 * or privacy policy and opens the returned content in a rich-text screen under a localized title.
 * It also handles logout.
 */
package com.selreria.main.feature.setting

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.jpush.JPushManager
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class SettingViewModel: BaseViewModel() {

    fun getUserAgreement() {
        launch({
            var res = ApiService.getApi().getUserAgreement().apiData()
            RouteNavigator.openRichText(
                ResUtils.string(com.selreria.main.R.string.main_user_agreement),
                res.content
            )
        },showLoading = true)
    }

    fun getPrivacyPolicy() {
        launch({
            var res = ApiService.getApi().getPrivacyPolicy().apiData()
            RouteNavigator.openRichText(
                ResUtils.string(com.selreria.main.R.string.main_privacy_policy),
                res.content
            )
        },showLoading = true)
    }

    /**
     * Deletes the current user's database row only when one is present. It then clears the saved
     * uid, nulls the live user and stops push. Setting pagerFinish to true comes last, after all
     * of this is cleared.
     */
    fun logout() {
        launch({
            UserLiveData.getInstance().value?.let {
                AppDatabase.getInstance().userDao().deleteUser(it)
            }
            SPHelper.saveUid("")
            UserLiveData.getInstance().value = null
            JPushManager.instance.stop()
            pagerFinish.value = true
        })
    }
}
