/*
 * Provides the admin list's page of User items from the live admin manage endpoint, and sets an
 * empty-state message from a string resource when the base class reports no data.
 */
package com.selreria.main.feature.room.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

//管理员列表
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RoomManagerViewModel : BaseRefreshViewModel() {
    override suspend fun getPageData(): List<User>? {
        return ApiService.getApi().getLiveAdminManage().apiData()
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(
            R.string.main_tips_room_manage_empty
        )
    }
}
