/*
 * Casts each delivered value to GiftMessage.GiftContent and forwards it with the stored fragment
 * to BaseLiveRoomInfoFragment.handleGiftContent.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.GiftMessage;

public final class HandleGiftContentObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleGiftContentObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleGiftContent(this.fragment, (GiftMessage.GiftContent) obj);
    }
}
