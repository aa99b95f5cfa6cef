/*
 * Casts each delivered value to ChatMessage.Chat and passes it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleChat.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.ws.ChatMessage;

public final class HandleChatObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleChatObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleChat(this.fragment, (ChatMessage.Chat) obj);
    }
}
