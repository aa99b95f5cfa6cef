/*
 * Wraps calls on the shared ApiService client in suspend functions for the live list screens. Each
 * method calls one endpoint on ApiService.getApi(), replaces nullable arguments with non-null
 * defaults, and returns the result of apiData() on the response. The class holds no state, so its
 * methods can be called in any order.
 */
package com.selreria.lib_live.feature.live.list

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.live.BannerBean
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.main.Banner
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")

class LiveListRepository {

    /**
     * A null sortBy or weight is sent as an empty string, so the endpoint always receives both
     * values.
     */
    suspend fun fetchLiveList(page: Int, sortBy: String?, weight: String?): List<LiveItem> {
        return ApiService.getApi().getNearbyList(page, sortBy ?: "", weight ?: "").apiData()
    }

    suspend fun fetchLiveListByPage(page: Int): List<LiveItem> {
        return ApiService.getApi().getAttentionList(page).apiData()
    }

    /**
     * getIndexLive takes key before page, the reverse of this method's parameter order.
     */
    suspend fun fetchLiveListByKey(page: Int, key: String?): List<LiveItem> {
        // A null key falls back to "0" rather than the empty string used elsewhere, so
        // fetchLiveListByKey(2, null) calls getIndexLive("0", 2).
        return ApiService.getApi().getIndexLive(key ?: "0", page).apiData()
    }

    /**
     * Uses the same null defaults as fetchLiveList, but page comes last, matching the order
     * getMatchList takes.
     */
    suspend fun fetchLiveListFiltered(sortBy: String?, weight: String?, page: Int): List<LiveItem> {
        return ApiService.getApi().getMatchList(sortBy ?: "", weight ?: "", page).apiData()
    }

    suspend fun fetchBanner(key: String?): Banner {
        return ApiService.getApi().getBannerDetail(key ?: "").apiData()
    }

    suspend fun fetchBannerBean(): BannerBean {
        return ApiService.getApi().getRecommendExtra().apiData()
    }

    suspend fun fetchRecommendLives(page: Int): List<LiveItem> {
        return ApiService.getApi().getRecommendList(page).apiData()
    }

    suspend fun fetchFeaturedBanner(): BannerBean {
        return ApiService.getApi().getAnchorBannerExtra().apiData()
    }

}
