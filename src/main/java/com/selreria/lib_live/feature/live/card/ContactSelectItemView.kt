/*
 * Shows one contact option as a checkbox labelled with its name and value, and passes a click on
 * the row, together with its dialog, to an optional callback.
 */
package com.selreria.lib_live.feature.live.card

import android.view.View
import android.widget.CheckBox

import androidx.fragment.app.DialogFragment

import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 联系方式选项
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ContactSelectItemView(private val callback: DialogCallback<LiveContact>?, private val dialog: DialogFragment) :
    CommonSelectItemView<LiveContact>() {


    override fun bindItemView(itemView: View, itemName: CheckBox, item: LiveContact) {
        // The name and value are joined by a single space, so name "Phone" and value "123" give
        // "Phone 123".
        itemName.text = "${item.name} ${item.value}"
        itemName.isChecked = item.isChecked
        itemView.clickWithTrigger {
            callback?.onDialogResult(item, dialog)
        }
    }
}
