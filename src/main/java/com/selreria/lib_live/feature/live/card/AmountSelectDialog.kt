/*
 * Shows a titled list of amount options. newInstance stores the fragment manager and the callback
 * in fields, and packs the title and the amount list into a SwitchLineBean argument. initAdapter
 * later unpacks that argument to set the title and fill the adapter with AmountSelectItemView
 * rows. showDialog then displays the dialog through the stored manager.
 */
package com.selreria.lib_live.feature.live.card

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.SwitchLineBean
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.live.AmountBean
import com.selreria.common.dialog.CommonSelectDialog

/**
 * 金额选项对话框
 */

class AmountSelectDialog : CommonSelectDialog() {

    companion object {
        fun newInstance(manager: FragmentManager, title: String, amountList: List<AmountBean>, callback: DialogCallback<AmountBean>) =
            AmountSelectDialog().apply {
                mFragmentManager = manager
                this.callback = callback
                arguments = Bundle().apply {
                    putParcelable(
                        "ARG_PARCELABLE",
                        SwitchLineBean(
                            title = title,
                            amountList = amountList
                        )
                    )
                }
            }
    }

    private var callback: DialogCallback<AmountBean>? = null

    override fun initAdapter(
        tvTitle: TextView?,
        selectAdapter: MultiTypeAdapter
    ) {
        // If the arguments or the bean are missing, the title is set to null and no items are
        // assigned, so the adapter stays empty.
        arguments?.getParcelable<SwitchLineBean>("ARG_PARCELABLE").apply {
            tvTitle?.text = this?.title
            selectAdapter.run {
                // Each AmountBean row is bound by an AmountSelectItemView that receives the stored
                // callback and this dialog.
                register(AmountBean::class.java, AmountSelectItemView(callback, this@AmountSelectDialog))
                this@apply?.amountList?.let{ items = it }
            }
        }
    }

    fun showDialog() {
        // Does nothing unless a manager was set, which happens only through newInstance. The
        // dialog is shown with the fragment's own tag.
        mFragmentManager?.let { showDialog(it, tag) }
    }
}
