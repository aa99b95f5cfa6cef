/*
 * For the ban-account reason dialog, an empty reason shows a toast and leaves the dialog open.
 * Otherwise it asks the card's view model to ban the captured show id, then closes the dialog.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.DialogFragment

import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R

internal class BanUserCallback(private val fragment: AnchorInfoDialogFragment, private val showId: String?) :
    Function2<DialogFragment, String, Unit> {
    override fun invoke(edtDialog: DialogFragment, result: String) {
        if (result.isEmpty()) Toaster.show(R.string.lib_live_dialog_title_ban_user_reason)
        else {
            fragment.mVm.banUser(showId, result)
            edtDialog.dismiss()
        }
    }
}
