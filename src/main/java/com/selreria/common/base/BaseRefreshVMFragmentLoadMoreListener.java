/*
 * SmartRefreshLayout load-more listener for a BaseRefreshVMFragment. Each load-more event and its
 * RefreshLayout are handed, with the captured fragment, to the static
 * BaseRefreshVMFragment.handleLoadMore, so this object holds no logic.
 */
package com.selreria.common.base;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public final class BaseRefreshVMFragmentLoadMoreListener implements OnLoadMoreListener {

    public final BaseRefreshVMFragment fragment;

    public BaseRefreshVMFragmentLoadMoreListener(BaseRefreshVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        BaseRefreshVMFragment.handleLoadMore(this.fragment, refreshLayout);
    }
}
