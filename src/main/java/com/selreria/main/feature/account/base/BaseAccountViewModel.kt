/*
 * Lets account screens open the user agreement or privacy policy. Each method fetches the text
 * from the API and opens it in a rich-text page with a localized title. Both run through the base
 * launch helper with the loading indicator shown.
 */
package com.selreria.main.feature.account.base

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
open class BaseAccountViewModel : BaseViewModel() {

    /**
     * 用户协议
     */
    fun getUserAgreement() {
        launch({
            val result = ApiService.getApi().getUserAgreement().apiData()
            // This only runs after the fetch returns, so the page opens with the loaded content.
            RouteNavigator.openRichText(ResUtils.string(R.string.main_user_agreement), result.content)
        }, showLoading = true)
    }

    /**
     * 隐私政策
     */
    fun getPrivacyPolicy() {
        launch({
            val result = ApiService.getApi().getPrivacyPolicy().apiData()
            RouteNavigator.openRichText(ResUtils.string(R.string.main_privacy_policy), result.content)
        }, showLoading = true)
    }
}
