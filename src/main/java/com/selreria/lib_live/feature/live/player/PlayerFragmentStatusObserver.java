/*
 * Relays each String status emitted by an observed LiveData to PlayerFragment's static handler,
 * supplying the view model and fragment it holds.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

public final class PlayerFragmentStatusObserver implements Observer {
    public final PlayerViewModel viewModel;
    public final PlayerFragment fragment;

    public PlayerFragmentStatusObserver(PlayerViewModel playerViewModel, PlayerFragment playerFragment) {
        this.viewModel = playerViewModel;
        this.fragment = playerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The view model is passed first here, unlike the other player observers. A non-String
        // value throws ClassCastException.
        PlayerFragment.onStatusChanged(this.viewModel, this.fragment, (String) obj);
    }
}
