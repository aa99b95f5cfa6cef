package com.selreria.topup.feature.bank

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.topup.api.TopupApi
import com.selreria.topup.entity.IssuingBank
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class SelectBankViewModel : BaseRefreshViewModel() {

    val bankList: MutableList<IssuingBank> = mutableListOf()

    /**
     * bankList holds the full unfiltered result for the activity's search. This call replaces its
     * contents with the latest result.
     */
    override suspend fun getPageData(): List<Any> {
        val banks = TopupApi.instance.getIssuingBanks().apiData()
        bankList.clear()
        bankList.addAll(banks)
        return bankList
    }
}
