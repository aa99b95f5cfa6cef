/*
 * Fills one option row of a return-type picker from a WishReturn: content as the name and remarks
 * as a sub line hidden when blank; a tap reports the choice and closes the dialog.
 */
package com.selreria.lib_live.ui.dialog.anchorwish.itemview

import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.config.WishReturn
import com.selreria.common.dialog.CommonWishItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class WishReturnItemView(private val callback: DialogCallback<WishReturn>?, private val dialog: DialogFragment) : CommonWishItemView<WishReturn>() {
    override fun bindItemViews(itemView: View, itemName: TextView, subInfo: TextView, item: WishReturn) {
        itemName.text = item.content
        if (item.remarks.isNullOrBlank()) {
            subInfo.isGone = true
        } else {
            subInfo.isVisible = true
            subInfo.text = item.remarks
        }
        // The result goes to the callback before dismiss, and with a null callback the tap only
        // dismisses.
        itemView.clickWithTrigger {
            callback?.onDialogResult(item, dialog)
            dialog.dismiss()
        }
    }
}
