/*
 * Forwards each LiveData change to a static handler on LiveRoomInfoFragment, with the fragment
 * captured at construction.
 */
package com.selreria.lib_live.feature.live.room;

import androidx.lifecycle.Observer;

public final class _$$Lambda$LiveRoomInfoFragment$mvvnkT6ZrcQjD2UEa7Uz6zx6vfQ implements Observer {
    public final LiveRoomInfoFragment f$0;

    public _$$Lambda$LiveRoomInfoFragment$mvvnkT6ZrcQjD2UEa7Uz6zx6vfQ(LiveRoomInfoFragment liveRoomInfoFragment) {
        this.f$0 = liveRoomInfoFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast is to the boxed Boolean, so null is passed through instead of being unboxed.
        LiveRoomInfoFragment._lambda$mvvnkT6ZrcQjD2UEa7Uz6zx6vfQ(this.f$0, (Boolean ) obj);
    }
}
