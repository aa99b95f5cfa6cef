/*
 * SmartRefreshLayout load-more listener that holds no logic of its own. Each load-more event, with
 * the triggering RefreshLayout and the activity given at construction, goes to the static
 * BaseListVMActivity.handleLoadMore.
 */
package com.selreria.common.base;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public final class BaseListVMActivityLoadMoreListener implements OnLoadMoreListener {

    public final BaseListVMActivity activity;

    public BaseListVMActivityLoadMoreListener(BaseListVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        BaseListVMActivity.handleLoadMore(this.activity, refreshLayout);
    }
}
