/*
 * Supplies the wish list for a live room to the refresh base class and deletes single wishes.
 * `mLiveId` must be set before either call.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AnchorWishViewModel : BaseRefreshViewModel() {

    private val mRepository = AnchorWishApi()

    var mLiveId = ""
    val mDelResp = MutableLiveData<String>()

    override suspend fun getPageData(): List<AnchorWishListItem>? {
        return mRepository.listWishes(mLiveId)
    }

    fun delAnchorWish(id: String) {
        launch({
            mRepository.updateWish(mLiveId, id)
            // Reached only if `updateWish` returns without throwing, so a failed delete posts
            // nothing and the list is not refreshed.
            mDelResp.value = "success"
        }, showLoading = true)
    }

}
