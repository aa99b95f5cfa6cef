/*
 * Submits an anchor's new wish through AnchorWishApi inside launch and posts "success" to mAddResp
 * once addWish returns, so observers learn the add went through.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.wish.AnchorAddWish

class AnchorAddWishViewModel: BaseViewModel() {

    private val mRepository = AnchorWishApi()
    val mAddResp = MutableLiveData<String>()

    fun addAnchorWish(anchorWish: AnchorAddWish) {
        launch(block = {
            mRepository.addWish(anchorWish)
            mAddResp.value = "success"
        }, showToast = true)
    }
}
