/*
 * Callback that shows the recharge image dialog in the live room fragment.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.common.utils.LiveDialogUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RechargeImageAction(private val fragment: BaseLiveRoomInfoFragment) : () -> Unit {
    fun showRechargeImage() {
        // The dialog is tied to the fragment's child manager, so it follows that fragment's
        // lifecycle.
        LiveDialogUtil.showRechargeImg(fragment.childFragmentManager)
    }

    override fun invoke() {
        showRechargeImage()
    }
}
