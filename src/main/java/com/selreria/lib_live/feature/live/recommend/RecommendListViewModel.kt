/*
 * Loads pages of random recommended live rooms and leaves out the room being watched. init must
 * run before a page loads, or mCurrentLiveId is null and only an item whose live_id is null would
 * be dropped. init also stores the live type and relation.
 */
package com.selreria.lib_live.feature.live.recommend

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.Relation
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 推荐的直播数据
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RecommendListViewModel: BaseRefreshViewModel() {

    private var mCurrentLiveId: String? = null

    private var mRelation: Relation? = null

    private var mLiveType: Int? = null

    fun init(liveId: String?, liveType: Int?, relation: Relation?) {
        mCurrentLiveId = liveId
        mLiveType = liveType
        mRelation = relation
    }


    /**
     * Example: if the page holds rooms a, b and c and the current id is b, the result is a and c.
     * Only the first match is removed.
     */
    override suspend fun getPageData(): List<Any>? {
        val result =
            ApiService.getApi().getRandomRecommend(page).apiData() as List<LiveItem>

        // Position of the live room currently being watched, if it is in the list
        var index: Int? = null
        // An empty result gives the range 0..-1, so the loop never runs and the empty list is
        // returned as it is.
        for (i in 0..result.size - 1) {
            if (mCurrentLiveId == result[i].live_id) {
                index = i
                break
            }
        }
        if (index != null) {
            val list = result.toMutableList()
            list.removeAt(index)
            return list
        }
        return result
    }

}
