/*
 * Passes each LiveEnterExtraInfo emitted by an observed LiveData to PlayerFragment's static
 * handler, together with the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.player;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveEnterExtraInfo;

public final class PlayerFragmentEnterExtraInfoObserver implements Observer {
    public final PlayerFragment fragment;

    public PlayerFragmentEnterExtraInfoObserver(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Null passes this cast and reaches the handler, and any other type throws
        // ClassCastException.
        PlayerFragment.onEnterExtraInfoChanged(this.fragment, (LiveEnterExtraInfo) obj);
    }
}
