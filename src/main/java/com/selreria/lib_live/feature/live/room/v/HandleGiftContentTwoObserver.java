/*
 * Takes the same GiftMessage.GiftContent type as HandleGiftContentObserver but routes it to the
 * separate handler BaseLiveRoomInfoFragment.handleGiftContentTwo, with the stored fragment.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.GiftMessage;

public final class HandleGiftContentTwoObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleGiftContentTwoObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleGiftContentTwo(this.fragment, (GiftMessage.GiftContent) obj);
    }
}
