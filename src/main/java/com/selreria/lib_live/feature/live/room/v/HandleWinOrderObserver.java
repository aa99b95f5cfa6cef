/*
 * Casts each delivered value to ChatMsgWinOrder and forwards it with the stored fragment to
 * BaseLiveRoomInfoFragment.handleWinOrder.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.push.ChatMsgWinOrder;

public final class HandleWinOrderObserver implements Observer {
    public final BaseLiveRoomInfoFragment fragment;

    public HandleWinOrderObserver(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaseLiveRoomInfoFragment.handleWinOrder(this.fragment, (ChatMsgWinOrder) obj);
    }
}
