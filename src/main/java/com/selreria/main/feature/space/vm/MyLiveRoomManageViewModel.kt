/*
 * Loads paged user lists for one of three live-room management categories and removes users from
 * them. init must set mType before a page is loaded, since both getPageData and delete branch on
 * it. getPageData picks the repository call by mType. delete cancels the matching status on the
 * server, then edits the shared list from getMData() and republishes it through items. On the
 * admin page, the first row of page 1 is a count string, which delete keeps up to date.
 */
package com.selreria.main.feature.space.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.room.RoomRepository
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 我的直播房间-管理
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyLiveRoomManageViewModel : BaseRefreshViewModel() {

    private val mRepository = RoomRepository()
    /**
     * Read once when the view model is created; if no user is loaded yet it becomes an empty
     * string and is passed as such to the cancel calls.
     */
    private val mAnchorShowId =
        UserLiveData.getInstance().value?.show_id.orEmpty()

    /**
     * 对应类型
     */
    var mType: Int? = null

    /**
     * Any mType outside the three categories, including null, yields null.
     */
    override suspend fun getPageData(): List<Any>? {
        return if (mType == ManageTypeEnums.ADMIN.value()) {
            //管理员管理页面
            val list = mutableListOf<Any>()
            val data = mRepository.getManagerUsers(page)
            if (page == 1) {
                // The header row is added only on the first page and counts just this page's
                // admins, with 5 as the second format argument; e.g. 3 admins formats the string
                // with 3 and 5, and a null result formats it with 0.
                list.add(ResUtils.string(R.string.lib_live_admin_num_sum, data?.size ?: 0, 5))
            }
            list.addAll(data.orEmpty())
            list
        } else if (mType == ManageTypeEnums.SHUT_UP.value()) {
            //被禁言用户页面
            mRepository.getShutUpUsers(page)
        } else if (mType == ManageTypeEnums.BAN.value()) {
            // 被封禁用户页面
            mRepository.getBannedUsers(page)
        } else {
            null
        }
    }

    /**
     * 根据show_id移除当前类型列表中的用户
     */
    fun delete(show_id: String, position: Int) {
        launch({
            if (mType == ManageTypeEnums.ADMIN.value()) {
                //管理员管理页面
                mRepository.cancelManager(show_id)
            } else if (mType == ManageTypeEnums.SHUT_UP.value()) {
                //被禁言用户页面
                mRepository.cancelShutUpUser(show_id, mAnchorShowId)
            } else if (mType == ManageTypeEnums.BAN.value()) {
                // 被封禁用户页面
                mRepository.cancelBanUser(show_id, mAnchorShowId)
            } else {
                // Unknown type: no request is sent and the list is left untouched.
                return@launch
            }
            // position indexes getMData() directly, so on the admin page it counts the header row
            // at index 0.
            getMData().removeAt(position)
            if (getMData().firstOrNull() is String) {
                // Size minus one leaves out the header; e.g. header plus 3 admins, removing one
                // leaves size 3, so the count becomes 2.
                getMData()[0] = ResUtils.string(R.string.lib_live_admin_num_sum, getMData().size - 1, 5)
            }
            // Reassigning items notifies observers with the edited list.
            items.value = getMData()
        }, showLoading = true)
    }

    fun init(type: Int) {
        mType = type
    }
}
