/*
 * Forwards each LiveEnterBaseInfo emitted by an observed LiveData to PlayerFragment's static
 * handler, passing both the fragment and the view model given at construction.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveEnterBaseInfo;

public final class PlayerFragmentEnterBaseInfoObserver implements Observer {
    public final PlayerFragment fragment;
    public final PlayerViewModel viewModel;

    public PlayerFragmentEnterBaseInfoObserver(PlayerFragment playerFragment, PlayerViewModel playerViewModel) {
        this.fragment = playerFragment;
        this.viewModel = playerViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Arguments go in the order fragment, view model, value. A value of any other type throws
        // ClassCastException, while null is passed on as is.
        PlayerFragment.onEnterBaseInfoChanged(this.fragment, this.viewModel, (LiveEnterBaseInfo) obj);
    }
}
