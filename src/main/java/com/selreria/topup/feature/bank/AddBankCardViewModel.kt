/*
 * Validates the add-bank-card form, submits the card through TopupApi and refreshes the shared
 * user record in UserLiveData. Each check posts a message and returns false at the first bad
 * field. addBankCard requires a password, then runs a single launched block: it sets the withdraw
 * password if none is set, adds the card, reloads user info and posts addSuccess. Errors from that
 * block are posted to addError.
 */
package com.selreria.topup.feature.bank

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.topup.R
import com.selreria.topup.api.TopupApi
import com.selreria.topup.entity.ExtraContent
import com.selreria.topup.entity.TopupUserInfo
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class AddBankCardViewModel : BaseViewModel() {

    val addSuccess = MutableLiveData<String>()
    val addError = MutableLiveData<Exception>()

    fun addBankCard(
        realName: String,
        bankCardNo: String,
        bankId: String,
        pwd: String?,
        extraContent: String
    ) {
        // A null or empty password stops here with a toast, and nothing is launched.
        if (pwd.isNullOrEmpty()) {
            this.toastStrId.value = R.string.topup_please_input_pwd
            return
        }
        val errorBlock: suspend (Exception) -> Unit = { e: Exception ->
            addError.value = e
        }

        val successBlock = suspend {
            // A user without a withdraw password gets this one set before the card is added
            if (UserLiveData.getInstance().value?.isNotSetWithdrawPwd() == true) {
                // pwd is known to be non-null here because the guard above returned on null or
                // empty.
                TopupApi.instance.setPassword(pwd).apiData()
                UserLiveData.getInstance().value?.run {
                    withdraw_pwd_set = 1
                    // The same object is assigned back so that observers see the changed field.
                    UserLiveData.getInstance().value = this
                }
                delay(100)
            }
            TopupApi.instance.addBankCard(
                realName,
                bankCardNo,
                bankId,
                pwd,
                extraContent
            ).apiData()

            // User info is reloaded before addSuccess is posted, so real_name and cardNum are
            // current when success is observed.
            updateUserBankInfo()
            addSuccess.value = ""
        }
        launch(successBlock, errorBlock, showToast = false, showLoading = true)
    }

    /**
     * Fields are checked in the order realName, bankCardNo, bankId, so only the first missing one
     * produces a message.
     */
    fun enableAddBankCard(realName: String?, bankCardNo: String?, bankId: String?): Boolean {
        if (realName.isNullOrEmpty()) {
            this.toastStrId.value = R.string.topup_real_name_must_be_non_null
            return false
        }
        if (bankCardNo.isNullOrEmpty()) {
            this.toastStrId.value = R.string.topup_bank_card_no_must_be_non_null
            return false
        }
        if (bankId.isNullOrEmpty()) {
            this.toastStrId.value = R.string.topup_please_select_issuing_bank
            return false
        }
        return true
    }

    /**
     * Returns true when isShowExtra is false or the list is null or empty. Otherwise the first
     * entry with null or blank content produces a toast built from its show_title, and the check
     * returns false.
     */
    fun enableAddBankCardExtra(isShowExtra: Boolean, extraContent: List<ExtraContent>?): Boolean {
        if (isShowExtra) {
            if (!extraContent.isNullOrEmpty()) {
                for (ele in extraContent) {
                    if (ele.content.isNullOrBlank()) {
                        toast.value =
                            ResUtils.string(R.string.topup_please_input_xx, ele.show_title)
                        return false
                    }
                }
            }
        }
        return true
    }

    fun getUserBankInfo() {
        launch(block = suspend {
            updateUserBankInfo()
        }, showLoading = true)
    }

    /**
     * This suspends, so it must be called from a coroutine, as addBankCard and getUserBankInfo do.
     * If UserLiveData holds null, the fetched info is discarded.
     */
    suspend fun updateUserBankInfo() {
        val userInfo =
            TopupApi.instance.getUserInfo().apiData() as TopupUserInfo

        UserLiveData.getInstance().value?.run {
            real_name = userInfo.real_name
            cardNum = userInfo.card_num
            UserLiveData.getInstance().value = this
        }
    }
}
