/*
 * Supplies paged system messages to the refresh base, passing the API result for the current page
 * straight through.
 */
package com.selreria.lib_live.feature.live.message.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel

/**
 *Description 系统消息列表数据
 */

class SystemMessageViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {
      return ApiService.getApi().getMessageList(page).apiData()
    }

}
