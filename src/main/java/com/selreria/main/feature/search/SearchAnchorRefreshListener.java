/*
 * Connects the SmartRefreshLayout pull-to-refresh callback to SearchAnchorFragment's static
 * refresh handler, passing the fragment and the RefreshLayout that triggered the refresh.
 */
package com.selreria.main.feature.search;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class SearchAnchorRefreshListener implements OnRefreshListener {
    public final SearchAnchorFragment fragment;

    public SearchAnchorRefreshListener(SearchAnchorFragment searchAnchorFragment) {
        this.fragment = searchAnchorFragment;
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        SearchAnchorFragment.handleRefresh(this.fragment, refreshLayout);
    }
}
