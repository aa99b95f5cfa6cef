/*
 * Gives a refreshable list fragment the shared list layout and finds its RecyclerView and refresh
 * view by id. Both lookups return null until the fragment's view exists.
 */
package com.selreria.common.base

import androidx.recyclerview.widget.RecyclerView

import com.selreria.common.R
import com.selreria.theme.ui.widgets.NormRefreshView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class RefreshVMFragment<VM : BaseRefreshViewModel> : BaseRefreshVMFragment<VM>() {
    override fun getLayoutId() = R.layout.common_layout_base_list

    override fun recyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    override fun refreshLayout(): NormRefreshView? {
        return view?.findViewById(R.id.refreshLayout)
    }
}
