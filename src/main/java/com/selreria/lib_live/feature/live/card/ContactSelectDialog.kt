/*
 * Shows a titled list of live contacts and hands the tapped contact to a callback. create puts the
 * fragment manager and callback on a new instance and packs the title and list into arguments.
 * initAdapter reads them back to fill the title and the rows, and showDialog shows the dialog
 * through the stored manager.
 */
package com.selreria.lib_live.feature.live.card

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.SwitchLineBean
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.dialog.CommonSelectDialog
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 联系方式选择弹窗
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ContactSelectDialog : CommonSelectDialog() {

    companion object {

        fun create(manager: FragmentManager, title: String, contactList: List<LiveContact>, callback: DialogCallback<LiveContact>) = ContactSelectDialog().apply {
            mFragmentManager = manager
            this.callback = callback
            val bundle = Bundle().apply {
                // The title and contacts travel together in one SwitchLineBean, stored under the
                // same key that initAdapter reads.
                putParcelable("ARG_PARCELABLE", SwitchLineBean(title = title, contactList = contactList))
            }
            arguments = bundle
        }

    }

    // 回调
    private var callback: DialogCallback<LiveContact>? = null

    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        val bean =
            arguments?.getParcelable("ARG_PARCELABLE") as SwitchLineBean?
        tvTitle?.text = bean?.title
        // Every row gets this same callback and dialog, so the callback has to be set before the
        // adapter is built.
        selectAdapter.register(ContactSelectItemView(callback, this))
        bean?.contactList?.let { selectAdapter.items = it }
    }

    fun showDialog() {
        mFragmentManager?.let {
            showDialog(it, tag)
        }
    }

}
