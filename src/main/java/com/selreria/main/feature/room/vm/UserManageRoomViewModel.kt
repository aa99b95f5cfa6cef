/*
 * Holds the manage type and anchor show id for a shut-up or kick list. It loads pages from the
 * endpoint matching the type and lifts one user's restriction through the repository before
 * removing that row locally. init must run before getPageData or delete, because both read the
 * lateinit id.
 */
package com.selreria.main.feature.room.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.main.feature.room.RoomRepository
import com.alberio.muf.plugin.ModuleAnnotation

//禁言管理和踢人管理
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class UserManageRoomViewModel : BaseRefreshViewModel() {
    /**
     * Compared against ManageTypeEnums SHUT_UP and BAN values. Any other value makes getPageData
     * return null and delete return without a request.
     */
    var mType: Int = 0
    private lateinit var mAnchorShowId: String
    private val mRepository = RoomRepository()

    fun init(type: Int, anchorShowId: String) {
        mType = type
        mAnchorShowId = anchorShowId
    }

    /**
     * position must still be a valid index into getMData() when the request finishes.
     */
    fun delete(show_id: String, position: Int) {
        launch({
            when (mType) {
                ManageTypeEnums.SHUT_UP.value() -> {
                    mRepository.cancelShutUpUser(show_id, mAnchorShowId)
                }

                ManageTypeEnums.BAN.value() -> {
                    mRepository.cancelBanUser(show_id, mAnchorShowId)
                }

                else -> return@launch
            }
            // This runs only after the repository call returns. If the call throws, execution
            // stops before the row is removed.
            getMData().removeAt(position)
            // Assigning the same mutable list back tells observers that its contents changed.
            items.value = getMData()
        }, showLoading = true)
    }

    override suspend fun getPageData(): List<LiveRoomUser>? {
        // page comes from the base class, which advances it between loads.
        return if (mType == ManageTypeEnums.SHUT_UP.value()) {
            ApiService.getApi().getShutUpManage(mAnchorShowId, page).apiData()
        } else if (mType == ManageTypeEnums.BAN.value()) {
            ApiService.getApi().getKickManage(mAnchorShowId, page).apiData()
        } else {
            null
        }

    }
}
