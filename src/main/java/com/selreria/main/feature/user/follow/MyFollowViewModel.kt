/*
 * Supplies the follow list. The base refresh model calls getPageData with its current page and
 * calls performEmpty when the list is empty. onFollowClick toggles the follow state on the server,
 * flips the item's local flag, and posts its position on updatePosition so the view can rebind
 * that row.
 */
package com.selreria.main.feature.user.follow

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 我的关注ViewModel
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyFollowViewModel : BaseRefreshViewModel() {

    //关注刷新
    val updatePosition: MutableLiveData<Int> = MutableLiveData()

    override suspend fun getPageData(): List<Any> {
        return ApiService.getApi().getAttentionMine(page).apiData()
    }

    override fun performEmpty() {
        pagerEmpty.value = ResUtils.string(R.string.lib_live_tips_empty_follow_list)
    }

    /**
     * 关注和取关操作
     */
    fun onFollowClick(item: LiveStatusUser, position: Int) {
        // The flag flip and the position post come after the request inside the block, so they are
        // skipped if the request throws.
        launch({
            if (!item.isFollow) {
                //关注
                ApiService.getApi().follow(item.show_id).apiData()
                toastStrId.value = R.string.main_follow_success
            } else {
                //取消关注
                ApiService.getApi().cancelFollow(item.show_id).apiData()
                toastStrId.value = R.string.main_unfollow_success
            }
            // For example, when isFollow is false, follow is called, the success toast is set, the
            // flag becomes true, and the rebound row shows the followed text.
            item.isFollow = !item.isFollow
            updatePosition.postValue(position)
        }, showLoading = true, showToast = true)
    }
}
