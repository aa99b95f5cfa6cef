/*
 * Passes every value emitted by an observed LiveData to PlayerFragment's static raw-data handler,
 * along with the fragment and view model captured at construction.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

public final class PlayerFragmentRawObserver implements Observer {
    public final PlayerFragment fragment;
    public final PlayerViewModel viewModel;

    public PlayerFragmentRawObserver(PlayerFragment playerFragment, PlayerViewModel playerViewModel) {
        this.fragment = playerFragment;
        this.viewModel = playerViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // No cast is applied here, so values of any type, including null, reach the handler as
        // Object.
        PlayerFragment.onRawDataChanged(this.fragment, this.viewModel, obj);
    }
}
