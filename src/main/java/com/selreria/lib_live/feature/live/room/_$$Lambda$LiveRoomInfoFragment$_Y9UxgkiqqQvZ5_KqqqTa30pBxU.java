/*
 * Forwards each LiveData change, cast to LiveEnterExtraInfo, to a static handler on
 * LiveRoomInfoFragment, along with the fragment captured at construction.
 */
package com.selreria.lib_live.feature.live.room;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.live.LiveEnterExtraInfo;

public final class _$$Lambda$LiveRoomInfoFragment$_Y9UxgkiqqQvZ5_KqqqTa30pBxU implements Observer {
    public final LiveRoomInfoFragment f$0;

    public _$$Lambda$LiveRoomInfoFragment$_Y9UxgkiqqQvZ5_KqqqTa30pBxU(LiveRoomInfoFragment liveRoomInfoFragment) {
        this.f$0 = liveRoomInfoFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a LiveEnterExtraInfo throws ClassCastException here.
        LiveRoomInfoFragment._lambda$_Y9UxgkiqqQvZ5_KqqqTa30pBxU(this.f$0, (LiveEnterExtraInfo ) obj);
    }
}
