/*
 * Backs a withdrawal screen by loading data into LiveData fields and sending the withdrawal
 * request. init loads the withdrawal detail, the card list and the balance, and sets pagerLoading,
 * pagerContent or pagerError to show the page state. getMyCards fills bankCards and picks the
 * selected card. withdraw checks the password and, for a user with no withdraw password yet, sets
 * it first. It then calls the withdraw API, lowers the remaining count in detail and reports the
 * result through withdrawSuccess or withdrawFailure.
 */
package com.selreria.topup.feature.withdraw

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.livedata.UserLiveData
import com.selreria.topup.R
import com.selreria.topup.api.TopupApi
import com.selreria.topup.entity.BankCard
import com.selreria.topup.entity.MyCards
import com.selreria.topup.entity.WithdrawDetail
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class WithdrawViewModel : BaseViewModel() {
    val detail = MutableLiveData<WithdrawDetail>()
    val balance = MutableLiveData<Double>()
    val bankCards = MutableLiveData<List<BankCard>>()
    val selectedCard = MutableLiveData<BankCard>()

    /**
     * The outcome of withdraw is split across these two fields: withdrawSuccess is set to true on
     * success, and withdrawFailure holds the exception from a failed call.
     */
    val withdrawSuccess = MutableLiveData<Boolean>()
    val withdrawFailure = MutableLiveData<Exception>()

    fun getMyCards() {
        launch({
            val result = TopupApi.instance.getMyCards().apiData()
            result.card?.let { cardResult ->
                val size = cardResult.size
                // Only the list size is compared, so a fetch returning 2 cards while 2 are already
                // held leaves bankCards and the selection unchanged.
                if (size != bankCards.value?.size) {
                    bankCards.value = cardResult
                    cardResult.forEach {
                        // Every card with latest_active equal to 1 is passed to setUsedBankCard,
                        // so when several match, the last one in the list ends up selected.
                        if (it.latest_active == 1) {
                            setUsedBankCard(it)
                        }
                    }
                }
            }
        }, showToast = true)
    }

    fun init() {
        launch({
            pagerLoading.value = ""
            detail.value = TopupApi.instance.getWithdrawDetail().apiData()
            // getMyCards makes its own launch call with showToast, so a failure there goes through
            // that call rather than the pagerError handler below.
            getMyCards()
            balance.value = ApiService.getApi().getBalance().apiData().balance
            pagerContent.value = true
        }, {
            pagerError.value = it
        })
    }

    fun setUsedBankCard(banCkard: BankCard) {
        selectedCard.value = banCkard
    }

    fun updateBalance() {
        launch({
            balance.value = ApiService.getApi().getBalance().apiData().balance
        })
    }

    fun withdraw(money: String, cardId: Int, pwd: String?) {
        // A null or empty password only shows a toast and makes no network call.
        if (pwd.isNullOrEmpty()) {
            toastStrId.value = R.string.topup_please_input_pwd
        } else {
            launch({
                val user = UserLiveData.getInstance().value
                // A user without a withdraw password gets it set before the first withdrawal
                if (user != null && user.isNotSetWithdrawPwd()) {
                    TopupApi.instance.setPassword(pwd).apiData()
                    // The user is read again after the suspending setPassword call, and the
                    // updated value is posted back with withdraw_pwd_set marked as 1.
                    val current = UserLiveData.getInstance().value
                    if (current != null) {
                        current.withdraw_pwd_set = 1
                        UserLiveData.getInstance().value = current
                    }
                    delay(100)
                }
                TopupApi.instance.withdraw(money, cardId, pwd).apiData()
                detail.value?.number?.toInt()?.let { number ->
                    detail.value?.number = if (number > 1) number - 1 else 0
                }
                withdrawSuccess.value = true
                doUpdateBalance()
            }, {
                withdrawFailure.value = it
            }, showLoading = false, showToast = true)
        }
    }
}
