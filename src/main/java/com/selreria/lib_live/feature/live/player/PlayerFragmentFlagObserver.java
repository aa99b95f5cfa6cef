/*
 * Forwards each Boolean from an observed LiveData to PlayerFragment's static flag handler, with
 * the fragment it holds.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

public final class PlayerFragmentFlagObserver implements Observer {
    public final PlayerFragment fragment;

    public PlayerFragmentFlagObserver(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast lets null through, and a non-Boolean value throws ClassCastException.
        PlayerFragment.onFlagChanged(this.fragment, (Boolean) obj);
    }
}
