/*
 * Casts each delivered value to Integer and forwards it, with the stored fragment, to
 * BaseLiveRoomInfoFragment.handleIntegerTwo.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleIntegerTwoObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleIntegerTwoObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleIntegerTwo(this.fragment, (Integer) obj);
    }
}
