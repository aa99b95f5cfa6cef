/*
 * Binds a Guard into the shared wish item row by showing its name and hiding the secondary text. A
 * click hands the Guard and the owning dialog to the optional callback, then dismisses that
 * dialog.
 */
package com.selreria.lib_live.ui.dialog.anchorwish.itemview

import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.dialog.CommonWishItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 守护心愿 item，点击后回调并关闭弹窗
 */
class GuardWishItemView(private val listener: DialogCallback<Guard>?, private val dialog: DialogFragment) : CommonWishItemView<Guard>() {
    override fun bindItemViews(itemView: View, itemName: TextView, subInfo: TextView, item: Guard) {
        itemName.text = item.name
        subInfo.visibility = View.GONE
        itemView.clickWithTrigger {
            // The callback runs before dismiss, so it gets the dialog while it is still showing.
            // With a null listener the click only dismisses.
            listener?.onDialogResult(item, dialog)
            dialog.dismiss()
        }
    }
}
