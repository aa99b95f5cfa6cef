/*
 * Forwards each delivered value as a plain Object, with no cast, to
 * BaseLiveRoomInfoFragment.handleObject together with the stored fragment.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

public final class HandleObjectObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleObjectObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleObject(this.fragment, obj);
    }
}
