/*
 * Holds the card list in myCards. refresh fills it from TopupApi inside a launched coroutine that
 * shows loading, and the list activity observes the result.
 */
package com.selreria.topup.feature.bank

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.topup.api.TopupApi
import com.selreria.topup.entity.MyCards
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankCardListViewModel : BaseViewModel() {
    val myCards = MutableLiveData<MyCards>()

    fun refresh() {
        launch(block = suspend {
            myCards.value = TopupApi.instance.getMyCards().apiData()
        }, showLoading = true)
    }
}
