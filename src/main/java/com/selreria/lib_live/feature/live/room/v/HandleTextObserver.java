/*
 * Casts each delivered value to String and forwards it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleText.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleTextObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleTextObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleText(this.fragment, (String) obj);
    }
}
