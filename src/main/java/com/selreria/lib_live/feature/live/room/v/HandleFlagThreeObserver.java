/*
 * Casts each delivered value to Boolean and passes it, with the stored fragment, to
 * BaseLiveRoomInfoFragment.handleFlagThree.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleFlagThreeObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleFlagThreeObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleFlagThree(this.fragment, (Boolean) obj);
    }
}
