/*
 * Builds each refresh page from the live record endpoint, heading page one with a summary of
 * today's and this week's play time.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.space.HeaderLiveRecord
import com.selreria.common.data.entitys.space.LiveRecord

class LiveRecordViewModel : BaseRefreshViewModel() {
    override suspend fun getPageData(): List<Any>? {
        val items = mutableListOf<Any>()
        val res = ApiService.getApi().getLiveRecord(page).apiData()
        if (page == 1) {
            // The header goes only on page one, so later pages append rows without repeating it.
            items.add(HeaderLiveRecord().apply {
                today_play_time = res.today_play_time
                week_play_time = res.week_play_time
            })
        }
        res.list?.let {
            items.addAll(it)
        }
        return items
    }
}
