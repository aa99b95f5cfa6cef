/*
 * Casts each delivered value to Integer and forwards it, with the stored fragment, to
 * BaseLiveRoomInfoFragment.handleIntegerThree.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleIntegerThreeObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleIntegerThreeObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleIntegerThree(this.fragment, (Integer) obj);
    }
}
