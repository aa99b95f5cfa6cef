/*
 * Forwards each String from an observed LiveData to PlayerFragment's static text handler, with the
 * fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

public final class PlayerFragmentTextObserver implements Observer {
    public final PlayerFragment fragment;

    public PlayerFragmentTextObserver(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null passes this cast unchanged, and a non-String value throws ClassCastException.
        PlayerFragment.onTextChanged(this.fragment, (String) obj);
    }
}
