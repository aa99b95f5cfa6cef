/*
 * Loads home-screen data through the shared API service, unwrapping each response with apiData():
 * paged live items, a banner's detail by id, and the index content. The index is read from a built
 * JSON address when the domain config sets sapi, and from the regular index endpoint otherwise or
 * when that attempt throws.
 */
package com.selreria.main.feature.main.home

import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.main.IndexResult
import com.selreria.common.utils.DateUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class HomeRepository {

    suspend fun getLiveItems(page: Int) = ApiService.getApi().getIndexLive(page = page).apiData()


    suspend fun getBanner(bannerId: String) = ApiService.getApi().getBannerDetail(bannerId).apiData()

    
    /**
     * 获取首页内容
     */
    suspend fun getIndexResult(): IndexResult {
        return if (AppConfigHolder.domainConfig.sapi.isNullOrBlank()) {
            ApiService.getApi().getIndex().apiData()
        } else {
            try {
                // The address is the public URL, then sapi, then Index_Index.json with
                // DateUtils.getTimeMinute() as the query string.
                val url = AppConfigHolder.domainConfig.getPublicUrl().toString() + AppConfigHolder.domainConfig.sapi.toString() + "Index_Index.json?" + DateUtils.getTimeMinute()
                ApiService.getApi().getIndexByUrl(url).apiData()
            } catch (e: Exception) {
                ApiService.getApi().getIndex().apiData()
            }
        }
    }

}
