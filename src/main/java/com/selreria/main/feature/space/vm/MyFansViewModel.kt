/*
 * Builds each page of the fans list, placing the fan total before the rows on page one only.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.space.LiveRoomUserTotal

class MyFansViewModel: BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
        val items = mutableListOf<Any>()
        val res = ApiService.getApi().getMineFans(page).apiData()
        if (page == 1) {
            // A null total falls back to the string "0".
            items.add(res.total ?: "0")
        }
        res.list?.let {
            items.addAll(it)
        }
        return items
    }

}
