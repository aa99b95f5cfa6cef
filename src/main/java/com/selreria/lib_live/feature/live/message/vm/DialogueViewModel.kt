/*
 * Pages card content for one show through the refresh base; call init before loading.
 */
package com.selreria.lib_live.feature.live.message.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel

/**
 *Description 聊天内容界面数据
 */
class DialogueViewModel : BaseRefreshViewModel() {

    private var mShowId: String? = null

    override suspend fun getPageData(): List<Any>? {
        // Yields null rather than an empty list while no id is set.
        return mShowId?.let {
            ApiService.getApi().getCardContentList(it, page).apiData()
        }
    }

    fun init(showId: String) {
        mShowId = showId
    }

}
