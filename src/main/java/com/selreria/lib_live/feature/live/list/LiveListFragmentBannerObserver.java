/*
 * Relays each Banner emitted by an observed LiveData to LiveListFragment's static banner handler,
 * along with the fragment it holds.
 */
package com.selreria.lib_live.feature.live.list;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.Banner;

public final class LiveListFragmentBannerObserver implements Observer {
    public final LiveListFragment fragment;

    public LiveListFragmentBannerObserver(LiveListFragment liveListFragment) {
        this.fragment = liveListFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A non-Banner value makes this cast throw ClassCastException, while null passes through
        // to the handler.
        LiveListFragment.onBannerChanged(this.fragment, (Banner) obj);
    }
}
