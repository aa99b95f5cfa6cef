/*
 * Loads one page of bet records, choosing the API by record type, and publishes the totals that
 * come with the first page.
 */
package com.selreria.betting.feature.record

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.game.api.GameApiService
import com.selreria.game.bean.record.BettingRecord
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 下注记录列表：按记录类型、日期和页签（0 全部、1 未结算/未开奖、2 已结算/中奖）分页加载
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BettingRecordViewModel : BaseRefreshViewModel() {

    var index = 0

    var type: Int? = null

    var date: String? = null

    /**  总下注、总派彩  **/
    val statistics = MutableLiveData<BettingRecord.Statistics>()

    override suspend fun getPageData(): List<Any>? {
        val orderDate = date ?: ""
        // LOTTERY uses the game API and REVERSE the reverse-betting endpoint; any other type,
        // including null, gets sports records.
        val record: BettingRecord<*> = when (type) {
            BettingRecordTypeEnum.LOTTERY.value() ->
                GameApiService.getApiService().getBetList(orderDate, index, page).apiData()
            BettingRecordTypeEnum.REVERSE.value() ->
                BettingApiService.apiService.getReverseBettingRecords(index, orderDate, page).apiData()
            else ->
                BettingApiService.apiService.getSportBettingRecords(index, orderDate, page).apiData()
        }
        // Totals are posted only for page 1, so loading further pages leaves them unchanged; when
        // the response has no statistics, nothing is posted.
        if (page == 1) {
            record.statistics?.let { statistics.postValue(it) }
        }
        // Null entries are dropped; a null data list yields null.
        return record.data?.filterNotNull()
    }
}
