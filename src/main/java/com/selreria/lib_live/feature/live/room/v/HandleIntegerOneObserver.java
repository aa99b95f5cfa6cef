/*
 * Casts each delivered value to Integer and forwards it, with the stored fragment, to
 * BaseLiveRoomInfoFragment.handleIntegerOne.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleIntegerOneObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleIntegerOneObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleIntegerOne(this.fragment, (Integer) obj);
    }
}
