/*
 * Feeds the announcement list: getPageData returns the data of the API's announcement response,
 * and performEmpty sets the empty-state text on pagerEmpty.
 */
package com.selreria.main.feature.announcement

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AnnouncementViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any> {
        return ApiService.getApi().getAnnouncements().apiData()
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.main_empty_record)
    }
}
