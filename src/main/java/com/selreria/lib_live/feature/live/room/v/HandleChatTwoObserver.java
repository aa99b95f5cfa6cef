/*
 * Takes the same ChatMessage.Chat type as HandleChatObserver but routes it to a separate handler,
 * BaseLiveRoomInfoFragment.handleChatTwo, with the stored fragment.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.ChatMessage;

public final class HandleChatTwoObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleChatTwoObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleChatTwo(this.fragment, (ChatMessage.Chat) obj);
    }
}
