/*
 * Select dialog that lists guard entries as wish choices, with GuardPriceViewModel loading them
 * and LiveData pushing each result into the adapter. newInstance supplies the fragment manager and
 * the callback that each GuardWishItemView row reports to.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import android.content.res.Resources
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.guard.GuardPriceViewModel
import com.selreria.lib_live.ui.dialog.anchorwish.itemview.GuardWishItemView

class AnchorGuardsDialog : CommonSelectDialog() {
    private var callback: DialogCallback<Guard>? = null

    companion object {
        fun newInstance(manager: FragmentManager, callback: DialogCallback<Guard>): AnchorGuardsDialog {
            return AnchorGuardsDialog().apply {
                this.mFragmentManager = manager
                this.callback = callback
            }
        }
    }
    /**
     * Built directly rather than through a ViewModel provider, so it lives only as long as this
     * dialog instance.
     */
    private val mVM = GuardPriceViewModel()
    /**
     * Thirty percent of the screen height; for example, 2000 px gives 600.
     */
    override val portraitHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.3f).toInt() //手机高度的0.3


    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = ResUtils.string(R.string.common_goods_select)
        selectAdapter.register(Guard::class.java, GuardWishItemView(callback, this))
        // Every emission replaces the whole list and redraws it; the dialog is the lifecycle
        // owner, so updates stop once it is destroyed.
        mVM.items.observe(this){
            selectAdapter.items = it
            selectAdapter.notifyDataSetChanged()
        }
        mVM.init("")
    }

    fun showDialog(){
        mFragmentManager?.let {
            showDialog(it, this.tag)
        }
    }
}
