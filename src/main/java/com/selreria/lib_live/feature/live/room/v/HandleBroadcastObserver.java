/*
 * Casts each delivered value to SysBroadcastMessage.SysBroadcastContent and forwards it with the
 * stored fragment to BaseLiveRoomInfoFragment.handleBroadcast.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.SysBroadcastMessage;

public final class HandleBroadcastObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleBroadcastObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleBroadcast(this.fragment, (SysBroadcastMessage.SysBroadcastContent) obj);
    }
}
