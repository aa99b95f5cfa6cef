/*
 * Casts each delivered value to Boolean and passes it, with the stored fragment, to
 * BaseLiveRoomInfoFragment.handleFlagOne.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleFlagOneObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleFlagOneObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleFlagOne(this.fragment, (Boolean) obj);
    }
}
