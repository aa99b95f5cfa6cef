/*
 * Confirms a gift switch: it closes the dialog, then asks the view model to switch the remote gift
 * for giftId with the value 2.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.DialogFragment
import com.selreria.common.utils.Toaster
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GiftConfirmAction(
    private val fragment: BaseLiveRoomInfoFragment,
    private val giftId: String,
) {
    fun onConfirm(dialog: DialogFragment) {
        dialog.dismiss()
        fragment.mViewModel.switchRemoteGift(
            giftId,
            2,
            {
                // On error the menu is disabled and the message is shown; the second callback
                // enables it again.
                fragment.mMenuJoyToy?.setEnabledState(false)
                Toaster.show(it.message)
            },
            {
                fragment.mMenuJoyToy?.setEnabledState(true)
            },
        )
    }
}
