/*
 * Builds each refresh page from the guard endpoint, placing the total before the rows only on page
 * one.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.space.LiveRoomUserTotal

/**
 * 主播守护页面
 */
class AnchorGuardViewModel : BaseRefreshViewModel() {
    override suspend fun getPageData(): List<Any>? {
        val items = mutableListOf<Any>()
        val res = ApiService.getApi().getGuardLive(page).apiData()
        if (page == 1) {
            // A null total becomes the string "0".
            items.add(res.total ?: "0")
        }
        res.list?.let {
            items.addAll(it)
        }
        return items
    }
}
