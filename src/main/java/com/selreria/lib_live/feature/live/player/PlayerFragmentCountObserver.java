/*
 * Forwards each Integer from an observed LiveData to PlayerFragment's static count handler, with
 * the fragment it holds.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

public final class PlayerFragmentCountObserver implements Observer {
    public final PlayerFragment fragment;

    public PlayerFragmentCountObserver(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast accepts null, and a non-Integer value throws ClassCastException.
        PlayerFragment.onCountChanged(this.fragment, (Integer) obj);
    }
}
