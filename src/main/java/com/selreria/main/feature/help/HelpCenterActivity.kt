/*
 * Shows a paged list of help items in a recycler view. Each row is drawn by HelpViewDelegate, and
 * a tap goes to the view model, which loads that item's detail and opens it.
 */
package com.selreria.main.feature.help

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.HelpItem
import com.selreria.main.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class HelpCenterActivity : BaseListVMActivity<HelpCenterViewModel>() {
    override fun viewModel(): Class<HelpCenterViewModel> = HelpCenterViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(
                HelpItem::class.java, HelpViewDelegate() {
                    // The tapped item goes straight to the view model, which fetches its detail
                    // before any screen opens.
                    mViewModel.onClick(it)
                })
        }
    }

    override fun initView() {
        super.initView()
        setCustomTitle(getString(R.string.main_help_center))

        // 1dp gap below each help item
        getRecycleView().addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the bottom offset is set, and the value is converted to pixels at runtime
                // so the gap scales with screen density. The left, top and right offsets stay at
                // zero.
                outRect.bottom = SmartUtil.dp2px(1f)
            }
        })
    }
}
