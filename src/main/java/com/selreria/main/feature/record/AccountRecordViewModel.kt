/*
 * Loads pages of account records for the month in currentCalendar, filtered by currentType,
 * through BaseRefreshViewModel's paging. The first page also publishes that month's income and
 * expense totals to monthStatistics. The record types are fetched once and kept in recordTypes.
 * Callers change currentCalendar or currentType and then call reload, which shows an overlay that
 * getPageData hides once a page arrives.
 */
package com.selreria.main.feature.record

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.OverlieLoadingStatus
import com.selreria.common.data.entitys.record.AccountMonthStatistics
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import java.util.Calendar

class AccountRecordViewModel : BaseRefreshViewModel() {
    val monthStatistics = MutableLiveData<AccountMonthStatistics>()

    val recordTypes = mutableListOf<RecordType>()
    var currentCalendar: Calendar = Calendar.getInstance()
    var currentType: Int? = null

    private var isFirstLoad = true

    private fun currentMonth () = DateUtils.date2MonthString(currentCalendar.time)

    override suspend fun getPageData(): List<Any>? {
        // Record types are fetched until one load of this ViewModel gets them; refreshes and later
        // pages reuse them.
        if (isFirstLoad) {
            // If getCashLogTypes throws, isFirstLoad stays true and the next load tries again.
            recordTypes.addAll(
                ApiService.getApi().getCashLogTypes().apiData()
            )
            isFirstLoad = false
        }
        val cashmonth = currentMonth()
        val accountRecord = ApiService.getApi().getCashLogList(page, currentType, cashmonth).apiData()
        // Totals come only from page 1, so loading later pages leaves monthStatistics unchanged.
        if (page == 1){
            monthStatistics.value = AccountMonthStatistics().apply {
                month = cashmonth
                in_money = accountRecord.statistics?.in_money
                out_money = accountRecord.statistics?.out_money
            }
        }
        // The overlay is cleared only after both calls succeed; if either throws, this line is
        // never reached.
        if (overlieLoading.value?.isShow == true) {
            overlieLoading.value = OverlieLoadingStatus().apply {
                isShow = false
            }
        }
        return accountRecord.list
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.main_current_month_empty_record)
    }

    fun reload() {
        overlieLoading.value = OverlieLoadingStatus().apply {
            isShow = true
        }
        refresh()
    }
}
