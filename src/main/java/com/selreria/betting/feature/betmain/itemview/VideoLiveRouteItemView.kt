/*
 * Select-list row for video live routes shown inside a dialog. bindItemView puts the route's name
 * and checked state on the supplied CheckBox, and a click anywhere on the row passes the route and
 * its owning dialog to the optional callback, which decides what happens next.
 */
package com.selreria.betting.feature.betmain.itemview

import android.view.View
import android.widget.CheckBox

import androidx.fragment.app.DialogFragment

import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.common.callback.DialogCallback
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class VideoLiveRouteItemView(private val listener: DialogCallback<VideoLiveRoute>?, private val dialog: DialogFragment): CommonSelectItemView<VideoLiveRoute>(){
    override fun bindItemView(itemView: View, itemName: CheckBox, item: VideoLiveRoute) {
        itemName.text=item.name
        itemName.isChecked=item.isChecked
        itemView.clickWithTrigger {
            listener?.onDialogResult(item,dialog)
        }
    }
}
