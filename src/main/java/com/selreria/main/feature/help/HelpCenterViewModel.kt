/*
 * Supplies help list pages to the refresh base class. On a tap, it fetches the item's detail and
 * opens its title and content.
 */
package com.selreria.main.feature.help

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.HelpItem

class HelpCenterViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
        return ApiService.getApi().getHelpList(page).apiData()
    }

    fun onClick(item: HelpItem) {
        launch({
            // An item without an id is ignored, so nothing loads and nothing opens.
            item.id?.let {
                val detail = ApiService.getApi().getHelpDetail(it).apiData()
                RouteNavigator.openHelpContent(detail?.title, detail?.content)
            }
        }, showLoading = true)
    }
}
