/*
 * Routes a pull-to-refresh from the smart refresh layout to IncomeFragment.handleRefresh, passing
 * the stored fragment and the layout that fired it.
 */
package com.selreria.main.feature.space.v.fragment;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class IncomeFragmentRefreshListener implements OnRefreshListener {
    public final IncomeFragment fragment;

    public IncomeFragmentRefreshListener(IncomeFragment incomeFragment) {
        this.fragment = incomeFragment;
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        IncomeFragment.handleRefresh(this.fragment, refreshLayout);
    }
}
