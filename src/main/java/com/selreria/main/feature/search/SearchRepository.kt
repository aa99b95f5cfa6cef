/*
 * Forwards recommendation and anchor-search requests to ApiService and returns each response's
 * payload, as unwrapped by apiData.
 */
package com.selreria.main.feature.search

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.search.SearchAnchorItem

class SearchRepository {

    /**
     * 请求主播推荐列表
     */
    suspend fun fetchLiveList(index: Int): List<LiveItem> {
        // index is passed straight to the API as the page number.
        return ApiService.getApi().getRecommendList(index).apiData()
    }

    suspend fun searchAnchors(name: String): List<SearchAnchorItem> {
        return ApiService.getApi().searchAnchor(name).apiData()
    }
}
