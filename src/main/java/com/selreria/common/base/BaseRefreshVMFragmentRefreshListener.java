/*
 * SmartRefreshLayout refresh listener for a BaseRefreshVMFragment. Each refresh event and its
 * RefreshLayout are delegated, with the fragment given at construction, to the static
 * BaseRefreshVMFragment.handleRefresh.
 */
package com.selreria.common.base;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class BaseRefreshVMFragmentRefreshListener implements OnRefreshListener {

    public final BaseRefreshVMFragment fragment;

    public BaseRefreshVMFragmentRefreshListener(BaseRefreshVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        BaseRefreshVMFragment.handleRefresh(this.fragment, refreshLayout);
    }
}
