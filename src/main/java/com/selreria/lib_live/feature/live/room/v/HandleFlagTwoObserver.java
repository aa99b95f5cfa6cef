/*
 * Casts each delivered value to Boolean and passes it, with the stored fragment, to
 * BaseLiveRoomInfoFragment.handleFlagTwo.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleFlagTwoObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleFlagTwoObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleFlagTwo(this.fragment, (Boolean) obj);
    }
}
