/*
 * Loads the guard tiers for a live room and buys one of them. init stores liveId and fetches the
 * tier list into items. openGuard reads liveId, so init must run first, or the lateinit property
 * throws. After a purchase, the balance returned by the server is written back into the shared
 * user LiveData. The tier's time_cycle is then saved to app config, and pagerFinish asks the page
 * to close.
 */
package com.selreria.lib_live.feature.live.guard

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 守护-获取价格-ViewModel
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
internal class GuardPriceViewModel : BaseViewModel() {

    val items = MutableLiveData<List<Guard>>()
    lateinit var liveId: String

    fun init(liveId: String) {
        this.liveId = liveId
        launch({
            items.value = ApiService.getApi().getGuardList().apiData()
        })
    }

    fun openGuard(guard: Guard) {
        // A missing balance or price counts as 0.0. For example, a null balance against a price of
        // 10.0 gives 0.0 < 10.0, so the toast shows and no request is sent.
        if ((UserLiveData.getInstance().value?.balance ?: 0.0) < (guard.price ?: 0.0)) {
            toastStrId.value = R.string.lib_live_lack_of_balance
            return
        }

        launch({
            val balance = ApiService.getApi()
                .buyGuard(guard.id ?: "", liveId)
                .apiData()
                .balance
            UserLiveData.getInstance().value?.let {
                it.balance = balance ?: 0.0
                // Setting value to the same object again makes observers see the changed balance.
                UserLiveData.getInstance().value = it
            }
            AppConfigHolder.userGuardType = guard.time_cycle
            pagerFinish.value = true
        }, showLoading = true)
    }

}
