/*
 * Relays each Location emitted by an observed LiveData to LiveListFragment's static handler,
 * supplying both the view model and the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.list;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.location.Location;

public final class LiveListFragmentLocationObserver implements Observer {
    public final LiveListViewModel viewModel;
    public final LiveListFragment fragment;

    public LiveListFragmentLocationObserver(LiveListViewModel liveListViewModel, LiveListFragment liveListFragment) {
        this.viewModel = liveListViewModel;
        this.fragment = liveListFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The view model comes first here, then the fragment. A null Location passes the cast, and
        // any other type throws ClassCastException.
        LiveListFragment.onLocationChanged(this.viewModel, this.fragment, (Location) obj);
    }
}
