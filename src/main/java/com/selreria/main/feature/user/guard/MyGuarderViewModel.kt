/*
 * Supplies the page data from one getGuardMine API call, and reports empty results as a generic
 * no-data string posted to pagerEmpty.
 */
package com.selreria.main.feature.user.guard

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyGuarderViewModel :BaseRefreshViewModel() {
    override suspend fun getPageData(): List<Any>? {
        return ApiService.getApi().getGuardMine().apiData()
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.theme_no_data)
    }
}
