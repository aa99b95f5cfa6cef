/*
 * Select dialog that lists the return options from the live config as WishReturn rows, each row
 * bound to the caller's callback and to this dialog. newInstance must be used so that the fragment
 * manager and the callback are set before showDialog runs.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import android.content.res.Resources
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.config.WishReturn
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.dialog.anchorwish.itemview.WishReturnItemView

class AnchorGoodsDialog : CommonSelectDialog() {
    private var callback: DialogCallback<WishReturn>? = null
    /**
     * Half the device screen height; for example, a screen 2000 px tall gives 1000.
     */
    override val portraitHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.5f).toInt() //手机高度的0.5

    companion object {
        fun newInstance(manager: FragmentManager, callback: DialogCallback<WishReturn>): AnchorGoodsDialog {
            return AnchorGoodsDialog().apply {
                this.mFragmentManager = manager
                this.callback = callback
            }
        }
    }


    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = ResUtils.string(R.string.common_return_select)
        selectAdapter.register(WishReturn::class.java, WishReturnItemView(callback, this))
        // If liveConfig or its wish_return list is null, no items are assigned.
        AppConfigHolder.liveConfig?.wish_return?.let {
            selectAdapter.items = it
        }
    }

    fun showDialog(){
        // Without a manager from newInstance, nothing is shown.
        mFragmentManager?.let {
            showDialog(it, this.tag)
        }
    }
}
