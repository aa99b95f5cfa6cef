/*
 * Casts each delivered value to String and forwards it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleTextTwo.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleTextTwoObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleTextTwoObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleTextTwo(this.fragment, (String) obj);
    }
}
