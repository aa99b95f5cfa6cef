/*
 * Passes the typed ban-live reason and the captured show id to the card's view model, then closes
 * the reason dialog.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.DialogFragment

internal class BanLiveCallback(private val fragment: AnchorInfoDialogFragment, private val showId: String?) :
    Function2<DialogFragment, String, Unit> {
    override fun invoke(edtDialog: DialogFragment, result: String) {
        fragment.mVm.superBanLive(showId, result)
        edtDialog.dismiss()
    }
}
