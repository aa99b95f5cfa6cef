/*
 * Casts each delivered value to a raw List and forwards it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleList.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import java.util.List;

public final class HandleListObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleListObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleList(this.fragment, (List) obj);
    }
}
