/*
 * SmartRefreshLayout pull-to-refresh listener that does no work itself. Each refresh event,
 * together with the triggering RefreshLayout and the captured activity, is delegated to the static
 * BaseListVMActivity.handleRefresh.
 */
package com.selreria.common.base;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class BaseListVMActivityRefreshListener implements OnRefreshListener {

    public final BaseListVMActivity activity;

    public BaseListVMActivityRefreshListener(BaseListVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        BaseListVMActivity.handleRefresh(this.activity, refreshLayout);
    }
}
