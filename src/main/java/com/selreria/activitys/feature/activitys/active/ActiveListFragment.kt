/*
 * Paged, refreshable list of activities. ActiveListViewModel supplies each page, and the adapter
 * renders ActiveItem rows through ActiveItemViewDelegate. Tapping a row asks the view model for
 * that item's detail. Each detail posted to mActiveDetail is passed to JumpUtil, which navigates.
 */
package com.selreria.activitys.feature.activitys.active

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.jump.JumpUtil
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.active.ActiveItem
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView

class ActiveListFragment : BaseRefreshVMFragment<ActiveListViewModel>() {

    override fun getLayoutId(): Int = R.layout.activitys_fragment_active_list

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(ActiveItem::class.java, ActiveItemViewDelegate { item, position ->
                item.id?.let {
                    mViewModel.getActiveDetail(it)
                }
            })
        }
    }

    /**
     * Both lookups go through view, so they return null before the view is created.
     */
    override fun recyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)
    override fun refreshLayout(): NormRefreshView? = view?.findViewById(R.id.refreshLayout)
    override fun viewModel(): Class<ActiveListViewModel> = ActiveListViewModel::class.java
    override fun initViewModel(vm: ActiveListViewModel) {
        super.initViewModel(vm)
        // Each new detail value leads to one JumpUtil.jumpActive call, with this fragment's child
        // manager and host activity.
        vm.mActiveDetail.observe(this) {
            JumpUtil.jumpActive(it,childFragmentManager, activity)
        }
    }

    override fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context).apply {
            // The transparent background lets the page behind show through the status view.
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

}
