/*
 * Forwards SmartRefreshLayout pull-to-refresh callbacks to SearchGameFragment.handleRefresh,
 * passing along the RefreshLayout that fired the event together with the fragment fixed at
 * construction.
 */
package com.selreria.betting.feature.gamecenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class SearchGameRefreshListener implements OnRefreshListener {
    public final SearchGameFragment fragment;

    public SearchGameRefreshListener(SearchGameFragment searchGameFragment) {
        this.fragment = searchGameFragment;
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        SearchGameFragment.handleRefresh(this.fragment, refreshLayout);
    }
}
