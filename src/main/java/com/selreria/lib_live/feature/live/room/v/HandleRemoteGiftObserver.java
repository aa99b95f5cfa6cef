/*
 * Casts each delivered value to ToyRemoteGift and forwards it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleRemoteGift.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.toy.ToyRemoteGift;

public final class HandleRemoteGiftObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleRemoteGiftObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleRemoteGift(this.fragment, (ToyRemoteGift) obj);
    }
}
