/*
 * Shows one amount option as a checkbox labelled with its cost, and passes a click on the row,
 * together with its dialog, to an optional callback.
 */
package com.selreria.lib_live.feature.live.card

import android.view.View
import android.widget.CheckBox

import androidx.fragment.app.DialogFragment

import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.live.AmountBean
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 金额选项
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AmountSelectItemView(private val callback: DialogCallback<AmountBean>?, private val dialog: DialogFragment) :
    CommonSelectItemView<AmountBean>() {

    override fun bindItemView(itemView: View, itemName: CheckBox, item: AmountBean) {
        itemName.text = item.cost
        // The check mark only mirrors the item's own flag, and a click does not toggle it here. If
        // the callback is null, the click does nothing.
        itemName.isChecked = item.isChecked
        itemView.clickWithTrigger {
            callback?.onDialogResult(item, dialog)
        }
    }
}
