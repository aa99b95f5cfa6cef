/*
 * Relays each ChatMessage value to BaseLiveRoomInfoFragment.handleChatMessage, together with the
 * fragment given at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.ChatMessage;

public final class BaseLiveRoomInfoFragmentChatMessageObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public BaseLiveRoomInfoFragmentChatMessageObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The raw Observer receives an Object, so a value of another type throws
        // ClassCastException here, while null passes the cast unchanged.
        BaseLiveRoomInfoFragment.handleChatMessage(this.fragment, (ChatMessage) obj);
    }
}
